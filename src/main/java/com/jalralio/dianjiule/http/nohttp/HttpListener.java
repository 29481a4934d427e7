/*
 * Callback pair for request results. Each call carries the what number, which lets one listener
 * tell its requests apart.
 */
package com.jalralio.dianjiule.http.nohttp;

import com.yolanda.nohttp.rest.Response;

/**
 * 请求结果的回调，在主线程调用
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
