/* Stand-in for the AndroidNetworking library: a GET request, built and then sent on a thread of its own;
 * its answer, read as a JSON array, or its failure goes to the listener on the main thread. */
package com.androidnetworking.common;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

public class ANRequest {
    private String url;
    private final StringBuilder query = new StringBuilder();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public ANRequest(String url) {
        this.url = url;
    }

    public ANRequest addPathParameter(String key, String value) {
        url = url.replace("{" + key + "}", Uri.encode(value));
        return this;
    }

    public ANRequest addQueryParameter(String key, String value) {
        query.append(query.length() == 0 ? '?' : '&').append(Uri.encode(key)).append('=').append(Uri.encode(value));
        return this;
    }

    public ANRequest addHeaders(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Tag and priority are ignored in this stub, unlike AndroidNetworking, where the tag lets
     * requests be cancelled together and the priority orders the request queue.
     */
    public ANRequest setTag(Object tag) {
        return this;
    }

    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        new Thread(() -> {
            Runnable result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
                headers.forEach(connection::setRequestProperty);
                try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    JSONArray response = new JSONArray(body.hasNext() ? body.next() : "");
                    result = () -> listener.onResponse(response);
                }
            } catch (IOException | JSONException e) {
                result = () -> listener.onError(new ANError(e));
            }
            new Handler(Looper.getMainLooper()).post(result);
        }).start();
    }
}
