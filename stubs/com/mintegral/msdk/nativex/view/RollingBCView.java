// Stand-in for the Mintegral SDK's rolling native-ad strip (closed SDK): one page a frame, the next page on
// each tap, told to the flip listener.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;

public class RollingBCView extends LinearLayout {
    private NativeListener.FilpListener filpListener;
    private int current;

    public RollingBCView(Context context) {
        super(context);
    }

    public void setFilpListening(NativeListener.FilpListener filpListener) {
        this.filpListener = filpListener;
    }

    public void setData(List<Frame> frames, Context context, String packageName, MTGNativeRollView.ViewProvider viewProvider) {
        removeAllViews();
        for (int i = 0; i < frames.size(); i++) {
            View page = viewProvider.getView();
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(page);
        }
        current = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP || getChildCount() == 0) {
            return true;
        }
        getChildAt(current).setVisibility(GONE);
        current = (current + 1) % getChildCount();
        getChildAt(current).setVisibility(VISIBLE);
        if (filpListener != null) {
            filpListener.filpEvent(current);
        }
        return true;
    }
}
