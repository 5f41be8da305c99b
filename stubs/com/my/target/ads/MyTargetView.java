// Stand-in for the myTarget SDK (closed ad SDK): the banner view and its listener.
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.my.target.common.models.IAdLoadingError;

/**
 * Only keeps a listener; unlike myTarget's view, it never loads an ad.
 */
public class MyTargetView extends FrameLayout {
    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(IAdLoadingError error, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
    }

    public MyTargetViewListener getListener() {
        return listener;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }
}
