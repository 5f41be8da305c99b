/*
 * Keeps a rolling window of polling durations, dropping the oldest once the count exceeds
 * AdapterManager's max stats, and averages what remains.
 */
package p.haeg.mediation

data class DynamicPollerStats(
    private val polling_durations: MutableList<Long> = mutableListOf(),
) {
    fun addDuration(duration: Long) {
        polling_durations.add(duration)
        if (polling_durations.size > AdapterManager.getInstance().getMaxStats()) {
            polling_durations.removeFirst()
        }
    }

    fun getAverageDuration(defaultDuration: Long) =
        if (polling_durations.isNotEmpty()) {
            // The mean is truncated: 100 and 101 average 100.5 and give 100.
            polling_durations.average().toLong()
        } else {
            defaultDuration
        }
}
