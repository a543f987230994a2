/*
 * Runs one download synchronously on the calling thread. It executes the Retrofit call, then
 * copies the body into saveFile through a memory-mapped region sized to the reported content
 * length. downFail is called on an IO error, a non-successful response, a null body or a write
 * exception. downProgress follows each chunk read, and downSuccess comes only when the whole write
 * finishes.
 */
package com.zalvozo.baselib.download

import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.channels.FileChannel

class DownTask(
    val call: Call<ResponseBody>,
    private val saveFile: File,
    private val listener: DownLoadListener
) : Runnable {
    override fun run() {
        val response = try {
            call.execute()
        } catch (e: IOException) {
            listener.downFail("download fail ${e.message}")
            return
        }
        if (response != null && response.isSuccessful) {
            val body: ResponseBody? = response.body()
            if (body == null) {
                listener.downFail("response call error");
            } else if (writeToFile(body)) {
                listener.downSuccess()
            }
            body?.close()
        } else {
            listener.downFail("download fail ${response.message()}")
        }
    }

    private fun writeToFile(body: ResponseBody): Boolean {
        var byteStream: InputStream? = null
        var channel: FileChannel? = null
        var write: RandomAccessFile? = null
        // The file is resized and mapped to this many bytes, so the mapping and the size passed to
        // downProgress both rest on what the server reports.
        val length: Long = body.contentLength()
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile()
            }
            write = RandomAccessFile(saveFile, "rw")
            // Cut to the new length, so no bytes of an older, longer file stay behind.
            write.setLength(length)
            channel = write.channel
            val buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, length)
            // Each read takes up to 1024 bytes, so a 3000-byte body gives at least three progress
            // calls, the last with 3000.
            val bytes = ByteArray(1024)
            var totalLength: Long = 0
            byteStream = body.byteStream()
            var len: Int = 0
            while (true) {
                len = byteStream?.read(bytes) ?: -1
                if (len == -1) break
                buffer.put(bytes, 0, len)
                totalLength += len
                listener.downProgress(totalLength, length)
            }
        } catch (e: Exception) {
            listener.downFail("down load fail ${e.message}")
            return false;
        } finally {
            body.close()
            byteStream?.close()
            channel?.close()
            write?.close()
        }
        return true;
    }
}
