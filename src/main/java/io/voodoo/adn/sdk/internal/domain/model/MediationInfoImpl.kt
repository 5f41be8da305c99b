/*
 * Mutable holder for the mediation type, which starts as AdnMediationType.NONE.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnMediationType

class MediationInfoImpl : MediationInfo {
    override var mediationType: AdnMediationType = AdnMediationType.NONE
}
