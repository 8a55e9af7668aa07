// Stand-in for the HTTP queue library's text request (Volley's StringRequest): the answer's body as a String.
package com.a.a.a;

import com.a.a.l.ErrorListener;
import com.a.a.l.Listener;

public class StringRequest extends com.a.a.l<String> {
    private final Listener<String> listener;

    public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public StringRequest(String url, Listener<String> listener, ErrorListener errorListener) {
        this(GET, url, listener, errorListener);
    }

    @Override
    protected String parseResponse(byte[] data, String charset) throws Exception {
        return new String(data, charset);
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
