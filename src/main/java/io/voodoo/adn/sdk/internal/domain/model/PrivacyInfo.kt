/*
 * Holds privacy flags; user info needs consent and no COPPA, while device info needs consent only
 * under ads enforcement.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal class PrivacyInfo {

    var hasCoppa: Boolean = false
    var isAdsEnforcement: Boolean = false
    var hasUserConsent: Boolean = true

    fun canSendUserInfo(): Boolean {
        return !hasCoppa && hasUserConsent
    }

    fun canSendDeviceInfo(): Boolean {
        return !isAdsEnforcement || hasUserConsent
    }
}
