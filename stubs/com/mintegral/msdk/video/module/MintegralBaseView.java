// Stand-in for the Mintegral SDK's player view base (closed SDK): a layout with a campaign, a unit and a listener
// that it tells its events to.
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.video.module.a.a.f;
import com.mintegral.msdk.video.module.a.a_2;

public class MintegralBaseView extends RelativeLayout {
    protected Context a_4;
    protected CampaignEx b_3;
    protected a_2 d = new f();
    protected String unitId;

    public MintegralBaseView(Context context) {
        this(context, null);
    }

    public MintegralBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a_4 = context;
        init(context);
    }

    public void init(Context context) {
    }

    public void setCampaign(CampaignEx campaign) {
        b_3 = campaign;
    }

    public void setNotifyListener(a_2 listener) {
        d = listener;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void preLoadData() {
    }

    /** Shows the view without a template page. */
    public void defaultShow() {
        setVisibility(VISIBLE);
    }

    public void onSelfConfigurationChanged(Configuration configuration) {
    }

    public void setMatchParent() {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setWrapContent() {
        setSize(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setSize(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(size, size);
        }
        params.width = size;
        params.height = size;
        setLayoutParams(params);
    }
}
