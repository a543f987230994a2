/*
 * Probes a download URL and reports to the RangeProbeCallback whether the server supports
 * byte-range requests. When saved chunks exist, they are handed to the entry first, and the probe
 * is made conditional on the first chunk's Last-Modified value. Without chunks, or without that
 * value, a plain probe is sent. Success yields onProbeResult with the parsed headers; a null
 * response, a non-success status or any exception yields onProbeFailed.
 */
package unnamed

import android.text.TextUtils
import com.zalvozo.update.room.DownLoadChunk

class ChunkDownloadTask(
    private val chunks: List<DownLoadChunk>,
    private val downEntry: DownloadEntry,
    private val listener: RangeProbeCallback,
) : Runnable {

    override fun run() {
        try {
            val response = if (chunks.isNotEmpty()) {
                downEntry.setChunks(chunks)
                // Only the first chunk's lastModify serves as the condition for the whole set.
                val lastModify = chunks[0].lastModify
                if (!TextUtils.isEmpty(lastModify)) {
                    DownloadRepository.instance.probeIfUnchanged(downEntry.url, lastModify)
                } else {
                    DownloadRepository.instance.probe(downEntry.url)
                }
            } else {
                DownloadRepository.instance.probe(downEntry.url)
            }
            if (response != null) {
                // The body is closed at once, since only the status and headers are read.
                response.body()?.close()
                if (response.isSuccessful) {
                    val responseHeaders = response.headers()
                    // All three headers must be present, and Accept-Ranges must equal exactly
                    // "bytes".
                    val acceptRanges = !TextUtils.isEmpty(responseHeaders.get("Content-Range")) &&
                            !TextUtils.isEmpty(responseHeaders.get("Content-Length")) &&
                            "bytes" == responseHeaders.get("Accept-Ranges")
                    // True when the server answered the range asked for (206 Partial Content).
                    val rangeResponse = response.code() == 206
                    val lastModify = responseHeaders.get("Last-Modified")
                    val contentRange = responseHeaders.get("Content-Range")
                    var fileSize: Long? = null
                    contentRange?.let {
                        val split = it.split("/")
                        // For "bytes 0-0/5000", split[1] is "5000", so fileSize is 5000; a value
                        // without "/" throws and ends in onProbeFailed.
                        fileSize = split[1].toLong()
                    }
                    listener.onProbeResult(acceptRanges, rangeResponse, lastModify, fileSize)
                } else {
                    listener.onProbeFailed()
                }
            } else {
                listener.onProbeFailed()
            }
        } catch (e: Exception) {
            // Exceptions, unsuccessful codes and a null call all end in onProbeFailed.
            listener.onProbeFailed()
            e.printStackTrace()
        }
    }
}
