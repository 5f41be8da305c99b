/*
 * Names three styles of ad markup: tag, HTML and content.
 */
package p.haeg.mediation

enum class MarkupStyle {
    TAG,

    HTML,

    CONTENT
}
