/*
 * Holds one shown ad as a row of the abnormal-ads table, with public fields that AbNormalAdFlow
 * changes as the ad's events arrive. The getters and setters only read or write those fields. The
 * time fields start at -1 and are filled in as the ad is displayed, closed, reported and blocked.
 */
package com.mibefen.sdk.engine.features.abnormalads;

import java.util.ArrayList;
import java.util.List;

/**
 * One shown ad as the abnormal-ads table keeps it (field names are the report's JSON keys): its
 * process and impression, creative, unit, network, format, what happened to it and when.
 */
public class AbNormalAd {
    public long _id;
    public String pimp_id;
    public String imp_id;
    public String creative_id;
    public String unit_id;
    public int ad_type;
    public int ad_format;
    public int ad_format_class;
    public int ad_network;
    public String ad_network_ver;
    public boolean clicked;
    public boolean closed;
    public boolean killed;
    public boolean blocked;
    /**
     * Starts as an empty list rather than null, so block reasons can be appended at once; the flow
     * adds each reason id only if it is not already there.
     */
    public List<String> blocked_triggers = new ArrayList<>();
    public int clicks;
    public long duration;
    /**
     * -1 means the time is not recorded yet; the flow sets display_time and block_time only while
     * they are still -1, so the first display and the first block are kept, and it computes
     * duration only after display_time is set.
     */
    public long display_time = -1;
    public long end_time = -1;
    public long reported_time = -1;
    public long block_time = -1;
    public long last_seen;
    public int number_of_seen;
    /**
     * These two flags are transient, so any serializer that honours the modifier leaves them out
     * of the stored or reported row.
     */
    public transient boolean forceClosed;
    public transient boolean failed;

    public long getDisplay_time() { return display_time; }
    public String getCreative_id() { return creative_id; }
    public String getImp_id() { return imp_id; }
    public String getUnit_id() { return unit_id; }
    public String getPimp_id() { return pimp_id; }
    public String getAd_network_ver() { return ad_network_ver; }
    public int getAd_type() { return ad_type; }
    public int getAd_format() { return ad_format; }
    public int getAd_format_class() { return ad_format_class; }
    public int getAd_network() { return ad_network; }
    public List<String> getBlocked_triggers() { return blocked_triggers; }
    public long getBlock_time() { return block_time; }
    public void setLast_seen(long lastSeen) { last_seen = lastSeen; }
    public void setNumber_of_seen(int numberOfSeen) { number_of_seen = numberOfSeen; }
    public boolean isForceClosed() { return forceClosed; }
    public void setForceClosed(boolean forceClosed) { this.forceClosed = forceClosed; }
    public boolean isFailed() { return failed; }
}
