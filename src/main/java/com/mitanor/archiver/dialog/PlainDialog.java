/*
 * Subclasses the platform Dialog, adding only a Context-taking constructor.
 */
package com.mitanor.archiver.dialog;

import android.app.Dialog;
import android.content.Context;

public class PlainDialog extends Dialog {
    public PlainDialog(Context context) {
        super(context);
    }
}
