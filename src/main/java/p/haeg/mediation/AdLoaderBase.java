/*
 * Base for loading one ad of type T: it keeps the payload, result callback and request, counts
 * retries with getTypeName, and tears down by disposing the payload or by clearing the request and
 * dropping the listener.
 */
package p.haeg.mediation;

import java.util.UUID;

public abstract class AdLoaderBase<T> {

    public final AdPayload adUnit;
    public Class<T> adClass;
    public int retryCount = 0;
    public volatile UUID uuid = UUID.randomUUID();

    public TaskResultCallback<T> adListener;
    public NetworkRequest<T> adHolder;

    public AdLoaderBase(AdPayload adUnit, Class<T> tClass, TaskResultCallback<T> adListener) {
        this.adUnit = adUnit;
        this.adListener = adListener;
        this.adClass = tClass;
    }

    public abstract NetworkRequest<T> getParser();

    public abstract Class<T> getHeaders();

    public abstract boolean isCacheable();

    public UUID getType2() {
        return uuid;
    }

    public void getTypeName() {
        retryCount++;
    }

    /**
     * Allows retry counts 0, 1 and 2, so after three increments it returns false.
     */
    public boolean getBodyString() {
        return retryCount < 3;
    }

    public void getEncodedBody() {
        if (adUnit != null) {
            adUnit.dispose();
        }
    }

    public void getUrl() {
        if (adHolder != null) {
            adHolder.clearParser();
        }
        adListener = null;
    }

    /**
     * True only while at most one retry has been counted.
     */
    public boolean clearParser() {
        return retryCount <= 1;
    }

    public boolean initDefaults() {
        return retryCount > 0;
    }
}
