/*
 * Tests the kit's dialogs and two helpers inside a Robolectric activity. ArchiveDialog and
 * ConfirmDialog show their texts in views found by resource name through KitHost.view. Their
 * buttons append to calls, whose contents show the order of the callbacks.
 * AppUtils.showUpdateDialog opens its URL with an ACTION_VIEW intent, and DateUtils.hoursSince
 * counts whole hours.
 */
package com.mitanor.archiver.dialog;

import static com.mitanor.archiver.KitHost.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mitanor.archiver.realname.AppUtils;
import com.mitanor.archiver.realname.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndHelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder calls = new StringBuilder();

    private final ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm() {
            calls.append("confirm ");
        }

        @Override
        public void cancel() {
            calls.append("cancel ");
        }
    };

    /**
     * Reads the text of a named TextView under a dialog's decor view.
     */
    private static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    @Test
    public void dialogsShowTheirTextsAndCallBack() {
        ArchiveDialog archive = new ArchiveDialog(activity, "资源解压完成", () -> calls.append("archive "));
        archive.show();
        View root = archive.getWindow().getDecorView();
        assertEquals("资源解压完成", text(root, "bf_dialog_content"));
        // Confirming runs the callback and dismisses the dialog.
        view(root, "bf_dialog_confirm").performClick();
        assertFalse(archive.isShowing());

        ConfirmDialog confirm = new ConfirmDialog(activity, "发现新版本", "是否更新？", "取消", "更新", listener);
        confirm.show();
        root = confirm.getWindow().getDecorView();
        assertEquals("发现新版本|是否更新？|取消|更新", text(root, "title") + "|" + text(root, "dialog_content") + "|"
                + text(root, "cancel") + "|" + text(root, "confirm"));
        // The cancel button calls listener.cancel.
        view(root, "cancel").performClick();
        // An empty cancel text hides both the cancel button and the divider next to it.
        confirm = new ConfirmDialog(activity, "提示", "下载完成", "", "好", listener);
        confirm.show();
        root = confirm.getWindow().getDecorView();
        assertEquals(View.GONE, view(root, "cancel").getVisibility());
        assertEquals(View.GONE, view(root, "btnDivider").getVisibility());
        view(root, "confirm").performClick();
        // The calls come in this order: the archive confirm, the first dialog's cancel, then the
        // second dialog's confirm.
        assertEquals("archive cancel confirm ", calls.toString());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void theUpdateDialogOpensTheUrlWithoutTheMarketApp() {
        AppUtils.showUpdateDialog(activity, "https://market.example/app/66217");
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn").performClick();
        // The activity started is a plain view of the https URL itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://market.example/app/66217", intent.getDataString());
    }

    @Test
    public void hoursSinceCountsHours() {
        // Three hours and one second ago counts as 3; the extra second does not make it 4.
        assertEquals(3, DateUtils.hoursSince(System.currentTimeMillis() - 3 * 3600 * 1000L - 1000));
    }
}
