/*
 * Hands an order string to the payment SDK and forwards the SDK's result string to the page
 * through MainActivity.callBackJS, under the JavaScript function name given at construction.
 */
package com.jalralio.dianjiule.yintong.pay;

import android.app.Activity;

import com.jalralio.dianjiule.MainActivity;
import com.yintong.pay.sdk.PayService;

/**
 * 连连支付：把网页给的订单交给支付SDK，支付结果回调给网页的jsMethodName
 */
public class LianLian {

    private final Activity activity;
    private final String jsMethodName;

    public LianLian(Activity activity, String jsMethodName) {
        this.activity = activity;
        this.jsMethodName = jsMethodName;
    }

    public void doPay(String info, Activity payActivity) {
        // The callback casts the stored activity, not payActivity, so the constructor must receive
        // a MainActivity.
        PayService.pay(info, payActivity, new PayService.PayCallback() {
            @Override
            public void onPayResult(String result) {
                ((MainActivity) activity).callBackJS(jsMethodName, result);
            }
        });
    }
}
