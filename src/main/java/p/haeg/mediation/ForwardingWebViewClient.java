/*
 * Wraps another WebViewClient. Most callbacks first report the URL, host or request involved to an
 * optional AdActionListener, then pass the event on to the wrapped client. Depending on the
 * callback, the superclass default also runs, runs only when there is no delegate, or does not run
 * at all. For callbacks that return a value, the delegate's answer replaces the default whenever a
 * delegate is set. When the render process is gone, the listener also receives an action that
 * later closes the ad and detaches the WebView's clients. clearDelegates drops both references, so
 * later callbacks neither report nor forward.
 */
package p.haeg.mediation;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ForwardingWebViewClient extends WebViewClient {
    /**
     * Null after clearDelegates, and every forwarding call checks for null first.
     */
    public WebViewClient delegate;
    /**
     * Set only by the two-argument constructor; a wrapper built with the other constructor reports
     * nothing.
     */
    public AdActionListener listener;

    public ForwardingWebViewClient(WebViewClient delegate, AdActionListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    public ForwardingWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    public WebViewClient getDelegate() {
        return delegate;
    }

    public void clearDelegates() {
        this.delegate = null;
        this.listener = null;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // The default runs only when there is no delegate, because the default sends the
        // dontResend message and running both would answer the same resubmission twice.
        if (delegate != null)
            delegate.onFormResubmission(view, dontResend, resend);
        else
            super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // The URL is reported before either handler runs, so the listener sees it even if a
        // handler throws.
        if (listener != null) {
            listener.onOpenUrl(url);
        }
        super.onLoadResource(view, url);
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (listener != null) {
            listener.onOpenUrl(url);
        }
        super.onPageCommitVisible(view, url);
        if (delegate != null) {
            delegate.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener != null) {
            listener.onOpenUrl(url);
        }
        super.onPageFinished(view, url);
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (listener != null) {
            listener.onOpenUrl(url);
        }
        super.onPageStarted(view, url, favicon);
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (request != null && listener != null) {
            // Only the host is known for a certificate request, and it is reported through the
            // string-URL callback.
            listener.onOpenUrl(request.getHost());
        }
        // The default cancels the request, so it runs only when no delegate can answer.
        if (delegate != null)
            delegate.onReceivedClientCertRequest(view, request);
        else
            super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && listener != null) {
            listener.onOpenUri(request.getUrl());
        }
        // The superclass is not called here; without a delegate the error is only reported.
        if (delegate != null)
            delegate.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The default cancels the auth request, so it runs only when no delegate handles it.
        if (delegate != null)
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        else
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (request != null && listener != null) {
            listener.onOpenUri(request.getUrl());
        }
        super.onReceivedHttpError(view, request, errorResponse);
        if (delegate != null)
            delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
        if (delegate != null)
            delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default cancels the load on an SSL error, so it runs only without a delegate.
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The delegate's answer is what the WebView receives straight away; without a delegate it
        // gets the default result.
        boolean result = delegate != null ? delegate.onRenderProcessGone(view, detail) : super.onRenderProcessGone(view, detail);
        // Without a listener, the WebView keeps its clients.
        if (listener != null) {
            // The action wraps a callable that schedules the cleanup and returns the same result
            // the WebView already received.
            listener.onAction(new AdAction(() -> {
                // Closing and detaching the clients is pushed back by 10. The listener is read
                // again at that point because clearDelegates may have run in between.
                ClassAvailability.runDelayed(() -> {
                    if (listener != null) {
                        listener.onClose();
                    }
                    if (view != null) {
                        // Detaching both clients stops the dead view from sending further
                        // callbacks to this wrapper or to any chrome client.
                        view.setWebViewClient(null);
                        view.setWebChromeClient(null);
                    }
                }, 10);
                return result;
            }));
        }
        return result;
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        // The default answers the safe-browsing callback itself, so it runs only when no delegate
        // will.
        if (delegate != null)
            delegate.onSafeBrowsingHit(view, request, threatType, callback);
        else
            super.onSafeBrowsingHit(view, request, threatType, callback);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        if (delegate != null)
            delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request != null && listener != null) {
            listener.onOpenUri(request.getUrl());
        }
        WebResourceResponse result = null;
        // Without a delegate this returns null and the superclass is not consulted, so the WebView
        // loads the resource normally.
        if (delegate != null) {
            result = delegate.shouldInterceptRequest(view, request);
        }
        return result;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // The default is computed first and then replaced by the delegate's answer whenever a
        // delegate exists.
        boolean result = super.shouldOverrideKeyEvent(view, event);
        if (delegate != null) {
            result = delegate.shouldOverrideKeyEvent(view, event);
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            listener.onOpenUrl(url);
        }
        boolean result = super.shouldOverrideUrlLoading(view, url);
        if (delegate != null) {
            result = delegate.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request != null && listener != null) {
            listener.onOpenUri(request.getUrl());
        }
        // false lets the WebView load the URL itself when no delegate decides otherwise.
        boolean result = false;
        if (delegate != null) {
            result = delegate.shouldOverrideUrlLoading(view, request);
        }
        return result;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (delegate != null)
            delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (listener != null) {
            listener.onOpenUrl(url);
        }
        // The older string-URL path keeps the superclass result when there is no delegate, unlike
        // the request-based version above.
        WebResourceResponse result = super.shouldInterceptRequest(view, url);
        if (delegate != null) {
            result = delegate.shouldInterceptRequest(view, url);
        }
        return result;
    }
}
