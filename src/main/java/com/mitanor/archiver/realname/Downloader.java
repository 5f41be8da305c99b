package com.mitanor.archiver.realname;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import com.mitanor.archiver.core.net.SslUtils;

import com.mitanor.archiver.core.callback.DownloadListener;
import com.mitanor.archiver.core.zip.ZipArchive;
import com.mitanor.archiver.core.zip.model.ZipEntry;
import com.mitanor.archiver.core.zip.model.ZipEntryInfo;
import com.mitanor.archiver.core.zip.progress.ExtractTask;

/**
 * @Description: 下载器
 */
public class Downloader {
    public static final String DEFAULT_DIR = "Downloader";
    public final boolean resumable;
    public final String url;
    private Context context;
    private long fallbackLength;
    private long totalLength = 0;
    public final String fileName;
    public final String dir;
    public final static int STATE_1 = 1;
    public final static int STATE_2 = 2;
    public final static int STATE_3 = 3;
    public final static int STATE_4 = 4;
    public final static int STATE_5 = 5;
    public final static int STATE_6 = 6;
    public final static int STATE_7 = 7;
    public final static int STATE_8 = 8;
    public final static int STATE_9 = 9;
    public DownloadListener listener;
    private volatile boolean stopRequested;
    private volatile boolean cancelled;
    private volatile boolean running;

    public Downloader(Downloader.Builder builder) {
        this.url = Downloader.Builder.getUrl(builder);
        this.context = Downloader.Builder.getContext(builder);
        this.fallbackLength = Downloader.Builder.getLength(builder);
        this.fileName = Builder.getFileName(builder);
        this.dir = Builder.getDir(builder);
        this.resumable = Builder.isResumable(builder);
        this.listener = Builder.getListener(builder);
    }

    private void startDownload() {
        if (TextUtils.isEmpty(url)) {
            reportError("下载地址错误无法正常下载，请联系客服！");
            return;
        }
        if (!url.toUpperCase().startsWith("HTTP")) {
            reportError("下载地址错误无法正常下载，请联系客服！");
            return;
        }
        setRunning(true);
        startDownloadThread(url);
    }

    public void resume() {
        stopRequested = false;
        cancelled = false;
        if (!running) {
            startDownload();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * 文件解压
     */
    public void extractArchive(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        ZipArchive zipArchive = new ZipArchive(file);
        zipArchive.setCharset(Charset.forName("UTF-8"));
        zipArchive.open();
        notifyStart();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        zipArchive.setOverwrite(true);
        try {
            ZipArchive zipFileReader = new ZipArchive(filePath);
            Collection<ZipEntry> collection = zipFileReader.getEntries();
            Iterator<ZipEntry> iterator = collection.iterator();
            while (iterator.hasNext()) {
                ZipEntryInfo info = iterator.next();
                String item = info.getName();
                if (info.isDirectory() || item.toLowerCase().endsWith(".apk") || item.contains("mitanor.txt") || item.toLowerCase().endsWith("byfencom.txt")) {
                    continue;
                }
                if (item.startsWith("data/")) {
                    zipArchive.extractEntry(item, "/data/");
                } else {
                    zipArchive.extractEntry(item, path);
                }
                ExtractTask task = zipArchive.startExtract();
                // 轮询等待解压任务结束
                while (!task.getState().equals(ExtractTask.ExtractState.READY)) {
                    int progress = task.getProgress();
                    reportExtractProgress(item, progress);
                    Thread.sleep(10);
                }
                if (task.getResult().equals(ExtractTask.ExtractResult.SUCCESS)) {
                } else if (task.getResult().equals(ExtractTask.ExtractResult.ERROR)) {
                    throw new Exception(task.getErrorMessage());
                } else if (task.getResult().equals(ExtractTask.ExtractResult.CANCELLED)) {
                }
            }
            finishExtract(file);
        } catch (Exception e) {
            reportException(e);
            e.printStackTrace();
        }
    }

    private long getLocalLength(String url) {
        File file = getFile(url);
        long localLength = 0;
        if (file.exists()) {
            if (isResumable()) {
                localLength = file.length();
            } else {
                file.delete();
            }
        }
        return localLength;
    }

    public void markCancelled() {
        cancelled = true;
    }

    public File getFile(String url) {
        File dirFile = dir == null ? new File(context.getFilesDir(), DEFAULT_DIR) : new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return new File(dirFile.getAbsolutePath() + File.separator + (fileName == null ? generateFileName(url) : fileName));
    }

    private String generateFileName(String url) {
        if (url.contains("/") && url.contains(".")) {
            return url.substring(url.lastIndexOf("/") + 1);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String randomName = sdf.format(new Date());
        return randomName + ".zip";
    }

    public void cancel() {
        markCancelled();
    }

    public void writeStream(InputStream is, long length, long localLength, File file) {
        RandomAccessFile rf = null;
        try {
            byte[] buffer = new byte[1024 * 8];
            int len = 0;
            long count = 0;
            if (localLength == 0) {
                totalLength = length;
            } else {
                totalLength = length + localLength;
            }
            if (totalLength == localLength && totalLength != 0) {
                completeDownload(file);
                return;
            }
            if (totalLength == 0) {
                if (localLength == 0) {
                    reportError("文件异常无法正常下载，请联系客服！");
                    return;
                }
                if (isResumable()) {
                    completeDownload(file);
                } else {
                    file.delete();
                }
                return;
            }
            rf = new RandomAccessFile(file, "rw");
            rf.seek(localLength);
            while ((len = is.read(buffer)) != -1) {
                if (isStopRequested() || isCancelled()) {
                    onAborted();
                    break;
                }
                rf.write(buffer, 0, len);
                count += len;
                int progress = (int) ((count + localLength) * 100 / totalLength);
                reportProgress(totalLength, (count + localLength), progress);
            }
            rf.close();
            if (!isStopRequested() && !isCancelled()) {
                completeDownload(file);
            }
        } catch (Exception e) {
            reportError("下载失败!");
        } finally {
            setRunning(false);
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                reportError("下载失败!");
            }
            try {
                if (rf != null) {
                    rf.close();
                }
            } catch (IOException e) {
                reportError("下载失败!");
            }
        }
    }

    public void onAborted() {

    }

    public void startDownloadThread(final String downloadUrl) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(downloadUrl);
                    URLConnection connection = url.openConnection();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //https请求使用ssl管理器获取传递的sslSocketFactory
                    if (downloadUrl.toUpperCase().startsWith("HTTPS")) {
                        HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
                        conn = httpsConn;
                        httpsConn.setSSLSocketFactory(SslUtils.getSocketFactory());//ssl校验
                    }
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(15 * 1000);
                    conn.setConnectTimeout(15 * 1000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg,application/x-shockwave-flash, application/xaml+xml,application/vnd.ms-xpsdocument, application/x-ms-xbap,application/x-ms-application, application/vnd.ms-excel,application/vnd.ms-powerpoint, application/octet-stream, application/msword, */*");
                    conn.setRequestProperty("Accept-Ranges", "bytes");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("User-Agent", HttpConfig.USER_AGENT);
                    long localLength = getLocalLength(downloadUrl);
                    conn.setRequestProperty("RANGE", "bytes=" + localLength + "-");
                    conn.connect();
                    if (conn.getResponseCode() == 416) {
                        conn.disconnect();
                        completeDownload(getFile(downloadUrl));
                        setRunning(false);
                        return;
                    }
                    long length = parseContentLength(conn, -1);
                    if (length <= 0) {
                        length = fallbackLength;
                    }
                    InputStream is = conn.getInputStream();
                    if (FileUtils.hasEnoughStorage(length)) {
                        reportError("剩余空间不足,请清理手机存储空间");
                        setRunning(false);
                        is.close();
                        conn.disconnect();
                    } else {
                        reportTotalSize(length + localLength);
                        writeStream(is, length, localLength, getFile(downloadUrl));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    setRunning(false);
                    reportError("网络连接异常！");
                } catch (IOException e) {
                    e.printStackTrace();
                    setRunning(false);
                    reportError("网络连接异常！");
                }
            }
        }.start();
    }

    public long parseContentLength(HttpURLConnection conn, long fallbackLength) {
        String contentLength = conn.getHeaderField("content-length");
        try {
            return Long.parseLong(contentLength);
        } catch (Exception e) {
            return fallbackLength;
        }
    }

    public boolean isResumable() {
        return resumable;
    }


    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public void pause() {
        stopRequested = true;
    }

    /**
     * 下载完成
     */
    public void completeDownload(File file) {
        listener.onComplete();
        String url = file.getAbsolutePath();
        extractArchive(url);
    }

    public void reportTotalSize(long totalLength) {
        listener.onTotalSize(totalLength);
    }

    public void reportProgress(long totalLength, long completeLength, int progress) {
        listener.onProgress(progress);
    }

    public void reportError(String err) {
        listener.onError(err);
    }

    public void finishExtract(File file) {
        listener.onFinish();
        FileUtils.deleteRecursive(file.getParentFile());
    }

    public void reportException(Exception e) {
        listener.onException(e);
    }

    public void notifyStart() {
        listener.onStart();
    }

    public void reportExtractProgress(String item, int count) {
        listener.onExtractProgress(item, count);
    }

    public static class Builder {
        private String url;
        private Context context;
        private long length;
        private String fileName;
        private String dir;
        private boolean resumable;
        private DownloadListener listener;

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public Builder() {
        }

        public Downloader build() {
            return new Downloader(this);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLength(long length) {
            this.length = length;
            return this;
        }

        public Builder setDir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static long getLength(Builder builder) {
            return builder.length;
        }

        public static String getFileName(Builder builder) {
            return builder.fileName;
        }

        public static String getDir(Builder builder) {
            return builder.dir;
        }

        public static boolean isResumable(Builder builder) {
            return builder.resumable;
        }

        public static DownloadListener getListener(Builder builder) {
            return builder.listener;
        }

    }
}
