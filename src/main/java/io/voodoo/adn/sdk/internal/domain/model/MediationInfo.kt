/*
 * Mutable holder for the mediation type, NONE until set.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnMediationType

class MediationInfo {
    var mediationType: AdnMediationType = AdnMediationType.NONE
}
