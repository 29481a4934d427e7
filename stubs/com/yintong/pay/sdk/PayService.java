/* Stand-in for the LianLian pay SDK (billing, not served): no payment can be made here, so every
 * order is answered unpaid; only a test's own call to setPaidForTest makes it answer paid. */
package com.yintong.pay.sdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService {

    public interface PayCallback {
        void onPayResult(String result);
    }

    private static boolean paid;

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static void pay(String order, Activity activity, PayCallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret_code", paid ? "0000" : "1006");
            result.put("ret_msg", paid ? "paid" : "unpaid");
            result.put("order", order);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onPayResult(result.toString());
    }
}
