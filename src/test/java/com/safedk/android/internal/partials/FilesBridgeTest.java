/*
 * Robolectric tests for MobFoxFilesBridge, whose static methods stand in for File and Context file
 * calls and answer according to the files switch that SafeDK holds for com.mobfox. With the switch
 * on, the calls act on the real file. With it off, they report absence, zero length or failure,
 * leave the file in place and post a toast. The @After method turns the switch back on, because
 * the SafeDK instance is shared across tests.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.safedk.android.SafeDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FilesBridgeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void filesOn() {
        SafeDK.getInstance().a("com.mobfox").set("files", true);
    }

    private File writeFile() throws Exception {
        // The file is written through the bridge while the switch is still on, so in both tests it
        // really exists.
        try (FileOutputStream out = MobFoxFilesBridge.contextOpenFileOutput(context, "ad.bin", Context.MODE_PRIVATE)) {
            out.write(new byte[]{1, 2, 3});
        }
        // openFileOutput writes under getFilesDir, so this File names the same file.
        return new File(context.getFilesDir(), "ad.bin");
    }

    @Test
    public void filesOnRunsTheRealCalls() throws Exception {
        File file = writeFile();
        assertTrue(MobFoxFilesBridge.fileExists(file));
        assertEquals(3L, MobFoxFilesBridge.fileLength(file));
        // read returns the first byte written, which is 1.
        assertEquals(1, MobFoxFilesBridge.contextOpenFileInput(context, "ad.bin").read());
        assertTrue(MobFoxFilesBridge.contextDeleteFile(context, "ad.bin"));
        assertFalse(file.exists());
    }

    @Test
    public void filesOffAnswersAsAbsentAndTellsTheUser() throws Exception {
        File file = writeFile();
        SafeDK.getInstance().a("com.mobfox").set("files", false);
        assertFalse(MobFoxFilesBridge.fileExists(file));
        assertEquals(0L, MobFoxFilesBridge.fileLength(file));
        assertFalse(MobFoxFilesBridge.contextDeleteFile(context, "ad.bin"));
        try {
            // With files off, opening for input throws FileNotFoundException instead of returning
            // a stream.
            MobFoxFilesBridge.contextOpenFileInput(context, "ad.bin");
            fail();
        } catch (FileNotFoundException expected) {
        }
        // The blocked delete left the file on disk.
        assertTrue(file.exists());
        // The toast is posted to the main looper and shows only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("MobFox: files blocked"));
    }
}
