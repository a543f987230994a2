/*
 * Serves encoded video over TCP on port 5001 to one client at a time. The port is bound when the
 * object is built. start starts the supplied codec and runs the accept loop on a single worker
 * thread, and stop ends that loop. A client that sends the line "start" receives frames published
 * through sendData until stopping, and the volatile fields carry the running flag and the latest
 * frame between the caller and the worker.
 */
package com.zalvozo.remotecamera.task

import android.media.MediaCodec
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SendVideoTask (val codec: MediaCodec): Runnable {

    @Volatile
    private var sending = false
    private val port = 5001
    private lateinit var socket: Socket
    /**
     * Because binding happens in init, construction throws if port 5001 cannot be bound.
     */
    private val serverSocket = ServerSocket()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @Volatile
    private var sendData = byteArrayOf()

    init {
        serverSocket.reuseAddress = true
        serverSocket.bind(InetSocketAddress(port))
    }

    fun sendData(data: ByteArray) {
        sendData = data
    }

    fun start() {
        sending = true
        codec.start()
        executor.execute(this)
    }

    fun stop() {
        sending = false
        if (this::socket.isInitialized) {
            socket.close()
        }
        serverSocket.close()
        executor.shutdown()
    }

    override fun run() {
        // Ends once stop() has cleared sending; its closing the server socket ends a pending accept.
        while (sending) {
            try {
                Log.d("wsw", "serverSocket run")
                socket = serverSocket.accept()
                Log.d("wsw", "serverSocket accept")
                val inputStream = socket.getInputStream()
                val inputReader = InputStreamReader(inputStream)
                val br = BufferedReader(inputReader)
                // Only the first line from the client is read; it is null when the client closes
                // before sending a line.
                val msg: String? = br.readLine()
                val out = socket.getOutputStream()
                Log.d("wsw", "服务器接收到客户端的数据：$msg")
                if ("scan" == msg) {
                    Log.d("wsw", "start scan")
                }

                if ("start" == msg) {
                    // Each frame handed over by sendData is written once.
                    var sent = byteArrayOf()
                    while (sending) {
                        val data = sendData
                        // Compares by reference, so the same array is written once, while a new
                        // array with equal bytes is written again.
                        if (data.isNotEmpty() && data !== sent) {
                            out.write(data)
                            out.flush()
                            sent = data
                        }
                    }
                }
                socket.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
