package app.range

import app.range.a_2

/**
 * A range of values of type `Int`.
 */
public class IntRange(first: Int, last: Int) : a_2(first, last, 1) {

    /**
     * Any two empty ranges are equal, whatever their bounds.
     */
    override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty() && other.isEmpty() ||
                r == other.r && s == other.s)
    }

    override fun hashCode(): Int {
        // All empty ranges hash to -1, matching equals.
        return if (isEmpty()) -1 else 31 * r + s
    }

    override fun isEmpty(): Boolean = r > s

    override fun toString(): String = "$r..$s"

    companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
