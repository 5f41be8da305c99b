/*
 * Converts between sp and pixels using the display's scaledDensity after snapping it up to 1, 1.5,
 * 2 or 3, or leaving it as is above 3. Both directions round by adding 0.5 before the int cast.
 * Each "Rounded" method computes the same expression as its unrounded twin.
 */
package com.mitanor.archiver.realname;

import android.content.Context;

public class DensityUtils {

  public static int spToPx(Context context, float sp) {
    // Example: 15 sp at scale 1.5 gives 22.5 + 0.5 = 23 px.
    return (int) (sp * getScaledDensity(context) + 0.5f);
  }

  public static float getScaledDensity(Context context) {
    return normalizeScale(context.getResources().getDisplayMetrics().scaledDensity);
  }

  public static int pxToSp(Context context, float px) {
    return (int) (px / getScaledDensity(context) + 0.5f);
  }

  public static int pxToSpRounded(Context context, float px) {
    return (int) (px / getScaledDensity(context) + 0.5f);
  }

  public static int spToPxRounded(Context context, float sp) {
    return (int) (sp * getScaledDensity(context) + 0.5f);
  }

  private static float normalizeScale(float raw) {
    // Each value rounds up to the next bucket; for example, 1.3 becomes 1.5 and 2.625 becomes 3.
    // Anything at or below 1 becomes 1, so the divisor in pxToSp is never below 1.
    return raw <= 1 ? 1f : raw <= 1.5 ? 1.5f : raw <= 2 ? 2f : raw <= 3 ? 3f : raw;
  }

}
