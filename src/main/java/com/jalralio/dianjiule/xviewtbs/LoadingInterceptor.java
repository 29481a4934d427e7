/*
 * Implemented by callers of X5WebContainerView.addLoadingInterceptor.
 */
package com.jalralio.dianjiule.xviewtbs;

/**
 * 网页内跳转的url交给它处理
 */
public interface LoadingInterceptor {
    void interceptor(String loadingUrl);
}
