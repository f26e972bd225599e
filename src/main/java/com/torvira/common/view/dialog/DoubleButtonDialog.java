/*
 * Adds nothing but a constructor, so it behaves exactly as an IosAlertDialog built on the given
 * context.
 */
package com.torvira.common.view.dialog;

import android.content.Context;

/**
 * Two-button alert (title or message, negative and positive button): IosAlertDialog's dialog_ios,
 * whose buttons call their listener and then dismiss.
 */
public class DoubleButtonDialog extends IosAlertDialog {

    public DoubleButtonDialog(Context context) {
        super(context);
    }
}
