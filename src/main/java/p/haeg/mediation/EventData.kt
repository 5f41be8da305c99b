package p.haeg.mediation

/**
 * One subscription to an [EventBus] event: the event and the callback, kept so it can be removed again.
 */
class EventData<T>(val myEvent: AdEventType, callback: ((T) -> Unit)?) {
    var myCallback: ((T) -> Unit)? = callback
        private set

    fun clearCallback() {
        myCallback = null
    }
}
