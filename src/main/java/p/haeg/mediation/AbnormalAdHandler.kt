/*
 * Checks the abnormal-ad record stored for one impression and logs every field that looks wrong,
 * adding to the inherited context string as it goes so each error carries network, format and
 * impression details. When ImpressionRegistry is enabled and no force close is under way,
 * checkAbnormalAd only parks its session in the shared pendingParams and returns. processPendingAd
 * later sets isForceClosing, restores that session and runs the check for real. The check queries
 * abnormal_table by impression ID, uses the first row, and compares network, timing, block reasons
 * and IDs. A success line is logged only when the inherited failed flag stays false.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.abnormalads.AbNormalAd
import java.util.concurrent.TimeUnit

/**
 * Class responsible for handling abnormal ad-related events, validating ad information,
 * and processing the ad's data.
 * it checks, processes, and logs any issues related to the ad's integrity and behavior.
 *
 * @param adNetworkParams Ad network parameters used to build the logged context.
 * @see AdSession
 **/
internal class AbnormalAdHandler(
    var adNetworkParams: AdSession?
) : LoggerBase() {

    /**
     * State shared by every instance: pendingParams holds a single deferred session, so a second
     * deferral overwrites the first, and isForceClosing lets a check bypass the deferral.
     */
    companion object {
        private var pendingParams: AdSession? = null
        var isForceClosing = false
    }

    /**
     * Checks the abnormal ad stored for the provided impression ID and logs any problems found.
     *
     * @param impressionId The impression ID of the ad to check.
     * **/
    fun checkAbnormalAd(impressionId: String) {
        val companion = ImpressionRegistry.Companion
        companion.also {
            // Deferral happens only while the registry is enabled and no force close is running;
            // the session is kept for processPendingAd.
            if (it.isEnabled() && !isForceClosing) {
                pendingParams = adNetworkParams
                return
            }
        }
        PlayerDataTracker.reportMissingPlayerData()
        if (adNetworkParams == null) {
            logError("ABNORMAL_AD -> AdSession are empty!")
            return
        }
        // Context starts from the selected SDK display name, or stays empty when extraData is
        // null.
        context = adNetworkParams?.extraData?.let { "ABNORMAL_AD -> ${it.selectedSdk?.getDisplayName()}" } ?: ""
        val mediation = " Mediation[" + adNetworkParams?.extraData?.sdk?.getDisplayName() + "]"
        val abnormalAds: List<AbNormalAd>
        val sql =
            StringBuilder().append("SELECT * FROM ").append("abnormal_table").append(" WHERE iuuid=?")
        try {
            abnormalAds = DbHelper.getStorageManager().queryList(
                SqlQueryBuilder(sql, arrayOf(impressionId)),
                AbNormalAdMapper()
            )
        } catch (e: Exception) {
            // The mediation name is appended before each early-exit error so that error still
            // names the mediator.
            context = context + mediation
            logError("Problem when querying Abnormal from DB[$e]")
            return
        }
        if (abnormalAds.isEmpty()) {
            context = context + mediation
            logError("Abnormal is not saved in DB by impressionID[$impressionId]")
            return
        }
        // A duplicate only logs an error; the check goes on with the first row.
        if (abnormalAds.size > 1) {
            context = context + mediation
            logError("Abnormal is not unique in DB by impressionID[$impressionId] NumberOfAdsInDB[${abnormalAds.size}]")
        }
        val abnormal = abnormalAds.first()
        // A negative format class adds nothing; a class of 2 adds " ADFC[2]".
        val extendedAdNetworkInformation =
            if (abnormal.getAd_format_class() >= 0) " ADFC[${abnormal.getAd_format_class()}]" else ""
        context = context + "[${abnormal.getAd_network_ver()}, ${AdFormat.valueFrom(abnormal.getAd_format())}]$extendedAdNetworkInformation" + mediation

        val isAdNetworkRight =
            abnormal.getAd_network() == (adNetworkParams?.extraData?.selectedSdk?.getId())
        if (!isAdNetworkRight) {
            logError("Ad network is wrong")
        }
        context = context + " Block Reasons[" + abnormal.getBlocked_triggers().joinToString(separator = "|") + "] ImpUUID[$impressionId]"

        if (abnormal.getDisplay_time() <= 0) {
            logError("Display time is empty:")
        }
        // Disabling the registry here means later checks run at once instead of being deferred,
        // and the force-close block reason must then be present.
        if (companion.isEnabled()) {
            companion.setEnabled(false)
            if (abnormal.getBlocked_triggers().isEmpty()) {
                logError("Force close happened, but block reasons are empty in abnormal Ad!")
            } else {
                try {
                    // first throws NoSuchElementException when no trigger matches, which the catch
                    // below reports.
                    abnormal.getBlocked_triggers()
                        .first { it.toInt() == AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD.getId() }
                    // Worked case: block 15500 ms minus display 5500 ms gives 10000 ms, which is
                    // 10 s; toSeconds truncates, so 10999 ms is also 10 s.
                    val blockingTime =
                        abnormal.getBlock_time() - abnormal.getDisplay_time()
                    val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(blockingTime)
                    // The configured blocking time, but never below the block list minimum
                    val configBlockingTimeInSeconds =
                        MibeFenSdkManager.config?.getBlockingTime()?.coerceAtLeast(SdkConfigHolder.blockListConfig.getMinBlockingTime())
                    // A null config counts as a mismatch. With a configured 10 s and a minimum of
                    // 15 s, the expected value is 15, so a measured 10 s is logged.
                    if (configBlockingTimeInSeconds == null || seconds != configBlockingTimeInSeconds) {
                        logError("Blocking time is not correct: is[$seconds]Seconds should be[$configBlockingTimeInSeconds]")
                    }
                } catch (e: NoSuchElementException) {
                    logError("Force close happened, but block reasons does not contains[APP_EXPERIENCE_FORCE_CLOSE_AD]!")
                }
            }
        }
        if (abnormal.getCreative_id().isEmpty()) {
            logError("Creative ID is empty:")
        } else {
            if (abnormal.getCreative_id().startsWith("AH")) {
                logError("Incorrect Creative ID [Starts with AH]:")
            }
        }
        if (abnormal.getUnit_id().isEmpty()) {
            logError("Unit ID is empty:")
        }
        if (abnormal.getPimp_id().isEmpty()) {
            logError("Pimp ID is empty:")
        }
        if (abnormal.getAd_network_ver().isEmpty()) {
            logError("Ad network version is empty:")
        }
        // Reached even after earlier errors, so the success line depends only on the inherited
        // flag.
        if (!failed) {
            logInfo(StatusIcon.CHECKBOX.icon.toString() + this.context)
        }
    }


    /**
     * The flag is set before the check so it is not deferred again; if nothing is pending, the
     * flag stays true and later checks run immediately.
     */
    fun processPendingAd(impressionId: String) {
        isForceClosing = true
        pendingParams?.let {
            adNetworkParams = it
            checkAbnormalAd(impressionId)
            isForceClosing = false
            pendingParams = null
        }
    }

}
