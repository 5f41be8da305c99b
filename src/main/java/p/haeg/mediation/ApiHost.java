package p.haeg.mediation;

/**
 * The SDK's backend hosts in the code are placeholders; the setting "mibefen.backend" (a system
 * property such as "https://127.0.0.1:8443") sends every request to that origin instead, keeping the
 * request's path.
 */
public final class ApiHost {
    public static final String SETTING = "mibefen.backend";

    private ApiHost() {
    }

    public static String resolve(String url) {
        String backend = System.getProperty(SETTING);
        if (backend == null || backend.isEmpty() || url == null) return url;
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        return backend + (pathStart < 0 ? "/" : url.substring(pathStart));
    }
}
