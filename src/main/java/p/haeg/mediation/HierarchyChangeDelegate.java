package p.haeg.mediation;

import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

/**
 * Spreads one OnHierarchyChangeListener over a whole view subtree. When a ViewGroup is added, it
 * installs itself on that group and replays the group's existing children. On removal, it walks
 * the subtree depth-first and detaches itself before forwarding. Installing replaces any listener
 * a descendant already had.
 */
public final class HierarchyChangeDelegate implements ViewGroup.OnHierarchyChangeListener  {
    public ViewGroup.OnHierarchyChangeListener delegate;

    public HierarchyChangeDelegate(ViewGroup.OnHierarchyChangeListener delegate) {
        this.delegate = Objects.requireNonNull(delegate, "Delegate must not be null.");
    }

    public static HierarchyChangeDelegate wrap(ViewGroup.OnHierarchyChangeListener delegate) {
        return new HierarchyChangeDelegate(delegate);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            vg.setOnHierarchyChangeListener(this);
            // Children already present are reported as added, so the delegate sees the whole
            // subtree and not only later changes.
            for (int i = 0; i < vg.getChildCount(); i++) {
                onChildViewAdded(vg, vg.getChildAt(i));
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            // Children are reported before the group itself, the reverse of the order used on add.
            for (int i = 0; i < vg.getChildCount(); i++) {
                onChildViewRemoved(vg, vg.getChildAt(i));
            }
            vg.setOnHierarchyChangeListener(null);
        }
        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }

    /**
     * The traversal keeps installing and removing itself after this, and only forwarding stops.
     * That is why both callbacks null-check even though the constructor rejects null.
     */
    public void clearDelegate() {
        delegate = null;
    }
}
