// Stand-in for the NDI sender's native binding (NdiSDK, a JNI library not in the tree).
// It sends what it is given as UDP datagrams (first byte 'V' video, 'A' audio) to the receiver
// named by the system property "ndi.receiver" (host:port); with none set, frames are dropped.
package com.zalvozo.remotecamera

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress

object NdiSDK {
    private const val MAX_PAYLOAD = 60000
    private var socket: DatagramSocket? = null
    private var receiver: InetSocketAddress? = null

    @Synchronized
    fun start() {
        val target = System.getProperty("ndi.receiver") ?: return
        if (socket != null) return
        receiver = InetSocketAddress(target.substringBeforeLast(':'), target.substringAfterLast(':').toInt())
        socket = DatagramSocket()
    }

    @Synchronized
    fun stop() {
        socket?.close()
        socket = null
    }

    /** One encoded H.264 frame; a key frame goes out with the codec config (head) in front. */
    fun projectionPush(
        data: ByteArray, len: Int, head: ByteArray, headLen: Int, width: Int, height: Int,
        bitRate: Int, gop: Int, rotate: Int, keyFrame: Boolean
    ) {
        if (keyFrame && headLen > 0) send('V', head, headLen)
        send('V', data, len)
    }

    /** 16-bit PCM: samples per channel and the channel count. */
    fun micPush(pcm: ByteArray, samples: Int, channels: Int) {
        send('A', pcm, minOf(pcm.size, samples * channels * 2))
    }

    @Synchronized
    private fun send(kind: Char, buf: ByteArray, len: Int) {
        val s = socket ?: return
        var off = 0
        try {
            while (off < len) {
                val n = minOf(MAX_PAYLOAD, len - off)
                val packet = ByteArray(n + 1)
                packet[0] = kind.code.toByte()
                System.arraycopy(buf, off, packet, 1, n)
                s.send(DatagramPacket(packet, packet.size, receiver))
                off += n
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
