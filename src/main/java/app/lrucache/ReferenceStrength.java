/*
 * Names three reference strengths; the enum holds no behaviour of its own.
 */
package app.lrucache;

/** How strongly a cache holds its keys or values. */
public enum ReferenceStrength {
    STRONG,
    SOFT,
    WEAK
}
