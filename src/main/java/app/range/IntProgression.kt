package app.range

/**
 * A progression of values of type `Int` (kotlin.ranges.IntProgression, whose constructor is not
 * public). [last] is the last value reached from [first] by [step], so iteration ends on it exactly.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    val first: Int = start

    val last: Int =
        when {
            step > 0 && start < endInclusive -> endInclusive - ((endInclusive.toLong() - start) % step).toInt()
            step < 0 && start > endInclusive -> endInclusive + ((start.toLong() - endInclusive) % -step.toLong()).toInt()
            else -> endInclusive
        }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntRangeIterator(first, last, step)
}
