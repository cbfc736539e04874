/* Stand-in for the AndroidNetworking library: told on the main thread how a request ended. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONArray;

public interface JSONArrayRequestListener {

    void onResponse(JSONArray response);

    void onError(ANError error);
}
