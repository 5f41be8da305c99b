/*
 * Tests PackageHelper's permission check and its manifest check against packages installed in
 * Robolectric's package manager. Results are read from the stored API key, the presage shared
 * preferences and the lines logged under the PRESAGE tag.
 */
package io.presage.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import io.presage.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> errors() {
        // Messages only, in logged order, so the tests can compare exact texts.
        return ShadowLog.getLogsForTag("PRESAGE").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void permissionsFollowTheirGrant() {
        assertFalse(PackageHelper.hasPermission(app, Manifest.permission.CAMERA));
        // The grant goes to the running application, so the same call flips from false to true.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PackageHelper.hasPermission(app, Manifest.permission.CAMERA));
    }

    @Test
    public void checkManifestStoresTheKeyOnceAndReportsWhatIsMissing() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.presage";
        // Only INTERNET is requested, so ACCESS_NETWORK_STATE is reported missing; no receiver is
        // declared, so AlarmReceiver is reported too.
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("presage_key", "key-123");
        // The package must be installed before initialize, which is handed its name.
        shadowOf(app.getPackageManager()).installPackage(info);

        PackageHelper helper = new PackageHelper();
        helper.initialize(app, info.packageName);
        helper.checkManifest();
        assertEquals("key-123", DatabaseHelper.getApiKey(app));
        assertTrue(app.getSharedPreferences("presage", Context.MODE_PRIVATE).getBoolean("manifchecked", false));
        assertEquals(List.of("[Missing permission] : ACCESS_NETWORK_STATE", "[Missing Receiver] : AlarmReceiver"), errors());

        // A second check logs nothing new: the count stays at the two lines from the first.
        helper.checkManifest();
        assertEquals(2, errors().size());
    }

    @Test
    public void checkManifestReportsAMissingKey() {
        PackageHelper helper = new PackageHelper();
        // The test application's own package carries no presage_key metadata, so nothing is stored
        // and getApiKey returns null.
        helper.initialize(app, app.getPackageName());
        helper.checkManifest();
        assertTrue(errors().contains("[Missing metadata] : presage_key"));
        assertEquals(null, DatabaseHelper.getApiKey(app));
    }
}
