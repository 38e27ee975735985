package app.localsocket

import android.os.Build
import android.system.Os
import android.system.OsConstants
import java.net.InetAddress
import java.util.Objects
import netutil.NetUtils

class IpPrefix(
    val address: InetAddress,
    val prefixLength: Int,
) : Comparable<IpPrefix> {
    init {
        // maxPrefixLength is a getter without a backing field, so it can be used here once address
        // is set.
        if (prefixLength !in 0..maxPrefixLength) {
            throw IllegalArgumentException("prefixSize $prefixLength not in 0..$maxPrefixLength")
        }
    }

    /**
     * Byte count times 8: 32 for IPv4, 128 for IPv6.
     */
    val maxPrefixLength: Int
        get() = address.address.size shl 3

    override fun compareTo(other: IpPrefix): Int {
        // Masking with 0xff makes bytes unsigned, so 192 sorts above 10 instead of being negative.
        fun ByteArray.toIntList() = map { it.toInt() and 0xff }

        val rawAddress = address.address.toIntList()
        val otherRawAddress = other.address.address.toIntList()

        return rawAddress
            .size
            .compareTo(
                otherRawAddress.size,
            ).takeIf { it != 0 }
            ?: rawAddress
                .zip(otherRawAddress)
                .map { (a, b) ->
                    a.compareTo(b)
                }.find { it != 0 }
            ?: prefixLength.compareTo(
                other.prefixLength,
            )
    }

    override fun equals(other: Any?): Boolean =
        other is IpPrefix && address == other.address && prefixLength == other.prefixLength

    override fun hashCode(): Int = Objects.hash(address, prefixLength)

    override fun toString(): String =
        if (prefixLength == maxPrefixLength) {
            address.hostAddress
        } else {
            "${address.hostAddress}/$prefixLength"
        }

    companion object {
        fun parse(
            value: String,
            prefixLength: Int = -1,
        ): IpPrefix? {
            val parts = value.split('/', limit = 2)
            val addressValue = parts[0]

            // IPv4 is tried first. If both inet_pton attempts give null, parse returns null.
            val parsedAddress =
                Os.inet_pton(OsConstants.AF_INET, addressValue)
                    ?: Os.inet_pton(OsConstants.AF_INET6, addressValue)?.let {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            NetUtils.parseNumericAddress.invoke(null, addressValue) as InetAddress
                        } else {
                            it
                        }
                    }
                    ?: return null

            // A non-negative prefixLength argument must equal the address byte count (4 or 16), or
            // check throws IllegalStateException. The default -1 skips this check.
            check(prefixLength < 0 || parsedAddress.address.size == prefixLength)

            return if (parts.size == 2) {
                try {
                    // An out-of-range suffix such as "/33" on IPv4 gives null here, so the
                    // constructor never throws.
                    parts[1]
                        .toInt()
                        .takeIf { it in 0..(parsedAddress.address.size shl 3) }
                        ?.let { IpPrefix(parsedAddress, it) }
                } catch (e: NumberFormatException) {
                    null
                }
            } else {
                // Without a suffix, the prefix covers the whole address.
                IpPrefix(
                    parsedAddress,
                    parsedAddress.address.size shl 3,
                )
            }
        }
    }
}
