// Stand-in for Volley's RequestQueue (served only as an AAR): keeps the requests added to it.
package com.android.volley;

import java.util.ArrayList;
import java.util.List;

public class RequestQueue {
    private final List<Request<?>> queued = new ArrayList<>();

    public <T> Request<T> add(Request<T> request) {
        queued.add(request);
        return request;
    }
}
