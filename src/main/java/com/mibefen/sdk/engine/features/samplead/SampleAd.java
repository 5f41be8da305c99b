/*
 * Holds one sampled creative as the sample table stores it: the creative id, network id, format
 * id, presentation format id, format class code and the time of the sample. SampleAdDataHandler
 * builds it when saving a sample, and reads sampleTimestamp back to decide whether the creative is
 * due for another one.
 */
package com.mibefen.sdk.engine.features.samplead;

/**
 * One creative the SDK already sent a sample of: network, formats and when.
 */
public class SampleAd {
    private String creativeId;
    private int adNetwork;
    private int adFormat;
    private int presentationAdFormat;
    private int adFormatClass;
    /**
     * Milliseconds from System.currentTimeMillis at the moment the sample was saved.
     */
    private long sampleTimestamp;

    public String getCreativeId() { return creativeId; }
    public void setCreativeId(String creativeId) { this.creativeId = creativeId; }
    public int getAdNetwork() { return adNetwork; }
    public void setAdNetwork(int adNetwork) { this.adNetwork = adNetwork; }
    public int getAdFormat() { return adFormat; }
    public void setAdFormat(int adFormat) { this.adFormat = adFormat; }
    public int getPresentationAdFormat() { return presentationAdFormat; }
    public void setPresentationAdFormat(int presentationAdFormat) { this.presentationAdFormat = presentationAdFormat; }
    public int getAdFormatClass() { return adFormatClass; }
    public void setAdFormatClass(int adFormatClass) { this.adFormatClass = adFormatClass; }
    public long getSampleTimestamp() { return sampleTimestamp; }
    public void setSampleTimestamp(long sampleTimestamp) { this.sampleTimestamp = sampleTimestamp; }
}
