/*
 * Tells whether an image mode is one of three accepted constants, and returns false for every mode
 * when the Pangle TTAdConstant class is absent. Example: 15 passes, 3 fails.
 */
package p.haeg.mediation

object PangleImageModeChecker {

    private const val PANGLE_AD_CONSTANT_CLASS = "com.bytedance.sdk.openadsdk.TTAdConstant"

    private const val IMAGE_MODE_LARGE_IMG_LOGO = 5
    private const val IMAGE_MODE_SMALL_IMG = 15
    private const val IMAGE_MODE_VIDEO = 50

    fun isSupportedImageMode(imageMode: Int): Boolean {
        if (!ClassAvailability.isClassPresent(PANGLE_AD_CONSTANT_CLASS)) {
            return false
        }

        return imageMode == IMAGE_MODE_LARGE_IMG_LOGO ||
                imageMode == IMAGE_MODE_SMALL_IMG ||
                imageMode == IMAGE_MODE_VIDEO
    }
}
