/*
 * Robolectric shadows that give tests host versions of parts of Os and of Android's local sockets.
 * ShadowHostOs parses numeric addresses for inet_pton and closes a shadowed socket on shutdown.
 * ShadowUnixLocalSocket runs a LocalSocket on JDK Unix-domain channels and registers its channel
 * in byFd under a real descriptor. ShadowUnixLocalServerSocket is built from such a descriptor and
 * takes the bound channel from byFd. So getFileDescriptor must run on a bound socket before a
 * LocalServerSocket is made from that descriptor.
 */
package com.jalrolio.bubbleapp.lib

import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.system.Os
import android.system.OsConstants
import java.io.Closeable
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.InputStream
import java.net.Inet4Address
import java.net.InetAddress
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/** The host's part of Os that Robolectric leaves empty: inet_pton, and shutdown of a shadowed local socket. */
@Implements(Os::class)
class ShadowHostOs {
    companion object {
        @JvmStatic @Implementation
        fun inet_pton(family: Int, address: String): InetAddress? =
            runCatching { parseNumeric(address) }.getOrNull()
                ?.takeIf { (it is Inet4Address) == (family == OsConstants.AF_INET) }

        /** An IPv4 or IPv6 literal (brackets allowed), parsed with no name lookup; anything else throws. */
        private fun parseNumeric(address: String): InetAddress {
            // Strips one surrounding pair of brackets, so "[::1]" parses like "::1".
            val literal = address.removeSurrounding("[", "]")
            val isIpv4 = literal.split('.').let { parts ->
                parts.size == 4 && parts.all { it.isNotEmpty() && it.length <= 3 && it.all(Char::isDigit) && it.toInt() <= 255 }
            }
            val isIpv6 = ':' in literal && literal.all { it.isLetterOrDigit() || it == ':' || it == '.' || it == '%' }
            // Only literals reach getByName, so a name such as "host.example" throws here instead
            // of being looked up.
            require(isIpv4 || isIpv6) { "Not a numeric address: $address" }
            return InetAddress.getByName(literal)
        }

        /**
         * Closes the channel registered for the descriptor, and ignores descriptors that are not
         * in byFd.
         */
        @JvmStatic @Implementation
        fun shutdown(fd: FileDescriptor, how: Int) { ShadowUnixLocalSocket.byFd[fd]?.close() }
    }
}

/** LocalSocket on JDK Unix-domain channels: a bound one listens, an accepted one carries the connection. */
@Implements(LocalSocket::class)
class ShadowUnixLocalSocket {
    /**
     * Set by bind, this is the listening channel.
     */
    var server: ServerSocketChannel? = null
    /**
     * Set by the server shadow's accept, this is the connected channel.
     */
    var channel: SocketChannel? = null
    private var fdHolder: FileInputStream? = null

    @Implementation
    fun bind(address: LocalSocketAddress) {
        // Binds a socket file at the address's name, and the address namespace is not consulted.
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(address.name))
    }

    // A real open descriptor stands for the channel (Os.shutdown finds the channel by it).
    @Implementation
    fun getFileDescriptor(): FileDescriptor =
        (fdHolder ?: FileInputStream("/dev/null").also { fdHolder = it; byFd[it.fd] = (server ?: channel)!! }).fd

    /**
     * Throws if the socket was never accepted, because channel is then null.
     */
    @Implementation
    fun getInputStream(): InputStream = Channels.newInputStream(channel!!)

    @Implementation
    fun close() { server?.close(); channel?.close(); fdHolder?.close() }

    /**
     * Shared across all sockets, this maps each descriptor to the channel it represents.
     */
    companion object { val byFd = ConcurrentHashMap<FileDescriptor, Closeable>() }
}

@Implements(LocalServerSocket::class)
class ShadowUnixLocalServerSocket {
    private lateinit var server: ServerSocketChannel

    /**
     * The descriptor must come from a bound socket's getFileDescriptor.
     */
    @Implementation
    fun __constructor__(fd: FileDescriptor) { server = ShadowUnixLocalSocket.byFd[fd] as ServerSocketChannel }

    /**
     * Blocks until a client connects, then hands the connected channel to a new LocalSocket's
     * shadow.
     */
    @Implementation
    fun accept(): LocalSocket = LocalSocket().also { Shadow.extract<ShadowUnixLocalSocket>(it).channel = server.accept() }
}
