/*
 * Turns a linear ad's tracking URL lists into event calls handed to a VastTracker. The init block
 * splits progress URLs into millisecond and percentage offsets and sorts each list in ascending
 * order. trackProgress walks each sorted list from a stored cursor, sends every tracker whose
 * offset playback has reached, and moves the cursor past them so none is sent twice. Click and
 * dismiss lists are cleared after their first send, while the other event lists stay and are sent
 * on every call.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.VastTracker
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastOffset
import io.voodoo.adn.xenoss.internal.vast.render.LinearProgressTracking
import io.voodoo.adn.xenoss.internal.vast.render.LinearTracking

/**
 * Tracks the events of a linear ad: click and dismiss are fired at most once, mute, pause and the
 * like on every call, and progress events (creative view, start, quartiles, complete and custom
 * offsets) once playback reaches their offset.
 */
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
    progress: List<LinearProgressTracking>?,
    private val vastTracker: VastTracker = VastTracker(),
) {
    /**
     * Cursors into the sorted tracker lists: the count of leading entries already sent, so the
     * next call resumes at that index.
     */
    private var absoluteTrackerItemsHandled = 0
    private var percentageTrackerItemsHandled = 0

    private val absoluteTrackers: List<AbsoluteProgressTracker>
    private val percentageTrackers: List<PercentageProgressTracker>

    init {
        val absoluteTrackers = ArrayList<AbsoluteProgressTracker>()
        val percentageTrackers = ArrayList<PercentageProgressTracker>()

        // Creative view and start become time trackers at 0 ms, so they go out on the first
        // trackProgress call with a non-negative position.
        creativeView?.let { absoluteTrackers.addAll(it.map { AbsoluteProgressTracker(it, 0) }) }
        start?.let { absoluteTrackers.addAll(it.map { AbsoluteProgressTracker(it, 0) }) }
        // Complete at 100 fires only once the position reaches the full duration.
        firstQuartile?.let { percentageTrackers.addAll(it.map { PercentageProgressTracker(it, 25) }) }
        midpoint?.let { percentageTrackers.addAll(it.map { PercentageProgressTracker(it, 50) }) }
        thirdQuartile?.let { percentageTrackers.addAll(it.map { PercentageProgressTracker(it, 75) }) }
        complete?.let { percentageTrackers.addAll(it.map { PercentageProgressTracker(it, 100) }) }
        // Custom offsets go to whichever list matches their unit, keeping the raw percents or
        // milliseconds.
        progress?.forEach {
            when (val offset = it.offset) {
                is VastOffset.Percents -> percentageTrackers.add(PercentageProgressTracker(it.url, offset.percents))
                is VastOffset.Time -> absoluteTrackers.add(AbsoluteProgressTracker(it.url, offset.millis))
            }
        }

        // Ascending order lets trackProgress stop at the first unreached offset; sortBy is stable,
        // so equal offsets keep the order they were added in.
        if (absoluteTrackers.size > 1) {
            absoluteTrackers.sortBy { it.millis }
        }
        this.absoluteTrackers = absoluteTrackers

        if (percentageTrackers.size > 1) {
            percentageTrackers.sortBy { it.percents }
        }
        this.percentageTrackers = percentageTrackers
    }

    companion object {
        /**
         * Copies every field of the tracking model into the constructor and uses the default
         * VastTracker.
         */
        fun from(linearTracking: LinearTracking) = with(linearTracking) {
            LinearVastTracker(
                click = click,
                creativeView = creativeView,
                start = start,
                firstQuartile = firstQuartile,
                midpoint = midpoint,
                thirdQuartile = thirdQuartile,
                complete = complete,
                mute = mute,
                unMute = unMute,
                pause = pause,
                resume = resume,
                rewind = rewind,
                skip = skip,
                closeLinear = closeLinear,
                progress = progress,
            )
        }
    }

    fun trackClick(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        // Clearing the list after sending makes later clicks no-ops, so click URLs go out at most
        // once; trackDismiss does the same with closeLinear.
        click?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
            click = null
        }
    }

    fun trackDismiss(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        closeLinear?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
            closeLinear = null
        }
    }

    fun trackMute(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        // Unlike click, this list and the ones in the methods below are kept, so each call resends
        // the same URLs.
        mute?.let { vastTracker.track(it, null, contentPlayHead, assetUri) }
    }

    fun trackUnMute(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        unMute?.let { vastTracker.track(it, null, contentPlayHead, assetUri) }
    }

    fun trackPause(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        pause?.let { vastTracker.track(it, null, contentPlayHead, assetUri) }
    }

    fun trackResume(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        resume?.let { vastTracker.track(it, null, contentPlayHead, assetUri) }
    }

    fun trackRewind(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        rewind?.let { vastTracker.track(it, null, contentPlayHead, assetUri) }
    }

    fun trackSkip(
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    ) {
        skip?.let { vastTracker.track(it, null, contentPlayHead, assetUri) }
    }

    fun trackProgress(
        assetUri: String? = null,
        positionMillis: Int,
        durationMillis: Int,
    ) {
        // Example: 3000 of 10000 ms gives 30.0, so pending 25% trackers fire and 50% ones wait. A
        // zero duration gives Infinity for a positive position, which fires every remaining
        // percentage tracker, or NaN at position 0, which fires none.
        val percentagePosition = positionMillis.toDouble() / durationMillis * 100
        // Trackers are sorted, so the ones reached since the last call directly follow the handled ones.
        val handledPercentageTrackers = this.percentageTrackers.subList(this.percentageTrackerItemsHandled, percentageTrackers.size)
            .takeWhile { it.percents <= percentagePosition }

        // The list is passed even when empty, and positionMillis goes as the content play head.
        vastTracker.track(
            handledPercentageTrackers.map { it.url },
            null,
            positionMillis,
            assetUri,
        )
        // Advancing by the number sent keeps these trackers from firing again, even if playback
        // later seeks backwards.
        percentageTrackerItemsHandled += handledPercentageTrackers.size

        // Same scan on the millisecond list, compared directly against the raw position.
        val handledAbsoluteTrackers = this.absoluteTrackers.subList(this.absoluteTrackerItemsHandled, absoluteTrackers.size)
            .takeWhile { it.millis <= positionMillis }

        vastTracker.track(
            handledAbsoluteTrackers.map { it.url },
            null,
            positionMillis,
            assetUri,
        )
        absoluteTrackerItemsHandled += handledAbsoluteTrackers.size
    }
}
