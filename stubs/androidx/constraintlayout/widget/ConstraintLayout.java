// Stand-in for androidx.constraintlayout's ConstraintLayout (Google Maven AAR): a FrameLayout whose children
// are placed against the parent's sides by a ConstraintSet (gravity, size, margins, percent size).
// Layout XML uses FrameLayout's attributes (layout_gravity, margins).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;

public class ConstraintLayout extends FrameLayout {

    /** Percent sizes set by ConstraintSet.constrainPercentWidth/Height, by view id: {width, height}. */
    final Map<Integer, float[]> percentSizes = new HashMap<>();

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float[] percent = percentSizes.get(child.getId());
            if (percent == null) continue;
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (percent[0] > 0 && width > 0) params.width = (int) (width * percent[0]);
            if (percent[1] > 0 && height > 0) params.height = (int) (height * percent[1]);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
