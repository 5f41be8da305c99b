// Stand-in for the Mintegral SDK's campaign (closed SDK): read from the ad server's campaign JSON.
package com.mintegral.msdk.base.entity;

import com.mintegral.msdk.out.Campaign;

import org.json.JSONObject;

public class CampaignEx extends Campaign {
    private final JSONObject json;
    private boolean hasReportAdTrackPause;

    public CampaignEx(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getVideoUrlEncode() {
        return json.optString("video_url");
    }

    public String getEndcard_url() {
        return json.optString("endcard_url");
    }

    public int getVideo_end_type() {
        return json.optInt("video_end_type", 2);
    }

    public int getPlayable_ads_without_video() {
        return json.optInt("playable_ads_without_video", 1);
    }

    public int getLinkType() {
        return json.optInt("link_type");
    }

    public int getEndcard_click_result() {
        return json.optInt("endcard_click_result");
    }

    public boolean isHasReportAdTrackPause() {
        return hasReportAdTrackPause;
    }

    public void setHasReportAdTrackPause(boolean hasReportAdTrackPause) {
        this.hasReportAdTrackPause = hasReportAdTrackPause;
    }

    /** The reward template ("rv"), or null when the campaign has none. */
    public b getRewardTemplateMode() {
        JSONObject rv = json.optJSONObject("rv");
        return rv == null ? null : new b(rv);
    }

    public static final class b {
        private final JSONObject rv;

        b(JSONObject rv) {
            this.rv = rv;
        }

        /** Orientation: 1 portrait, 2 landscape, anything else none. */
        public int b() {
            return rv.optInt("orientation");
        }

        /** The template's URL. */
        public String d() {
            return rv.optString("template_url");
        }
    }
}
