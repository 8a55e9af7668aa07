// Stand-in for the HTTP queue library's request (Volley's Request): URL, tag and cancel; subclasses parse and deliver.
package com.android.volley;

public abstract class Request<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * Errors arrive here as any Exception, while Volley's error listener receives a VolleyError.
     */
    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    private final String url;
    private final ErrorListener errorListener;
    private Object tag;
    private volatile boolean canceled;

    public Request(String url, ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() { return tag; }

    public String getUrl() { return url; }

    public void cancel() { canceled = true; }

    public boolean isCanceled() { return canceled; }

    // Runs on the worker thread with a 2xx answer.
    protected abstract T parseResponse(byte[] data, String charset) throws Exception;

    // Runs on the main thread.
    protected abstract void deliverResponse(T response);

    public void deliverError(Exception error) {
        if (errorListener != null) errorListener.onErrorResponse(error);
    }
}
