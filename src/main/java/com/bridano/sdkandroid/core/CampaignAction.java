package com.bridano.sdkandroid.core;

import java.io.Serializable;

/**
 * A custom entry of the web page's action sheet: its label and the URL it opens.
 */
public class CampaignAction implements Serializable {

    private final String label;
    private final String url;

    public CampaignAction(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
