package p.haeg.mediation

/**
 * Each icon is an emoji followed by U+FE0F, which requests emoji presentation.
 */
enum class StatusIcon(val icon: String) {
    CHECKBOX("\u2705\uFE0F"),
    WARNING("\u26A0\uFE0F"),
    ERROR("\u274C\uFE0F");
}
