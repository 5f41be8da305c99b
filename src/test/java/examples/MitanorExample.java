/*
 * Walks one user through the whole kit in Robolectric against a MitanorServer. The tracker's
 * delayed start opens the privacy popup, confirming it stores consent and brings up the age gate,
 * and an ID card dated 2015 leads to the minor notice. The same server then serves a one-entry
 * zip, which Downloader fetches into the cache directory and extracts under external storage.
 * Finally ArchiveDialog is shown and confirmed. Each step prints what the kit stored or displayed
 * rather than asserting.
 */
package examples;

import static com.mitanor.archiver.KitHost.*;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;

import com.mitanor.archiver.core.callback.DownloadListener;
import com.mitanor.archiver.dialog.ArchiveDialog;
import com.mitanor.archiver.lifecycle.ActivityTracker;
import com.mitanor.archiver.realname.Downloader;
import com.mitanor.archiver.realname.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.mitanor.MitanorServer;

/**
 * Does an app's part for the consent and age kit: creates the activity tracker at start, lets the
 * kit's consent flow run against the stand-in server, fills in the age gate, then downloads and
 * extracts an archive and confirms the kit's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MitanorExample {

    @Test
    public void run() throws Exception {
        MitanorServer server = new MitanorServer();
        String host = server.start();
        // Must be set before the kit sends any request, because the kit reads its host from this
        // property.
        System.setProperty("mitanor.host", host);
        System.out.println("kit server stand-in at " + host);

        // Created before the activity so that the tracker sees the activity being set up.
        ActivityTracker.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("app: tracker created, activity up; two seconds later the kit starts its consent flow");
        // Advancing the main looper two seconds fires the tracker's delayed start of the consent
        // flow.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The popup only gets text after the country and privacy requests have run, so the test
        // waits for it.
        until(() -> !popupText().isEmpty());
        System.out.println("server saw " + server.requests);
        // Prints only the first 40 characters; substring would throw if the text were shorter.
        System.out.println("privacy popup: " + popupText().substring(0, 40) + "...");
        view(popup().getContentView(), "confirm").performClick();
        System.out.println("user agrees; stored: " + FileUtils.readInternalFileText(activity, FileUtils.PRIVACY_FILE_NAME));

        ((EditText) view(popup().getContentView(), "idUserName")).setText("张三");
        ((EditText) view(popup().getContentView(), "idCertificateCode")).setText("110101201501010011");
        System.out.println("age gate: user submits name and ID card of someone born 2015-01-01");
        view(popup().getContentView(), "confirm").performClick();
        // The minor notice appears after the server answers, so the test waits for its wording.
        until(() -> popupText().contains("未成年人"));
        System.out.println("birthday stored: " + FileUtils.readInternalFileText(activity, FileUtils.AUTH_FILE_NAME));
        System.out.println("minor outside holiday hours gets: " + popupText());

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("game/readme.txt"));
        out.write("level data".getBytes("UTF-8"));
        out.close();
        server.files.put("res.zip", zip.toByteArray());
        // Registers ample free space, because the downloader checks space against the server's
        // length before fetching.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The one-element array lets the anonymous listener set a flag that the test reads.
        final boolean[] done = {false};
        Downloader downloader = new Downloader.Builder().setUrl(host + "/files/res.zip").setContext(activity)
                .setDir(new File(activity.getCacheDir(), "dl").getPath()).setFileName("res.zip").setResumable(true)
                .setListener(new DownloadListener() {
                    @Override
                    public void onTotalSize(long size) {
                        System.out.println("download: " + size + " bytes to fetch");
                    }

                    @Override
                    public void onProgress(int progress) {
                        System.out.println("download: " + progress + "%");
                    }

                    @Override
                    public void onExtractProgress(String item, int progress) {
                        System.out.println("extracting " + item + " " + progress + "%");
                    }

                    // onFinish comes after extraction, following complete, as the event order in
                    // DownloaderTest shows, so the file can be checked once it fires.
                    @Override
                    public void onFinish() {
                        done[0] = true;
                    }
                }).build();
        // resume also starts a fresh download, as in DownloaderTest.
        downloader.resume();
        until(() -> done[0]);
        System.out.println("extracted: " + new File(Environment.getExternalStorageDirectory(), "game/readme.txt").exists());

        // The callback runs when the dialog's confirm button is clicked.
        new ArchiveDialog(activity, "资源解压完成", () -> System.out.println("archive dialog confirmed")).show();
        // The dialog is taken from ShadowDialog, and its button is found in the decor view by the
        // id name bf_dialog_confirm.
        view(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "bf_dialog_confirm").performClick();
        server.stop();
    }
}
