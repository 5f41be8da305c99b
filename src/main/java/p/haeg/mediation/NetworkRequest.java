/*
 * Describes one HTTP request: method, URL, headers, an optional JSON body, a cache flag and a
 * parser for the response. Both constructors end in initDefaults, which sets a form-urlencoded
 * content type and makes the request cacheable; addHeaders then merges more headers and sets the
 * flag. Equality and hashing cover method, URL, headers, body and parser but not the cache flag.
 */
package p.haeg.mediation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequest<T> {
    public final HttpMethod requestType;
    public final String url;
    public Map<String, String> headers;
    public JSONObject body;

    public boolean cacheable = true;
    public ResponseCallback<T> parser;

    public NetworkRequest(HttpMethod type, String url, ResponseCallback<T> parser) {
        this(type, url, null, parser);
    }

    public NetworkRequest(HttpMethod type, String url, JSONObject jsonObject, ResponseCallback<T> parser) {
        this.requestType = type;
        this.url = url;
        this.body = jsonObject;
        this.parser = parser;
        initDefaults();
    }

    /**
     * putAll replaces existing keys, so passing "Content-type" overrides the default; the cache
     * flag is overwritten on every call, not combined.
     */
    public void addHeaders(Map<String, String> headers, boolean cacheable) {
        this.headers.putAll(headers);
        this.cacheable = cacheable;
    }

    /**
     * Final, so subclasses cannot change the defaults applied during construction.
     */
    public final void initDefaults() {
        headers = new HashMap<>();
        headers.put("Content-type", "application/x-www-form-urlencoded");
        this.cacheable = true;
    }

    public ResponseCallback<T> getParser() {
        return parser;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getType2() {
        return requestType;
    }

    public String getTypeName() {
        return requestType.toString();
    }

    /**
     * Null when the request was built without a body, as the three-argument constructor does.
     */
    public String getBodyString() {
        return body != null ? body.toString() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkRequest<?> that = (NetworkRequest<?>) o;
        // JSONObject does not override equals, so two requests with separately built but identical
        // bodies compare unequal; only the same body instance, or null in both, matches.
        return requestType == that.requestType &&
                Objects.equals(url, that.url) &&
                Objects.equals(headers, that.headers) &&
                Objects.equals(body, that.body) &&
                Objects.equals(parser, that.parser);
    }

    public String getEncodedBody() throws UnsupportedEncodingException, JSONException {
        return JsonUtils.urlEncode(body);
    }

    public String getUrl() {
        return url;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestType, url, headers, body, parser);
    }

    /**
     * Afterwards getParser returns null, and equals and hashCode now see a null parser.
     */
    public void clearParser() {
        this.parser = null;
    }
}
