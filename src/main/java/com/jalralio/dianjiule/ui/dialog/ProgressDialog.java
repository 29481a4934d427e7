/*
 * A dialog with no title and a horizontal progress bar that stays open when the user touches
 * outside it.
 */
package com.jalralio.dianjiule.ui.dialog;

import android.content.Context;
import android.view.Window;

public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

}
