package p.haeg.mediation;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of requests to the SDK's API (init, stats, events, reports). Requests posted before the
 * SDK's init succeeded wait until {@link #start()}; a request that got no answer is tried again,
 * up to its retry limit.
 */
public class ApiRequestQueue {
    private static ApiRequestQueue instance;
    private final List<AdLoaderBase<?>> pending = new ArrayList<>();
    private boolean started;

    public static synchronized ApiRequestQueue getInstance() {
        if (instance == null) instance = new ApiRequestQueue();
        return instance;
    }

    public void start() {
        List<AdLoaderBase<?>> waiting;
        synchronized (this) {
            started = true;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (AdLoaderBase<?> request : waiting) send(request);
    }

    public void post(AdLoaderBase<?> request) {
        synchronized (this) {
            if (!started) {
                pending.add(request);
                return;
            }
        }
        send(request);
    }

    public void submit(AdLoaderBase<?> request) {
        post(request);
    }

    private <T> void send(AdLoaderBase<T> request) {
        request.getTypeName();
        NetworkRequest<T> networkRequest = request.getParser();
        request.adHolder = networkRequest;
        TaskExecutor.getInstance().executeWithCallback(new HttpTask<>(networkRequest, request.getHeaders()), response -> {
            if (response == null && request.getBodyString()) {
                send(request);
            }
        });
    }
}
