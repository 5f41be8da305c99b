/*
 * Turns an ad container into an adapter factory through one method.
 */
package p.haeg.mediation

interface AdMetaDataFactory {
    fun createFactory(metaDataExtractor: AdContainer<*>): AdapterFactory
}
