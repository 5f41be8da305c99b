/*
 * Callback interface for ad actions, opening a URI or URL, and closing.
 */
package p.haeg.mediation;

import android.net.Uri;

public interface AdActionListener {
    void onAction(AdAction action);

    void onOpenUri(Uri uri);

    void onOpenUrl(String url);

    void onClose();
}
