/*
 * Fires VAST tracking URLs for a linear creative. Event lists such as click, mute or skip go to
 * the VastTracker on the matching track call. Start, quartile, complete and progress entries
 * become time- or percent-based milestones that trackProgress fires as playback passes them. The
 * init block splits these milestones into two lists sorted by offset, and two counters record how
 * many of each have fired, so repeated trackProgress calls move forward without resending. Click
 * and closeLinear lists are cleared after their first send, while other event lists are sent on
 * every call.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.tracker

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastOffset
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastLinearTrackingModel
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastProgressTrackingModel

internal class LinearVastTracker(
    private var click: List<String>?,
    creativeView: List<String>?,
    start: List<String>?,
    firstQuartile: List<String>?,
    midpoint: List<String>?,
    thirdQuartile: List<String>?,
    complete: List<String>?,
    private val mute: List<String>?,
    private val unMute: List<String>?,
    private val pause: List<String>?,
    private val resume: List<String>?,
    private val rewind: List<String>?,
    private val skip: List<String>?,
    private var closeLinear: List<String>?,
    progress: List<VastProgressTrackingModel>?,
    private val vastTracker: VastTracker = VastTracker(),
) {

    /**
     * Both lists are sorted ascending by offset in init and never change afterwards.
     */
    private val absoluteTrackers: List<AbsoluteProgressTracker>
    private val percentageTrackers: List<PercentageProgressTracker>

    /**
     * Each counter is the number of fired entries at the front of its sorted list, which is the
     * index where the next trackProgress search starts; counters only grow, so seeking back never
     * refires a milestone.
     */
    private var absoluteTrackerItemsHandled: Int = 0
    private var percentageTrackerItemsHandled: Int = 0

    init {
        val absoluteTrackerList = mutableListOf<AbsoluteProgressTracker>()
        val percentageTrackerList = mutableListOf<PercentageProgressTracker>()

        // creativeView and start get offset 0, so they fire on the first trackProgress call with a
        // non-negative position.
        creativeView?.mapTo(absoluteTrackerList) {
            AbsoluteProgressTracker(it, 0L)
        }
        start?.mapTo(absoluteTrackerList) {
            AbsoluteProgressTracker(it, 0L)
        }

        firstQuartile?.mapTo(percentageTrackerList) {
            PercentageProgressTracker(it, 25)
        }
        midpoint?.mapTo(percentageTrackerList) {
            PercentageProgressTracker(it, 50)
        }
        thirdQuartile?.mapTo(percentageTrackerList) {
            PercentageProgressTracker(it, 75)
        }
        complete?.mapTo(percentageTrackerList) {
            PercentageProgressTracker(it, 100)
        }

        // Custom progress entries join whichever list matches their offset kind, so the sort below
        // orders them together with the standard milestones.
        progress?.forEach {
            when (it.offset) {
                is VastOffset.Time -> {
                    absoluteTrackerList.add(
                        AbsoluteProgressTracker(it.url, it.offset.millis)
                    )
                }

                is VastOffset.Percents -> {
                    percentageTrackerList.add(
                        PercentageProgressTracker(it.url, it.offset.percents)
                    )
                }
            }
        }

        // sortBy is stable, so equal offsets keep insertion order, e.g. creativeView URLs stay
        // before start URLs at 0 ms.
        if (absoluteTrackerList.size > 1) {
            absoluteTrackerList.sortBy { it.millis }
        }
        absoluteTrackers = absoluteTrackerList

        if (percentageTrackerList.size > 1) {
            percentageTrackerList.sortBy { it.percents }
        }
        percentageTrackers = percentageTrackerList
    }

    fun trackClick(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        click?.let {
            vastTracker.track(
                urls = it,
                error = null,
                contentPlayHead = contentPlayHead,
                assetUri = assetUri,
            )
            // Clearing the list makes click tracking fire only on the first call; later calls do
            // nothing.
            click = null
        }
    }

    fun trackDismiss(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        closeLinear?.let {
            vastTracker.track(
                urls = it,
                error = null,
                contentPlayHead = contentPlayHead,
                assetUri = assetUri,
            )
            // closeLinear is likewise sent at most once.
            closeLinear = null
        }
    }

    fun trackMute(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        // Unlike click, mute and the other player events below keep their lists, so every call
        // resends them.
        mute?.let {
            vastTracker.track(
                urls = it,
                error = null,
                contentPlayHead = contentPlayHead,
                assetUri = assetUri,
            )
        }
    }

    fun trackUnMute(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        unMute?.let {
            vastTracker.track(
                urls = it,
                error = null,
                contentPlayHead = contentPlayHead,
                assetUri = assetUri,
            )
        }
    }

    fun trackPause(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        pause?.let {
            vastTracker.track(
                urls = it,
                error = null,
                contentPlayHead = contentPlayHead,
                assetUri = assetUri,
            )
        }
    }

    fun trackResume(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        resume?.let {
            vastTracker.track(
                urls = it,
                error = null,
                contentPlayHead = contentPlayHead,
                assetUri = assetUri,
            )
        }
    }

    fun trackRewind(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        rewind?.let {
            vastTracker.track(
                urls = it,
                error = null,
                contentPlayHead = contentPlayHead,
                assetUri = assetUri,
            )
        }
    }

    fun trackSkip(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        skip?.let {
            vastTracker.track(
                urls = it,
                error = null,
                contentPlayHead = contentPlayHead,
                assetUri = assetUri,
            )
        }
    }

    fun trackProgress(
        assetUri: String? = null,
        positionMillis: Int,
        durationMillis: Int,
    ) {
        // Double division: 5000 of 20000 ms gives 25.0, which fires 25% entries because the check
        // below is <=. A zero duration gives Infinity, so all percentage entries fire, or NaN when
        // position is also 0, so none fire because NaN compares false.
        val percents = positionMillis.toDouble() / durationMillis * 100

        // Trackers are sorted, so the not yet fired ones up to the current position form a prefix
        val percentageItemsToHandle = percentageTrackers.subList(
            fromIndex = percentageTrackerItemsHandled,
            toIndex = percentageTrackers.size
        ).takeWhile { it.percents <= percents }
        // track is called even when nothing is due, then with an empty list; the position is
        // passed as contentPlayHead.
        vastTracker.track(
            urls = percentageItemsToHandle.map { it.url },
            error = null,
            contentPlayHead = positionMillis,
            assetUri = assetUri,
        )
        // Advancing by the fired count keeps the handled prefix in step with the sorted list.
        percentageTrackerItemsHandled += percentageItemsToHandle.size

        // Absolute offsets compare in milliseconds against the raw position, e.g. an entry at
        // 15000 fires on the first call with position 15000 or later.
        val absoluteItemsToHandle = absoluteTrackers.subList(
            fromIndex = absoluteTrackerItemsHandled,
            toIndex = absoluteTrackers.size,
        ).takeWhile { it.millis <= positionMillis }
        vastTracker.track(
            urls = absoluteItemsToHandle.map { it.url },
            error = null,
            contentPlayHead = positionMillis,
            assetUri = assetUri,
        )
        absoluteTrackerItemsHandled += absoluteItemsToHandle.size
    }

    internal companion object {
        /**
         * Maps each model field to the constructor argument of the same name and keeps the default
         * tracker.
         */
        fun from(
            linearTracking: VastLinearTrackingModel,
        ): LinearVastTracker {
            return LinearVastTracker(
                click = linearTracking.click,
                creativeView = linearTracking.creativeView,
                start = linearTracking.start,
                firstQuartile = linearTracking.firstQuartile,
                midpoint = linearTracking.midpoint,
                thirdQuartile = linearTracking.thirdQuartile,
                complete = linearTracking.complete,
                mute = linearTracking.mute,
                unMute = linearTracking.unMute,
                pause = linearTracking.pause,
                resume = linearTracking.resume,
                rewind = linearTracking.rewind,
                skip = linearTracking.skip,
                closeLinear = linearTracking.closeLinear,
                progress = linearTracking.progress,
            )
        }
    }
}
