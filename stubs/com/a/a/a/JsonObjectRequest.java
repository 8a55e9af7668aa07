// Stand-in for the HTTP queue library's JSON request (Volley's JsonObjectRequest): the answer parsed as a JSONObject.
package com.a.a.a;

import com.a.a.l.ErrorListener;
import com.a.a.l.Listener;

import org.json.JSONObject;

public class JsonObjectRequest extends com.a.a.l<JSONObject> {
    private final Listener<JSONObject> listener;

    public JsonObjectRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener) {
        super(url, errorListener);
        this.listener = listener;
    }

    @Override
    protected JSONObject parseResponse(byte[] data, String charset) throws Exception {
        return new JSONObject(new String(data, charset));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
