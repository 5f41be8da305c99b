package p.haeg.mediation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A Handler on the main thread or on the SDK's background handler thread.
 */
public class ThreadHandler extends Handler {
    private static HandlerThread background;

    public ThreadHandler(ExecutionThread thread) {
        super(thread == ExecutionThread.MAIN ? Looper.getMainLooper() : backgroundLooper());
    }

    private static synchronized Looper backgroundLooper() {
        if (background == null) {
            background = new HandlerThread("mibefen-handler");
            background.start();
        }
        return background.getLooper();
    }
}
