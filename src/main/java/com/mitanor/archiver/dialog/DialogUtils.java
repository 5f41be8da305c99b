/*
 * Provides a static register entry point typed on ConfirmDialog.ConfirmListener.
 */
package com.mitanor.archiver.dialog;

public final class DialogUtils {

    // Does nothing.
    public static void register(final ConfirmDialog.ConfirmListener listener) {
    }
}
