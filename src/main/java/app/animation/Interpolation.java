/*
 * Linear interpolation for animations: one blend returns a rounded int, and the other moves only
 * while the fraction is inside a sub-range and holds at an end value outside it.
 */
package app.animation;

public final class Interpolation {

    /** The value a fraction of the way from start to end. */
    public static int lerp(int start, int end, float fraction) {
        // Math.round on a float gives an int, so the step is rounded to the nearest whole value;
        // for example lerp(10, 20, 0.25f) is 10 + round(2.5) = 13.
        return start + Math.round(fraction * (end - start));
    }

    /** Maps fraction within [rangeStart, rangeEnd] onto [start, end]; outside the range it holds the nearer end. */
    public static float lerpInRange(float start, float end, float rangeStart, float rangeEnd, float fraction) {
        if (fraction < rangeStart) {
            return start;
        }
        if (fraction > rangeEnd) {
            return end;
        }
        // The fraction is rescaled to the range first; for example start 0, end 100, range 0.2 to
        // 0.6 and fraction 0.4 give (0.4 - 0.2) / 0.4 = 0.5, so the result is 50.
        return start + (fraction - rangeStart) / (rangeEnd - rangeStart) * (end - start);
    }
}
