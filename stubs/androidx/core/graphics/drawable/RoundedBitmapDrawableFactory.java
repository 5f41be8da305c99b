// Stand-in for androidx.core's RoundedBitmapDrawableFactory (Google Maven AAR).
package androidx.core.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;

public final class RoundedBitmapDrawableFactory {
    private RoundedBitmapDrawableFactory() {
    }

    public static RoundedBitmapDrawable create(Resources res, Bitmap bitmap) {
        // Ignores res, whose density the library applies.
        return new RoundedBitmapDrawable(bitmap);
    }
}
