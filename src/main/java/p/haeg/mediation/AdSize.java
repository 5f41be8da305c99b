/*
 * Holds a width and height in dp that cannot change after construction. Missing or unreadable
 * values are replaced by the format's defaults from the adapter manager's StatsTracker.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * An ad's size in dp; a format's default size when the ad gives none.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AdSize(AdFormat adFormat, int width, int height) {
        // The format is not used here; the given width and height are kept as passed.
        this(width, height);
    }

    public AdSize(AdFormat adFormat, Object width, Object height) {
        // Each side falls back on its own, so width 320 with height "abc" gives 320 by the
        // format's default height.
        this(toInt(width, defaults().getWidth(adFormat)), toInt(height, defaults().getHeight(adFormat)));
    }

    public AdSize(AdFormat adFormat) {
        this(defaults().getWidth(adFormat), defaults().getHeight(adFormat));
    }

    /** The remote configuration's default sizes, as the adapter manager loaded them. */
    private static StatsTracker defaults() {
        StatsTracker tracker = AdapterManager.getInstance().getStatsTracker();
        if (tracker == null) {
            // Each call builds and fills its own tracker while none is loaded, so the Object
            // constructor may build two.
            tracker = new StatsTracker();
            tracker.loadSizes();
        }
        return tracker;
    }

    private static int toInt(Object value, int fallback) {
        // Numbers are truncated (50.9 gives 50) and strings are trimmed (" 50 " gives 50), but
        // "50.5" fails to parse and takes the fallback.
        if (value instanceof Number) return ((Number) value).intValue();
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
