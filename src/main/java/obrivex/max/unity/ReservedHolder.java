/*
 * Declares an empty final class with no members or behavior.
 */
package obrivex.max.unity;

public final class ReservedHolder {
}
