/*
 * Holds a process-wide enabled flag and a shared, insertion-ordered impressionMap in its
 * companion. Impression work goes to a new AbnormalAdHandler on each call: tracking checks an
 * impression id against a session, and clearing processes it with no session.
 */
package p.haeg.mediation

class ImpressionRegistry : PlaceholderAdapter() {

    companion object {
        private var enabled: Boolean = false
        val impressionMap: MutableMap<Any, Map<Any, Any>> = LinkedHashMap()
        fun setEnabled(value: Boolean) {
            enabled = value
        }

        fun isEnabled(): Boolean {
            return enabled
        }
    }


    fun clearImpression(impressionId: String) {
        AbnormalAdHandler(null).also {
            it.processPendingAd(impressionId)
        }
    }

    fun trackImpression(adNetworkParams: AdSession, impressionId: String) {
        AbnormalAdHandler(adNetworkParams).also {
            it.checkAbnormalAd(impressionId)
        }
    }
}
