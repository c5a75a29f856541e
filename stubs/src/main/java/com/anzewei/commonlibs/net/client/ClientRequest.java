// Stand-in for the commonlibs ClientRequest: the url and params of a request.
package com.anzewei.commonlibs.net.client;

import java.util.Map;

public class ClientRequest {
    private final String mUrl;
    private final Map<String, String> mQuery;

    public ClientRequest(String url, Map<String, String> query) {
        mUrl = url;
        mQuery = query;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getQuery() {
        return mQuery;
    }
}
