/*
 * A dialog with no title and a spinner that shows a fixed "request in progress, please wait"
 * message and stays open when the user touches outside it.
 */
package com.jalralio.dianjiule.ui.dialog;

import android.content.Context;
import android.view.Window;

/**
 * 等待对话框
 */
public class WaitDialog extends android.app.ProgressDialog {

    public WaitDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage("正在请求，请稍后…");
    }

}
