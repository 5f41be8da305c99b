/*
 * User info needs consent and no COPPA flag. Device info is blocked only when enforcement is on
 * without consent, and defaults allow both.
 */
package io.voodoo.adn.sdk.internal.domain.model

class PrivacyInfoImpl : PrivacyInfo {
    override var hasCoppa = false
    override var isAdsEnforcement: Boolean = false
    override var hasUserConsent: Boolean = true

    override fun canSendUserInfo(): Boolean = !hasCoppa && hasUserConsent

    override fun canSendDeviceInfo(): Boolean = !isAdsEnforcement || hasUserConsent
}
