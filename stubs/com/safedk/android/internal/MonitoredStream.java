// Stand-in for the SDK monitor's response stream (a closed runtime): passes the bytes through, counts them,
// and logs the count when its connection is disconnected or it is closed.
package com.safedk.android.internal;

import com.safedk.android.utils.Logger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MonitoredStream extends FilterInputStream {
    private final String packageName;
    private final String url;
    private long bytes;

    public MonitoredStream(InputStream in, String packageName, String url) {
        super(in);
        this.packageName = packageName;
        this.url = url;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) bytes++;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        if (n > 0) bytes += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        super.close();
        Logger.d("SafeDKNetwork", packageName + " closed " + url + " after " + bytes + " bytes");
    }

    public void onDisconnect() {
        Logger.d("SafeDKNetwork", packageName + " disconnected " + url + " after " + bytes + " bytes");
    }
}
