/*
 * Mutable holder for token parameters as a map or a JSON string, both initially null.
 */
package io.voodoo.adn.sdk.internal.domain.model

class ExtraParametersImpl : ExtraParameters {
    override var tokenParams: Map<String, Any>? = null
    override var tokenJsonParams: String? = null
}
