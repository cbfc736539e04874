/* Stand-in for the AndroidNetworking library, which no registry reachable here serves:
 * only the members that the rooms call, sending each request for real. */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest get(String url) {
        return new ANRequest(url);
    }
}
