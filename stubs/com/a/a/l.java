// Stand-in for the HTTP queue library's request (Volley's Request, shortened com.a.a.l): URL, method, body, tag and cancel; subclasses parse and deliver.
package com.a.a;

import java.util.Collections;
import java.util.Map;

public abstract class l<T> {
    public static final int GET = 0, POST = 1, PUT = 2, DELETE = 3;

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    private final int method;
    private final String url;
    private final ErrorListener errorListener;
    private Object tag;
    private volatile boolean canceled;

    public l(int method, String url, ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public l<?> a(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() { return tag; }

    public int getMethod() { return method; }

    public String getUrl() { return url; }

    public void cancel() { canceled = true; }

    public boolean isCanceled() { return canceled; }

    public Map<String, String> getHeaders() { return Collections.emptyMap(); }

    public byte[] getBody() { return null; }

    public String getBodyContentType() { return "application/x-www-form-urlencoded; charset=UTF-8"; }

    // Runs on the worker thread with a 2xx answer.
    protected abstract T parseResponse(byte[] data, String charset) throws Exception;

    // Runs on the main thread.
    protected abstract void deliverResponse(T response);

    public void deliverError(Exception error) {
        if (errorListener != null) errorListener.onErrorResponse(error);
    }
}
