package p.haeg.mediation;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import java.lang.ref.WeakReference;

/**
 * {@link WebMessagePort} message callback for a {@link WebViewAdSession} (API 23+).
 *
 * <p>Receives messages posted by the content-side JavaScript over the content port and forwards any
 * non-empty payload (excluding the literal string {@code "ge_response"}) to the {@link
 * AdStatsListener}.
 */
public class MessageCallback extends WebMessagePort.WebMessageCallback {

    private final WebViewAdSession webViewAdSession;

    public MessageCallback(WebViewAdSession webViewAdSession) {
        this.webViewAdSession = webViewAdSession;
    }

    /**
     * Called when the content side posts a message.
     *
     * <p>Empty payloads, as well as the handshake string {@code "ge_response"}, are silently
     * discarded. All other data is handed to the listener through the {@link TaskExecutor}.
     *
     * @param port The port that received the message (not used here).
     * @param message The web message containing content forwarded from the JS side.
     */
    @Override
    public void onMessage(WebMessagePort port, WebMessage message) {
        try {
            if (message != null) {
                // isNullOrEmptyJson filters out empty payloads. The handshake reply is matched
                // without regard to case.
                if (!WebUtils.isNullOrEmptyJson(message.getData()) && !message.getData().equalsIgnoreCase("ge_response")) {
                    final String data = message.getData();
                    // webView and adapter are read when the task runs, not when the message
                    // arrived, so a released session forwards nothing.
                    TaskExecutor.getInstance().post(new SafeRunnable(() -> {
                        if (webViewAdSession.adapter != null) {

                            webViewAdSession
                                    .adapter
                                    .sendEvent(new WeakReference<>(webViewAdSession.webView), data);
                        }
                    }));
                }
            }
        } catch (final Exception ignored) {
        }
    }
}
