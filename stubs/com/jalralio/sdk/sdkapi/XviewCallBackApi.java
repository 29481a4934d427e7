/* Stand-in for the maker's social SDK (sign-in and share services, not served): its answer callback. */
package com.jalralio.sdk.sdkapi;

public interface XviewCallBackApi {

    interface CallBackJSData {
        void callBackJSData(String msg, String jsName);
    }
}
