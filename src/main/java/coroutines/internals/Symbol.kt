package coroutines.internals

/** A unique marker value, told apart by identity; [symbol] names it in text. */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
