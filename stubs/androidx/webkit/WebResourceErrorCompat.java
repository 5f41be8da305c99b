// Stand-in for androidx.webkit's WebResourceErrorCompat (Google Maven AAR): an error code and its description.
package androidx.webkit;

public class WebResourceErrorCompat {
    private final int errorCode;
    private final CharSequence description;

    WebResourceErrorCompat(int errorCode, CharSequence description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CharSequence getDescription() {
        return description;
    }
}
