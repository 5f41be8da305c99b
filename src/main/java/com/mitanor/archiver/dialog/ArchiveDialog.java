/*
 * Shows a single-button message dialog whose layout, views and backgrounds come from
 * ResourceLoader by file and view name, not from R ids. The constructor stores the activity, text
 * and listener; onCreate builds the view on the first show; show then sizes the window from the
 * display width and orientation. Pressing the confirm view calls the listener's onConfirm, if one
 * is set, and then dismisses the dialog.
 */
package com.mitanor.archiver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanor.archiver.realname.ResourceLoader;

public class ArchiveDialog extends Dialog {
    private Activity activity;
    private String message;
    private ArchiveListener listener;

    public ArchiveDialog(Activity activity, String message, ArchiveListener listener) {
        super(activity);
        this.activity = activity;
        this.message = message;
        this.listener = listener;
    }

    public static ArchiveListener getListener(ArchiveDialog dialog) {
        return dialog.listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves the drawable set on archive_dialog_layout as the
        // only visible backdrop.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = ResourceLoader.getInstance(activity).inflateLayout("bf_dialog_archive.xml");
        setContentView(view);
        final TextView contentView = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "bf_dialog_content");
        TextView confirm = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "bf_dialog_confirm");
        RelativeLayout rlayout = (RelativeLayout) ResourceLoader.getInstance(activity).findViewByName(view, "archive_dialog_layout");
        confirm.setBackground(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_btn_bg.xml"));
        rlayout.setBackground(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_archive_bg.xml"));
        contentView.setText(message);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed: the click then only dismisses.
                if (getListener(ArchiveDialog.this) != null) {
                    getListener(ArchiveDialog.this).onConfirm();
                }
                ArchiveDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so the content exists before the window
        // size is changed below.
        super.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        int ori = activity.getResources().getConfiguration().orientation;
        // Both sizes derive from the display width. Landscape at width 1920 gives 768 by 576;
        // portrait at width 1080 gives 864 by 756. Any other orientation value keeps the current
        // attributes.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            p.width = (int) (d.getWidth() * 0.4);
            p.height = (int) (d.getWidth() * 0.3);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            p.width = (int) (d.getWidth() * 0.8);
            p.height = (int) (d.getWidth() * 0.7);
        }
        getWindow().setAttributes(p);
    }

    public interface ArchiveListener {
        void onConfirm();
    }
}
