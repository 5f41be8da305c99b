/*
 * Lets an AdActionListener hear about page navigation while an optional inner WebChromeClient
 * keeps its normal behaviour. Only onJsBeforeUnload and onReceivedTitle notify the listener, and
 * both do so before the delegate runs. The delegate and listener fields are shared mutable state.
 * After release nulls them, every callback falls back to the WebChromeClient defaults and no
 * listener hook fires.
 */
package p.haeg.mediation;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Wraps a WebChromeClient so the ad SDK sees every callback first. Each override calls super, then
 * the delegate if one is set (onPermissionRequest calls super only when no delegate is set),
 * and returns the delegate's result when it exists, so the wrapper
 * never changes what the page sees beyond the listener hooks.
 */
public class DelegatingWebChromeClient extends WebChromeClient {
	/**
	 * Either field may be null, from construction or after release. Every use is null-checked, so
	 * a null delegate means the base class alone answers.
	 */
	public WebChromeClient delegate;
    public AdActionListener listener;

	public DelegatingWebChromeClient(WebChromeClient delegate, AdActionListener listener) {
		this.delegate = delegate;
        this.listener = listener;
	}

	public WebChromeClient getDelegate() {
		return delegate;
	}

	/**
	 * Drops both references but leaves this client installed on its WebView. Later callbacks still
	 * arrive and reach only the base implementation.
	 */
	public void release() {
		delegate = null;
		listener = null;
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		// The delegate's value overwrites the base result whenever a delegate exists, even when
		// that value is null. With no delegate, the base default of null is returned.
		Bitmap poster = super.getDefaultVideoPoster();
		if (delegate != null) {
			poster = delegate.getDefaultVideoPoster();
		}
		return poster;
	}

	@Override
    public View getVideoLoadingProgressView() {
		View view = super.getVideoLoadingProgressView();
		if (delegate != null) {
			view = delegate.getVideoLoadingProgressView();
		}
		return view;
	}

	@Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
		super.getVisitedHistory(callback);
		if (delegate != null) {
			// The same callback goes to the base class and the delegate. The base implementation
			// does nothing with it, so only a delegate can answer it.
			delegate.getVisitedHistory(callback);
		}
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
		if (delegate != null) {
			delegate.onCloseWindow(window);
		}
	}

	@Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		super.onConsoleMessage(message, lineNumber, sourceID);
		if (delegate != null) {
			delegate.onConsoleMessage(message, lineNumber, sourceID);
		}
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		boolean created = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		if (delegate != null) {
			// Returning true tells WebView that the new window will arrive through resultMsg, so a
			// delegate that returns true must send it. The base class returns false.
			created = delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
		return created;
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize,
				totalUsedQuota, quotaUpdater);
		if (delegate != null) {
			delegate.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize,
					totalUsedQuota, quotaUpdater);
		}
	}

	@Override
    public void onGeolocationPermissionsHidePrompt() {
		super.onGeolocationPermissionsHidePrompt();
		if (delegate != null) {
			delegate.onGeolocationPermissionsHidePrompt();
		}
	}

	@Override
    public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// The prompt stays pending until something invokes callback. The base implementation
		// leaves it untouched, so without a delegate this client gives the origin no decision.
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		if (delegate != null) {
			delegate.onGeolocationPermissionsShowPrompt(origin, callback);
		}

	}

	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
		if (delegate != null) {
			delegate.onHideCustomView();
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// A true result means the client takes over the dialog and must confirm or cancel the
		// JsResult itself. When the delegate returns false, WebView shows its own dialog, as it
		// does with the base default of false.
		boolean showed = super.onJsAlert(view, url, message, result);
		if (delegate != null) {
			showed = delegate.onJsAlert(view, url, message, result);
		}
		return showed;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		boolean showed = super.onJsBeforeUnload(view, url, message, result);
		// The listener gets the URL of the page being left before the delegate decides whether to
		// show the unload dialog.
		if (listener != null) {
            listener.onOpenUrl(url);
		}
		if (delegate != null) {
			showed = delegate.onJsBeforeUnload(view, url, message, result);
		}
		return showed;
	}

	@Override
    public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		boolean showed = super.onJsConfirm(view, url, message, result);
		if (delegate != null) {
			showed = delegate.onJsConfirm(view, url, message, result);
		}
		return showed;
	}

	@Override
    public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		boolean showed = super.onJsPrompt(view, url, message, defaultValue, result);
		if (delegate != null) {
			showed = delegate.onJsPrompt(view, url, message, defaultValue, result);
		}
		return showed;
	}

	@Override
    public boolean onJsTimeout() {
		boolean showed = super.onJsTimeout();
		if (delegate != null) {
			showed = delegate.onJsTimeout();
		}
		return showed;
	}

	@Override
	public void onPermissionRequest(PermissionRequest request) {
		// Here the base and delegate paths are exclusive because the default implementation denies
		// the request. Running it first would deny the request before the delegate could grant it.
		if (delegate != null) {
			delegate.onPermissionRequest(request);
		} else {
			super.onPermissionRequest(request);
		}
	}

	@Override
	public void onPermissionRequestCanceled(PermissionRequest request) {
		super.onPermissionRequestCanceled(request);
		if (delegate != null) {
			delegate.onPermissionRequestCanceled(request);
		}
	}

	@Override
    public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (delegate != null) {
			delegate.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
		if (delegate != null) {
			delegate.onReceivedIcon(view, icon);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// onOpenUrl receives the page title string here, and it is sent before the delegate is
		// told of the title.
		if (listener != null) {
            listener.onOpenUrl(title);
        }
		if (delegate != null) {
			delegate.onReceivedTitle(view, title);
		}
	}

	@Override
    public void onReceivedTouchIconUrl(WebView view, String url,
			boolean precomposed) {
		super.onReceivedTouchIconUrl(view, url, precomposed);
		if (delegate != null) {
			delegate.onReceivedTouchIconUrl(view, url, precomposed);
		}
	}

	@Override
    public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
		if (delegate != null) {
			delegate.onRequestFocus(view);
		}
	}

	@Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
		if (delegate != null) {
			delegate.onShowCustomView(view, callback);
		}
	}

	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// A true result obliges the client to invoke filePathCallback later, and that duty falls
		// to the delegate that returned true. The base default returns false.
		boolean show = super.onShowFileChooser(
				webView, filePathCallback, fileChooserParams
		);
		if (delegate != null) {
			show = delegate.onShowFileChooser(
					webView, filePathCallback, fileChooserParams
			);
		}
		return show;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		boolean show = super.onConsoleMessage(consoleMessage);
		if (delegate != null) {
			show = delegate.onConsoleMessage(consoleMessage);
		}
		return show;
	}

	@Override
    public void onShowCustomView(View view, int requestedOrientation,
			CustomViewCallback callback) {
		super.onShowCustomView(view, requestedOrientation, callback);
		if (delegate != null) {
			delegate.onShowCustomView(view, requestedOrientation, callback);
		}
	}
}
