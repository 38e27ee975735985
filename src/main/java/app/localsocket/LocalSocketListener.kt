/*
 * Runs a thread that accepts connections on a filesystem Unix socket and hands each one to
 * handleConnection, closing it afterwards. shutdown clears running and shuts the socket down to
 * unblock accept. When the loop ends, run closes the listening socket and signals the channel that
 * shutdown waits on.
 */
package app.localsocket

import android.annotation.SuppressLint
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch
import logging.ErrorReporter

abstract class LocalSocketListener(
    name: String,
    socketFile: File,
) : Thread(name) {
    val socket = LocalSocket()
    val serverSocket: LocalServerSocket
    /**
     * Capacity 1 lets run post its single completion signal without a receiver present.
     */
    val channel = Channel<Unit>(1)

    /**
     * Written by the thread calling shutdown and read by the accept loop.
     */
    @Volatile
    var running = true

    init {
        // Removes a leftover path, because binding fails while the file exists.
        socketFile.delete()
        socket.bind(
            LocalSocketAddress(
                socketFile.absolutePath,
                LocalSocketAddress.Namespace.FILESYSTEM,
            ),
        )
        serverSocket = LocalServerSocket(socket.fileDescriptor)
    }

    abstract fun handleConnection(socket: LocalSocket)

    open fun dispatchSocket(socket: LocalSocket) =
        socket.use {
            handleConnection(it)
        }

    @SuppressLint("NewApi")
    open fun shutdown(scope: CoroutineScope) {
        running = false

        val fileDescriptor = socket.fileDescriptor
        // EBADF and ENOTCONN mean the socket is already closed or unconnected, so they are
        // ignored. Other errors propagate as SocketException.
        if (fileDescriptor != null && fileDescriptor.valid()) {
            try {
                Os.shutdown(fileDescriptor, OsConstants.SHUT_RDWR)
            } catch (e: ErrnoException) {
                if (e.errno != OsConstants.EBADF && e.errno != OsConstants.ENOTCONN) {
                    throw e.rethrowAsSocketException()
                }
            }
        }

        // Completes once run() has closed the listening socket
        scope.launch {
            channel.receive()
        }
    }

    final override fun run() {
        socket.use {
            while (running) {
                try {
                    dispatchSocket(serverSocket.accept())
                } catch (e: IOException) {
                    // IOExceptions raised by shutdown interrupting accept are not reported.
                    if (running) {
                        ErrorReporter.report(e)
                    }
                }
            }
        }
        // Sent only after socket.use has closed the socket, so a receiver knows the socket is
        // closed.
        channel.trySendBlocking(Unit).onFailure { throw it!! }
    }
}
