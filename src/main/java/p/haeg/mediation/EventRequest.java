package p.haeg.mediation;

/**
 * This class represents a request for an event, extending the AdLoaderBase class
 * with AdRequestTarget as the generic type.
 */
public class EventRequest extends AdLoaderBase<AdRequestTarget> {

	/**
	 * Constructs a new EventRequest instance.
	 *
	 * @param params   the ad payload containing necessary data for the request
	 * @param clazz    the class reference for AdRequestTarget
	 * @param listener the result callback for handling the event result
	 */
	public EventRequest(AdPayload params, Class<AdRequestTarget> clazz, TaskResultCallback<AdRequestTarget> listener) {
		super(params, clazz, listener);
	}

	@Override
	public NetworkRequest<AdRequestTarget> getParser() {
		// The URL is "https:" plus a protocol-relative base and an endpoint, both overridable by
		// config; e.g. defaults give the base followed by "event".
		return new NetworkRequest<AdRequestTarget>(HttpMethod.POST,
				"https:" + SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("apiUrl", "//gw.events-api.example/api/") +
						SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("evEndpoint", "event"),
				adUnit.toJson(), new ResponseCallback<AdRequestTarget>() {
			@Override
			public void onResult(String requestId, String requestAgent, AdRequestTarget result) {
				if (adListener != null) adListener.onResult(TaskResult.SUCCESS, requestId, result);
			}

			@Override
			public void onError(String requestId, int result, String requestAgent) {
				// On error the listener gets FAILURE with a null id and null result.
				if (adListener != null) adListener.onResult(TaskResult.FAILURE, null, null);
			}
		});
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	@Override
	public Class<AdRequestTarget> getHeaders() {
		return AdRequestTarget.class;
	}
}
