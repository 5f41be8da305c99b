package p.haeg.mediation

import java.util.UUID

/**
 * This process's id in the rows it writes, so rows written by other (ended) processes can be told apart.
 */
object ProcessIdentity {
    private val processUuid: UUID = UUID.randomUUID()

    fun getProcessUuid(): UUID = processUuid
}
