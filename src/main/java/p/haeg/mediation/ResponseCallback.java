/*
 * Callback for a request keyed by id: onResult delivers an entity type and a typed result, onError
 * an int code and a message.
 */
package p.haeg.mediation;

public interface ResponseCallback<T> {

	void onResult(String id, String entityType, T result);

	void onError(String id, int code, String errorMessage);

}
