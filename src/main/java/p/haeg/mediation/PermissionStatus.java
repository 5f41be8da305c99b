/*
 * Permission outcomes: internet or external storage missing, or all present.
 */
package p.haeg.mediation;

public enum PermissionStatus {
    MISSING_INTERNET_PERMISSION,
    MISSING_EXTERNAL_STORAGE_PERMISSION,
    HAVE_ALL_PERMISSIONS;
}
