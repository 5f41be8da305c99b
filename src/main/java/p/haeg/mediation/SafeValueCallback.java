/*
 * Wraps a WebView value callback so that a failure inside it cannot escape to the caller. Ordinary
 * exceptions are logged and sent to the crash reporter, and OutOfMemoryError is only logged.
 */
package p.haeg.mediation;

import android.webkit.ValueCallback;

public class SafeValueCallback<T> implements ValueCallback<T> {

    public ValueCallback<T> callback;

    public SafeValueCallback(ValueCallback<T> callback) {
        this.callback = callback;
    }

    // Delivers at most once; the wrapped callback is dropped afterwards.
    @Override
    public void onReceiveValue(T value) {
        try {
            if (callback != null) {
                callback.onReceiveValue(value);
            }
        } catch (Exception e) {
            MibeFenLogger.ignoreError(e);
            CrashReporter.INSTANCE.reportException(e, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
        } catch (OutOfMemoryError e) {
            MibeFenLogger.ignoreError(e);
        } finally {
            // This runs even when the wrapped callback threw, so a failed delivery still counts as
            // the single delivery.
            callback = null;
        }
    }
}
