/*
 * Maps string keys to ad button delays in seconds.
 */
package io.voodoo.adn.sdk.internal.domain.model

/**
 * Key and value are unrelated: DELAY_1 has key "5" and value 1, and values do not rise with keys.
 */
internal enum class AdButtonDelaySeconds(val key: String, val value: Int) {
    DELAY_5("0", 5),
    DELAY_10("1", 10),
    DELAY_15("2", 15),
    DELAY_25("3", 25),
    DELAY_30("4", 30),
    DELAY_1("5", 1),
    DELAY_4("6", 4),
    DELAY_6("7", 6),
    DELAY_7("8", 7),
    DELAY_8("9", 8),
    DELAY_12("10", 12),
    DELAY_17("11", 17),
    DELAY_20("12", 20)
}
