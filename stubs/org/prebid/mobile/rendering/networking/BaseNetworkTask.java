// Stand-in for the Prebid Mobile SDK (AAR only): a finished request to the bid server and its result.
package org.prebid.mobile.rendering.networking;

public class BaseNetworkTask {
    public static class GetUrlResult {
        public String responseString;
    }

    private final GetUrlResult result = new GetUrlResult();

    public BaseNetworkTask(String responseString) {
        result.responseString = responseString;
    }

    public GetUrlResult get() {
        return result;
    }
}
