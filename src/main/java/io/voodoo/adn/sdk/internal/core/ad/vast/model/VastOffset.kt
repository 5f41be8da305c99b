package io.voodoo.adn.sdk.internal.core.ad.vast.model

/**
 * A time offset (HH:MM:SS[.mmm]) or a share of the duration (n%).
 */
internal sealed class VastOffset {
  class Time(val millis: Long) : VastOffset()
  class Percents(val percents: Int) : VastOffset()
}
