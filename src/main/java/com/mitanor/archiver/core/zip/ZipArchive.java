/*
 * Reads a zip file: lists its entries as ZipEntry wrappers and extracts chosen entries on a
 * background daemon thread. The ZipFile is created by the first call that needs it and reused by
 * every later call, including the extraction thread. extractEntry only checks the name and queues
 * it with its target folder. startExtract takes the whole queue as one batch, empties it and
 * returns an ExtractTask that the thread fills with progress and a final result.
 */
package com.mitanor.archiver.core.zip;

import com.mitanor.archiver.core.zip.model.ZipEntry;
import com.mitanor.archiver.core.zip.progress.ExtractTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * A zip file whose entries are listed, and extracted on a thread of their own: extractEntry queues
 * an entry with its destination folder, startExtract writes the queued entries.
 */
public class ZipArchive {
    private final File file;
    /**
     * Read only when the ZipFile is created, so setCharset has to come before open or the first
     * listing to change how entry names are decoded.
     */
    private Charset charset = Charset.forName("UTF-8");
    private boolean overwrite;
    private ZipFile zipFile;
    /**
     * Set when open fails; from then on zip() rethrows this same exception and never tries to open
     * the file again.
     */
    private IOException openError;
    /**
     * Entry name to destination folder, in queue order; queuing a name twice keeps its first
     * position but takes the newer folder.
     */
    private final Map<String, String> pending = new LinkedHashMap<>();

    public ZipArchive(File file) {
        this.file = file;
    }

    public ZipArchive(String path) {
        this(new File(path));
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /** Opens the file; a failure is thrown by the first call that reads it. */
    public void open() {
        try {
            zip();
        } catch (IOException e) {
            openError = e;
        }
    }

    /**
     * Every read goes through here, so a failure stored by open reaches the caller as soon as it
     * touches the archive.
     */
    private ZipFile zip() throws IOException {
        if (openError != null) {
            throw openError;
        }
        if (zipFile == null) {
            zipFile = new ZipFile(file, charset);
        }
        return zipFile;
    }

    public Collection<ZipEntry> getEntries() throws IOException {
        List<ZipEntry> entries = new ArrayList<>();
        Enumeration<? extends java.util.zip.ZipEntry> e = zip().entries();
        while (e.hasMoreElements()) {
            entries.add(new ZipEntry(e.nextElement()));
        }
        return entries;
    }

    /** Queues the entry to be written under destDir by the next startExtract. */
    public void extractEntry(String name, String destDir) throws IOException {
        // Unknown names fail here, on the caller's thread, so the extraction thread can look each
        // queued name up without a null check.
        if (zip().getEntry(name) == null) {
            throw new IOException("No entry " + name + " in " + file);
        }
        pending.put(name, destDir);
    }

    public ExtractTask startExtract() {
        // The snapshot lets the thread work on a fixed batch; entries queued after this call wait
        // for the next startExtract.
        final Map<String, String> batch = new LinkedHashMap<>(pending);
        pending.clear();
        final ExtractTask task = new ExtractTask();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long total = 0;
                    for (String name : batch.keySet()) {
                        // Unknown sizes (-1) count as 0, so entries of 300, 100 and unknown size
                        // give a total of 400.
                        total += Math.max(0, zip().getEntry(name).getSize());
                    }
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    for (Map.Entry<String, String> item : batch.entrySet()) {
                        java.util.zip.ZipEntry entry = zip().getEntry(item.getKey());
                        File out = new File(item.getValue(), entry.getName());
                        // The resolved path must lie inside the destination folder; a name such as
                        // "../x" ends the whole batch with ERROR, and files written before it
                        // remain.
                        if (!out.getCanonicalPath().startsWith(new File(item.getValue()).getCanonicalPath() + File.separator)) {
                            throw new IOException("Entry " + entry.getName() + " is outside " + item.getValue());
                        }
                        // Existing files are skipped without overwrite, and their bytes never add
                        // to done.
                        if (out.exists() && !overwrite) {
                            continue;
                        }
                        out.getParentFile().mkdirs();
                        try (InputStream in = zip().getInputStream(entry);
                             OutputStream os = new FileOutputStream(out)) {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                os.write(buffer, 0, n);
                                done += n;
                                // With a total of 400, 200 bytes written gives 50; a total of 0
                                // keeps the progress at 0 until the final 100.
                                task.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
                            }
                        }
                    }
                    // Progress is forced to 100 because skipped or unknown-size entries can leave
                    // done away from the total.
                    task.setProgress(100);
                    task.finish(ExtractTask.ExtractResult.SUCCESS, null);
                } catch (Exception e) {
                    // Any failure, including a stored open error, ends the task; a null message
                    // becomes the text "null".
                    task.finish(ExtractTask.ExtractResult.ERROR, String.valueOf(e.getMessage()));
                }
            }
        }, "archiverPlugin-unzip");
        // As a daemon, the thread does not keep the process alive if the app exits mid-extraction.
        thread.setDaemon(true);
        thread.start();
        return task;
    }
}
