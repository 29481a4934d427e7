/* Stand-in for the maker's social SDK (sign-in and share services, not served): each call is answered
 * through callBackJSData with its type and that nothing is signed in or shared here. */
package com.jalralio.sdk.sdkapi;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class XviewApi {

    private final XviewCallBackApi.CallBackJSData callBack;

    private XviewApi(XviewCallBackApi.CallBackJSData callBack) {
        this.callBack = callBack;
    }

    public static XviewApi get(Activity activity, SocialApi socialApi, XviewCallBackApi.CallBackJSData callBack) {
        return new XviewApi(callBack);
    }

    public void xviewCallbackMethodWithType(String data, String name, int type) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("type", type);
            answer.put("code", "-1");
            answer.put("msg", "no sign-in or share service here");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.callBackJSData(answer.toString(), name);
    }
}
