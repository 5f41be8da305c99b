package p.haeg.mediation;

import com.google.gson.Gson;

/**
 * One answer of the SDK's API: its code and text, handed to the request's callback as a result
 * (2xx, the text parsed into the response class when there is one) or as an error.
 */
public class HttpResponse<T> {
    private static final Gson GSON = new Gson();
    public final int code;
    public final String text;
    public final Class<T> responseClass;
    public final ResponseCallback<T> parser;

    public HttpResponse(int code, String text, Class<T> responseClass, ResponseCallback<T> parser) {
        this.code = code;
        this.text = text;
        this.responseClass = responseClass;
        this.parser = parser;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public boolean needsProcessing() {
        return parser != null;
    }

    public void process() {
        if (!isSuccessful()) {
            parser.onError(text, code, text);
            return;
        }
        T data = null;
        if (responseClass != null && responseClass != Object.class && text != null && !text.isEmpty()) {
            try {
                data = GSON.fromJson(text, responseClass);
            } catch (RuntimeException e) {
                MibeFenLogger.ignoreError(e);
            }
        }
        parser.onResult(text, String.valueOf(code), data);
    }
}
