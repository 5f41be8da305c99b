/*
 * Applies ad-block reasons to a weakly held WebView, either as a full set or as the change between
 * two sets, and can reset that state.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;

import java.lang.ref.WeakReference;
import java.util.Set;

public interface WebViewBlockListener {
    void reset();

    void applyBlocking(WeakReference<WebView> webViewRef, Set<AdBlockReason> reasons);

    void applyBlockingDiff(
            WeakReference<WebView> webViewRef,
            Set<AdBlockReason> reasonsBefore,
            Set<AdBlockReason> reasonsAfter
    );

}
