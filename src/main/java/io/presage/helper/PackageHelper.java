/*
 * Reads the host app's package metadata to work out its requested permissions and their grant
 * state, checks its manifest setup and stores the configured API key. `initialize` must run first:
 * it loads the `PackageInfo` with components, permissions and metadata, then builds the permission
 * summary. `checkManifest` relies on that loaded info and on a "manifchecked" preference, so the
 * full permission and receiver checks run once per install. Later calls only refill the stored key
 * when the database has none. The static lookup tables are filled by `initStatics`, which the
 * static block calls only when the SDK is enabled.
 */
package io.presage.helper;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.presage.db.DatabaseHelper;
import io.presage.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PackageHelper {


    private PackageManager packageManager;

    private PackageInfo packageInfo;

    private Context context;

    private Permissions permissions;

    private List<String> permissionList;

    public static String apiKeyTag = null;

    /**
     * Maps each tracked permission to a distinct bit (1, 2, 4, 8), so any set of them folds into
     * one int with OR.
     */
    public static HashMap<String, Integer> permissionFlags = null;

    /**
     * Reverse of `permissionFlags`, from each bit to the short permission name.
     */
    public static HashMap<Integer, String> flagNames = null;

    // The static fields are only set up when the SDK is enabled.
    static {
        Logger.d("Acmeads|SafeDK: Execution> Lio/presage/helper/ChinGentsai;-><clinit>()V");
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/helper/ChinGentsai;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lio/presage/helper/ChinGentsai;-><clinit>()V");
        }
    }

    static void initStatics() {
        apiKeyTag = PackageHelper.class.getSimpleName();
        permissionFlags = new HashMap<String, Integer>() {
            {
                put("android.permission.ACCESS_COARSE_LOCATION", 1);
                put("android.permission.ACCESS_FINE_LOCATION", 2);
                put("android.permission.CAMERA", 4);
                put("android.permission.READ_PHONE_STATE", 8);
            }
        };
        flagNames = new HashMap<Integer, String>() {
            {
                put(1, "ACCESS_COARSE_LOCATION");
                put(2, "ACCESS_FINE_LOCATION");
                put(4, "CAMERA");
                put(8, "READ_PHONE_STATE");
            }
        };
    }

    /**
     * If the package lookup throws, the method returns before collecting permissions.
     * `packageInfo` then stays unset, and `checkManifest` does nothing.
     */
    public void initialize(Context context, String packagename) {
        this.permissions = new Permissions();
        this.permissionList = new ArrayList<>();
        this.context = context;
        try {
            this.packageManager = context.getPackageManager();
            this.packageInfo = packageManager.getPackageInfo(
                    packagename, PackageManager.GET_ACTIVITIES |
                            PackageManager.GET_RECEIVERS |
                            PackageManager.GET_SERVICES |
                            PackageManager.GET_PROVIDERS |
                            PackageManager.GET_INTENT_FILTERS |
                            PackageManager.GET_PERMISSIONS |
                            PackageManager.GET_META_DATA);
        } catch (Exception e) {
            LogHelper.logError("PackageHelper", "initialize", e);
            return;
        }
        collectPermissions();
    }

    /**
     * Relies on `permissionFlags` having been filled by `initStatics`. Untracked permissions add 0
     * to the mask. For example, requesting COARSE_LOCATION and CAMERA gives 1 | 4 = 5.
     */
    private void collectPermissions() {
        int flags = 0;
        if (packageInfo.requestedPermissions != null) {
            for (String p : packageInfo.requestedPermissions) {
                Integer flag = permissionFlags.get(p) != null ? permissionFlags.get(p) : 0;
                flags |= flag;
                permissionList.add(p);
            }
            // `list` and `checked` are parallel arrays indexed like `permissionList`.
            String[] list = new String[permissionList.size()];
            boolean[] checked = new boolean[permissionList.size()];
            for (int i = 0; i < list.length; i++) {
                String p = permissionList.get(i);
                // Keeps the text after the last dot, so "android.permission.CAMERA" becomes
                // "CAMERA". A name with no dot is kept whole, since lastIndexOf returns -1.
                list[i] = p.substring(p.lastIndexOf(".") + 1);
                checked[i] = packageManager.checkPermission(permissionList.get(i),
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            }
            this.permissions.setPermissions(list, checked);
            this.permissions.setPermissionFlags(flags);
        }
    }

    /**
     * Decides how to check a grant from both the device API level and the app's target SDK, and
     * returns false unless a check reports `PERMISSION_GRANTED`.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;
        int targetSdk = 0;
        try {
            targetSdk = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            // If the lookup fails, `targetSdk` stays 0. On API 23+ that sends the check down the
            // pre-M-target branch.
            LogHelper.logError(apiKeyTag, e.getMessage(), e);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdk >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                }
            } else {
                hasPermission = android.do_.do_.do_.KyoKusanagi.a(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            // Before API 23 permissions are granted at install, so the package manager's answer is
            // used. A RuntimeException leaves the result false.
            PackageManager pm = context.getPackageManager();
            try {
                hasPermission = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

            } catch (RuntimeException e) {
            }
        }
        return hasPermission;
    }

    public void checkManifest() {
        if (packageInfo == null || context == null) {
            return;
        }
        // The "manifchecked" flag makes the full check a one-time step. `commit` writes it
        // synchronously before the method returns.
        SharedPreferences preferences = context.getSharedPreferences("presage", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("manifchecked", false)) {
            registerApiKey(true);
            checkRequiredPermissions();
            checkReceivers();
            preferences.edit().putBoolean("manifchecked", true).commit();
        } else {
            LogHelper.log(apiKeyTag, "manifest is already checked");
            String apiKeyDb = DatabaseHelper.getApiKey(context);
            if (apiKeyDb == null || apiKeyDb.isEmpty()) {
                LogHelper.log("TAG", "api key in db is null or empty, we update it from manifest to db");
                // Passes false so a missing key is not logged again on every later start.
                registerApiKey(false);
            }
        }
    }

    /**
     * Any failure while reading the metadata leaves `apiKey` null: missing metadata, or a missing
     * "presage_key" entry whose null value throws on `toString`. It is then handled like an empty
     * key.
     */
    private void registerApiKey(boolean printError) {
        String apiKey = null;
        try {
            apiKey = this.packageInfo.applicationInfo.metaData.get("presage_key").toString();
        } catch (Exception e) {

        }
        if (apiKey == null || apiKey.isEmpty()) {
            if (printError) {
                logError("[Missing metadata] : presage_key");
            }
        } else {
            DatabaseHelper db = new DatabaseHelper(this.context);
            ContentValues cv = new ContentValues();
            cv.put("package", this.context.getPackageName());
            cv.put("apikey", apiKey);
            cv.put("update_time", System.currentTimeMillis());
            // Writes package, key and timestamp through `DatabaseHelper.update` with no selection
            // or arguments.
            db.update(DatabaseHelper.Table.API_KEY, cv, null, null);
        }
    }

    /**
     * Scans the requested permissions once, logging each missing required permission separately.
     * When nothing is requested, both are reported in a single message.
     */
    private void checkRequiredPermissions() {
        boolean accessNetworkState = false;
        boolean internet = false;
        if (this.packageInfo != null) {
            if (this.packageInfo.requestedPermissions == null) {
                logError("[Missing permission] : INTERNET, ACCESS_NETWORK_STATE");
            } else {
                for (String p : this.packageInfo.requestedPermissions) {
                    if (Manifest.permission.INTERNET.equals(p)) {
                        internet = true;
                    }
                    if (Manifest.permission.ACCESS_NETWORK_STATE.equals(p)) {
                        accessNetworkState = true;
                    }
                }
                if (!internet) {
                    logError("[Missing permission] : INTERNET");
                }
                if (!accessNetworkState) {
                    logError("[Missing permission] : ACCESS_NETWORK_STATE");
                }
            }
        }
    }

    /**
     * A null receivers array is reported as a missing AlarmReceiver directly. Otherwise the
     * declared receivers are searched by exact class name.
     */
    private void checkReceivers() {
        if (this.packageInfo != null) {
            if (this.packageInfo.receivers == null) {
                logError("[Missing Receiver] : AlarmReceiver");
            }
            Intent intentDestroy = new Intent("io.presage.receiver.NetworkChangeReceiver.ONDESTROY");
            List<ResolveInfo> recvdestroy = this.context.getPackageManager().queryBroadcastReceivers(intentDestroy, 0);
            for (ResolveInfo r : recvdestroy) {
                if (this.packageInfo.packageName.equals(r.activityInfo.packageName)) {
                    break;
                }
            }
            if (this.packageInfo.receivers != null) {
                boolean hasAlarmReceiver = false;
                for (ActivityInfo a : this.packageInfo.receivers) {
                    if ("io.presage.receiver.AlarmReceiver".equals(a.name)) {
                        hasAlarmReceiver = true;
                    }
                }
                if (!hasAlarmReceiver) {
                    logError("[Missing Receiver] : AlarmReceiver");
                }
            }
        }
    }

    /**
     * Logs at error level under the "PRESAGE" tag so manifest problems show in logcat regardless
     * of `LogHelper` settings.
     */
    public void logError(String message) {
        Log.e("PRESAGE", message);
    }

}
