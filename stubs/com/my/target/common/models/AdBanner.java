// Stand-in for the myTarget SDK (closed ad SDK): the served ad's data that a full-screen ad keeps
// once loaded ("html" markup with its source, or a native-like ad with its texts and link).
package com.my.target.common.models;

public class AdBanner {
    private final String id;
    private final String type;
    private final String source;
    private final String trackingLink;
    private final String title;
    private final String description;

    public AdBanner(String id, String type, String source, String trackingLink, String title, String description) {
        this.id = id;
        this.type = type;
        this.source = source;
        this.trackingLink = trackingLink;
        this.title = title;
        this.description = description;
    }
}
