// Stand-in for the Mintegral SDK's report entity (closed SDK): fields of one report, written as a query string.
package com.mintegral.msdk.base.entity;

public class p {
    private String key = "";
    private String desc = "";
    private String template = "";
    private String unitId = "";
    private String campaignId = "";
    private int networkType;
    private String networkTypeName = "";

    public void l(String key) {
        this.key = key;
    }

    public void h(String desc) {
        this.desc = desc;
    }

    public void g(String template) {
        this.template = template;
    }

    public void j(String unitId) {
        this.unitId = unitId;
    }

    public void k(String campaignId) {
        this.campaignId = campaignId;
    }

    public void a(int networkType) {
        this.networkType = networkType;
    }

    public void n(String networkTypeName) {
        this.networkTypeName = networkTypeName;
    }

    public static String b(p e) {
        return "key=" + e.key + "&desc=" + e.desc + "&template=" + e.template + "&unit_id=" + e.unitId
                + "&cid=" + e.campaignId + "&network_type=" + e.networkType + "&network_str=" + e.networkTypeName;
    }
}
