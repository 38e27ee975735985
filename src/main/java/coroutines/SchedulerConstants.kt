/*
 * Holds shared sentinel symbols and a clamped conversion from milliseconds to nanoseconds.
 */
package coroutines

import coroutines.internals.Symbol

@JvmField
internal val removedTask = Symbol("REMOVED_TASK")

internal inline fun Long.toNanos(): Long {
    return when {
        this <= 0 -> 0L
        // Clamping before the multiply keeps large inputs from overflowing, and non-positive
        // inputs give 0.
        this >= Long.MAX_VALUE / 1_000_000L -> Long.MAX_VALUE
        else -> this * 1_000_000L
    }
}

@JvmField
internal val closedEmpty = Symbol("CLOSED_EMPTY")
