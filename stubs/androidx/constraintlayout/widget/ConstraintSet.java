// Stand-in for androidx.constraintlayout's ConstraintSet (Google Maven AAR): constraints of children to their
// parent's sides, applied to the stand-in ConstraintLayout as FrameLayout gravity, size and margins.
package androidx.constraintlayout.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;

public class ConstraintSet {
    public static final int PARENT_ID = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int START = 6;
    public static final int END = 7;

    private static final class Constraint {
        final boolean[] sides = new boolean[8];
        final int[] margins = new int[8];
        Integer width;
        Integer height;
        float percentWidth;
        float percentHeight;
    }

    private final Map<Integer, Constraint> constraints = new HashMap<>();

    private Constraint get(int viewId) {
        Constraint constraint = constraints.get(viewId);
        if (constraint == null) {
            constraint = new Constraint();
            constraints.put(viewId, constraint);
        }
        return constraint;
    }

    public void clone(ConstraintLayout layout) {
        constraints.clear();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Views without an id are skipped, unlike the library, which throws when a child of
            // the layout has no id.
            if (child.getId() == View.NO_ID) continue;
            Constraint constraint = get(child.getId());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
            int gravity = params.gravity == -1 ? Gravity.TOP | Gravity.START : params.gravity;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK;
            constraint.sides[TOP] = vertical != Gravity.BOTTOM;
            constraint.sides[BOTTOM] = vertical == Gravity.BOTTOM || vertical == Gravity.CENTER_VERTICAL;
            constraint.sides[START] = horizontal != Gravity.RIGHT;
            constraint.sides[END] = horizontal == Gravity.RIGHT || horizontal == Gravity.CENTER_HORIZONTAL;
            constraint.margins[TOP] = params.topMargin;
            constraint.margins[BOTTOM] = params.bottomMargin;
            constraint.margins[START] = params.getMarginStart();
            constraint.margins[END] = params.getMarginEnd();
            constraint.width = params.width;
            constraint.height = params.height;
            float[] percent = layout.percentSizes.get(child.getId());
            if (percent != null) {
                constraint.percentWidth = percent[0];
                constraint.percentHeight = percent[1];
            }
        }
    }

    public void clear(int viewId, int anchor) {
        get(viewId).sides[anchor] = false;
    }

    /**
     * Only the starting side is marked, and endId and endSide are ignored, so every connection
     * acts as one to the parent, unlike the library, which links to the given view's side.
     */
    public void connect(int startId, int startSide, int endId, int endSide) {
        get(startId).sides[startSide] = true;
    }

    public void setMargin(int viewId, int anchor, int value) {
        get(viewId).margins[anchor] = value;
    }

    public void constrainWidth(int viewId, int width) {
        get(viewId).width = width;
    }

    public void constrainHeight(int viewId, int height) {
        get(viewId).height = height;
    }

    public void constrainPercentWidth(int viewId, float percent) {
        get(viewId).percentWidth = percent;
    }

    public void constrainPercentHeight(int viewId, float percent) {
        get(viewId).percentHeight = percent;
    }

    /**
     * Only TOP, BOTTOM, START and END are read here, so LEFT and RIGHT constraints have no effect,
     * unlike the library.
     */
    public void applyTo(ConstraintLayout layout) {
        for (Map.Entry<Integer, Constraint> entry : constraints.entrySet()) {
            View child = layout.findViewById(entry.getKey());
            if (child == null || child.getParent() != layout) continue;
            Constraint c = entry.getValue();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
            int vertical = c.sides[TOP] && c.sides[BOTTOM] ? Gravity.CENTER_VERTICAL
                    : c.sides[BOTTOM] ? Gravity.BOTTOM : Gravity.TOP;
            int horizontal = c.sides[START] && c.sides[END] ? Gravity.CENTER_HORIZONTAL
                    : c.sides[END] ? Gravity.END : Gravity.START;
            params.gravity = vertical | horizontal;
            params.topMargin = c.margins[TOP];
            params.bottomMargin = c.margins[BOTTOM];
            params.setMarginStart(c.margins[START]);
            params.setMarginEnd(c.margins[END]);
            if (c.width != null) params.width = c.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : c.width;
            if (c.height != null) params.height = c.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : c.height;
            if (c.percentWidth > 0 || c.percentHeight > 0) {
                layout.percentSizes.put(entry.getKey(), new float[]{c.percentWidth, c.percentHeight});
            }
            child.setLayoutParams(params);
        }
        layout.requestLayout();
    }
}
