/*
 * Supplies int ticks. Default delegates to SYSTEM, which returns a random int, and serializes as
 * the Serialized proxy, whose readResolve hands back the shared DEFAULT.
 */
package time

import java.io.Serializable

abstract class Clock {
    abstract fun tick(): Int

    class Default : Clock(), Serializable {
        override fun tick(): Int = SYSTEM.tick()

        private fun writeReplace(): Any = Serialized

        object Serialized : Serializable {
            private const val serialVersionUID = 0L

            private fun readResolve(): Any = DEFAULT
        }
    }

    companion object {
        @JvmField
        val DEFAULT: Default = Default()

        @JvmField
        val SYSTEM: Clock = object : Clock() { override fun tick(): Int = kotlin.random.Random.nextInt() }
    }
}
