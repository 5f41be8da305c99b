/*
 * Contract for types that fill their event data on request and return it as a list of EventData.
 */
package p.haeg.mediation

internal interface EventsDataProvider {
    fun fillEventsData()
    fun getEventsData(): List<EventData<*>>
}
