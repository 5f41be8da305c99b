/*
 * Robolectric tests for Downloader against a local MitanorServer that serves a zip built in setUp,
 * holding one entry game/level.bin. Each test builds a resumable downloader through
 * downloader(cancel), whose listener writes every event into one string. It then calls resume and
 * waits on isRunning or on that string. A finished download is expected to be extracted under
 * external storage and its download directory removed. The StatFs shadow sets the free space that
 * is checked against the length the server reports.
 */
package com.mitanor.archiver.realname;

import static com.mitanor.archiver.KitHost.until;
import static org.junit.Assert.*;

import android.os.Environment;

import com.mitanor.archiver.core.callback.DownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.mitanor.MitanorServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private final MitanorServer server = new MitanorServer();
    /**
     * At 64 KiB the file is large enough for pausing at the first progress to leave a partial
     * file, which the first test checks.
     */
    private final byte[] content = new byte[64 * 1024];
    private final StringBuilder events = new StringBuilder();
    private File dir;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Seed 1 makes the archive content the same on every run.
        new Random(1).nextBytes(content);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("game/level.bin"));
        out.write(content);
        out.close();
        server.files.put("pack.zip", zip.toByteArray());
        url = server.start() + "/files/pack.zip";
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download");
        // Registers the same count for total, free and available blocks; the last test lowers all
        // three to 10 so that space runs short.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A downloader whose listener logs the events and pauses or cancels at the first progress. */
    private Downloader downloader(final boolean cancel) {
        // The one-element array lets the anonymous listener call pause or cancel on a downloader
        // that does not exist yet while the builder chain runs.
        final Downloader[] self = new Downloader[1];
        self[0] = new Downloader.Builder().setUrl(url).setContext(RuntimeEnvironment.getApplication())
                .setDir(dir.getPath()).setFileName("pack.zip").setResumable(true).setListener(new DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Only the first progress call pauses or cancels, so progress appears once
                        // in the event string however many callbacks arrive.
                        if (!events.toString().contains("progress")) {
                            events.append("progress ");
                            if (cancel) {
                                self[0].cancel();
                            } else {
                                self[0].pause();
                            }
                        }
                        // Percentages other than 100 add nothing, so the expected string does not
                        // depend on how many steps are reported.
                        events.append(progress == 100 ? "100 " : "");
                    }

                    @Override
                    public void onComplete() {
                        events.append("complete ");
                    }

                    @Override
                    public void onError(String message) {
                        events.append(message);
                    }

                    @Override
                    public void onFinish() {
                        events.append("extracted");
                    }
                }).build();
        return self[0];
    }

    @Test
    public void downloadsPausesResumesWithARangeAndExtracts() throws Exception {
        Downloader downloader = downloader(false);
        downloader.resume();
        until(() -> !downloader.isRunning());
        // While paused, the partial data stays in the download directory under the final file
        // name.
        long part = new File(dir, "pack.zip").length();
        assertTrue(part > 0 && part < server.files.get("pack.zip").length);

        downloader.resume();
        until(() -> events.toString().endsWith("extracted"));
        assertEquals("progress 100 complete extracted", events.toString());
        // The second request asks for the rest of the file, starting at the bytes already on disk;
        // for example, a 20000-byte partial file gives Range: bytes=20000-.
        assertTrue(server.requests.contains("GET /files/pack.zip Range: bytes=" + part + "-"));
        // Extraction writes each entry under the external storage root, at the entry's own path.
        assertArrayEquals(content, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "game/level.bin").toPath()));
        // The download directory is removed once the archive has been extracted.
        assertFalse(dir.exists());
    }

    @Test
    public void aCancelledDownloadIsNotExtracted() throws Exception {
        Downloader downloader = downloader(true);
        downloader.resume();
        until(() -> !downloader.isRunning());
        // The short sleep gives a download that wrongly kept going time to add events; only the
        // first progress may appear.
        Thread.sleep(100);
        assertEquals("progress ", events.toString());
    }

    @Test
    public void aFailedRequestStopsRunningSoTheDownloadCanBeResumed() throws Exception {
        // The server holds nothing under missing.zip, so the request fails, the network-error
        // message is reported and running stops.
        url = url.replace("pack.zip", "missing.zip");
        Downloader downloader = downloader(false);
        downloader.resume();
        until(() -> !downloader.isRunning());
        assertEquals("网络连接异常！", events.toString());
    }

    @Test
    public void anEmptyFileIsAnErrorNotACompletedDownload() throws Exception {
        server.files.put("pack.zip", new byte[0]);
        Downloader downloader = downloader(false);
        downloader.resume();
        // Waits for any event, because an empty file is expected to end with a single error
        // message.
        until(() -> events.length() > 0);
        assertEquals("文件异常无法正常下载，请联系客服！", events.toString());
    }

    @Test
    public void tooLittleFreeSpaceForTheServersLengthStopsTheDownload() throws Exception {
        // Cutting the registered blocks from 1000 to 10 leaves less space than the length the
        // server reports, so the download stops with the low-storage message.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 10, 10);
        Downloader downloader = downloader(false);
        downloader.resume();
        until(() -> !downloader.isRunning());
        assertEquals("剩余空间不足,请清理手机存储空间", events.toString());
    }
}
