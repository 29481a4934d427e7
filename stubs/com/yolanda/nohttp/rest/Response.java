/* Stand-in for NoHttp's response (not served by any registry): only the result body. */
package com.yolanda.nohttp.rest;

public interface Response<T> {
    T get();
}
