/*
 * Shows a two-button dialog with a title, scrollable content, and cancel and confirm buttons, all
 * found by name through ResourceLoader. The constructor takes the text, and onCreate binds it;
 * onCreate runs on the first show. show then sizes the window from the display width and
 * orientation, in the same ratios as ArchiveDialog. Each button reports to the ConfirmListener and
 * closes the dialog, but only when a listener was given.
 */
package com.mitanor.archiver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanor.archiver.realname.ResourceLoader;

public class ConfirmDialog extends Dialog {
    private Activity activity;
    /**
     * The content field holds the body string. onCreate declares local TextViews named title and
     * content that shadow these fields, which is why it reads them through this.
     */
    private String title, content, cancelText, confirmText;
    private ConfirmListener listener;


    public ConfirmDialog(Activity activity, String title, String content, String cancelText, String confirmText, ConfirmListener listener) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    public static ConfirmListener getListener(ConfirmDialog dialog) {
        return dialog.listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = ResourceLoader.getInstance(activity).inflateLayout("bf_updata_dialog_default.xml");
        RelativeLayout rlayout = (RelativeLayout) ResourceLoader.getInstance(activity).findViewByName(view, "dialog_layout");
        TextView content = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "dialog_content");
        TextView title = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "title");
        View line = ResourceLoader.getInstance(activity).findViewByName(view, "btnDivider");
        TextView cancel = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "cancel");
        TextView confirm = (TextView) ResourceLoader.getInstance(activity).findViewByName(view, "confirm");
        setContentView(view);
        // ScrollingMovementMethod lets the body TextView scroll text that exceeds its bounds.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        title.setText(this.title);
        cancel.setText(cancelText);
        // A null or empty cancelText hides both the cancel button and its divider, leaving confirm
        // alone; for example, passing "" gives a single-button dialog.
        if (TextUtils.isEmpty(cancelText)) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        confirm.setText(confirmText);
        content.setText(this.content);
        rlayout.setBackground(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_archive_bg.xml"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click neither calls back nor dismisses, so the dialog stays
                // open.
                if (getListener(ConfirmDialog.this) != null) {
                    getListener(ConfirmDialog.this).cancel();
                    ConfirmDialog.this.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(ConfirmDialog.this) != null) {
                    getListener(ConfirmDialog.this).onConfirm();
                    ConfirmDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        int ori = activity.getResources().getConfiguration().orientation;
        // The sizing matches ArchiveDialog. In landscape, width 2400 gives 960 by 720; in
        // portrait, width 1000 gives 800 by 700. Other orientations keep the existing attributes.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            p.width = (int) (d.getWidth() * 0.4);
            p.height = (int) (d.getWidth() * 0.3);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            p.width = (int) (d.getWidth() * 0.8);
            p.height = (int) (d.getWidth() * 0.7);
        }
        getWindow().setAttributes(p);

    }

    /**
     * Receives the button choice; each callback fires before the dialog is dismissed.
     */
    public interface ConfirmListener {
        void onConfirm();

        void cancel();
    }
}
