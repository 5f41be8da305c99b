package p.haeg.mediation

object PlayerDataTracker: LoggerBase() {
    private var playerData: PlayerParams? = null

    fun reportMissingPlayerData() {
        // Logs only when playerData is null; nothing in this object ever assigns it, so as
        // shown it stays null.
        if (playerData == null) {
            logError("ON_AD_PLAYER_DATA_READY did not happened at all, so couldn't extract even object for player extraction!")
        }
    }
}
