// Stand-in for Presage's permission record (closed SDK): the app's permissions, whether each is granted, and
// their flag bits.
package io.presage.helper;

public class Permissions {
    private String[] names;
    private boolean[] granted;
    private int flags;

    public void setPermissions(String[] names, boolean[] granted) {
        this.names = names;
        this.granted = granted;
    }

    public void setPermissionFlags(int flags) {
        this.flags = flags;
    }
}
