/*
 * Stand-in for the network library's interceptor hook (the library's fork cannot be had here): the queue asks
 * it which requests to watch and tells it how they end.
 */
package com.android.volley;

public interface RequestIntercepter {
    boolean isNetworkReachable();

    boolean isRequestOnIntercept(String url, String tag);

    void networkOnStart(String url, String tag, String requestId);

    void networkOnSuccess(String url, String tag, int statusCode, String requestId);

    void networkOnFail(String url, String tag, String requestId, int errorCode, String errorType);

    void networkOnTimeoutFail(String url, String tag, String requestId, int errorCode, String errorType);

    void networkOnCodeFail(String url, String tag, String requestId, String errorType, int resultCode, String requestParameters);
}
