/*
 * Forwards each popup menu click to the activity's action sheet handler, whose boolean tells the
 * menu whether the click was consumed.
 */
package com.bridano.sdkandroid.extensions;

import android.view.MenuItem;
import android.widget.PopupMenu;

class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final WebViewActivity activity;

    OverflowMenuListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return activity.handleActionSheetItem(item);
    }
}
