package com.news.astrology.utility;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.news.astrology.application.MyApplication;

import java.util.Map;

/**
 * The screens' way to the backend.
 */
public class Common {

    /**
     * The context is not kept; every request goes to the application's single queue.
     */
    public Common(Context context) {
    }

    /**
     * Posts params as form fields to url; the answer or the error goes to the matching listener on
     * the main thread.
     */
    public void makePostRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // params is handed back itself, not copied, and sent as the POST's form fields.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Queued on the application's queue, which the tests cancel between runs.
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
