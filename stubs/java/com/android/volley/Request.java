/*
 * Stand-in for the network library's request (the library's fork cannot be had here): what to send, to which
 * service (its biz name), and how to read and deliver the answer.
 */
package com.android.volley;

import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Object tag;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** The service the request goes to; its host is a setting (see RequestQueue). */
    public String getBizName() {
        return "";
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public boolean isUseApiSix() {
        return false;
    }

    public boolean useFrameworkEncryption() {
        return false;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
