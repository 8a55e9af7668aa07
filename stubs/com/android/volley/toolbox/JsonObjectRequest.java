// Stand-in for the HTTP queue library's JSON request (Volley's JsonObjectRequest): the answer parsed as a JSONObject.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Request.ErrorListener;
import com.android.volley.Request.Listener;

import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {
    private final Listener<JSONObject> listener;

    /**
     * Unlike Volley's constructors, this one takes no JSON request body.
     */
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
