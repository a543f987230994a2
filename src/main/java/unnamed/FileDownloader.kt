package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.room.Room
import com.zalvozo.baselib.utils.LogUtil
import com.zalvozo.update.room.DownLoadChunk
import com.zalvozo.update.room.DownLoadChunkDatabase
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * Downloads one file at a time, in chunks fetched with range requests into "<path>.tmp". Each
 * chunk's progress is kept in down_table, so a later run for the same url resumes where the last
 * one stopped, as long as the server still has the same file (If-Range on its Last-Modified).
 * The finished file is checked against the entry's MD5, then renamed to its path. A network error
 * is reported and retried a few times, resuming from the stored progress.
 */
class FileDownloader private constructor(context: Context) {

    private val database = Room.databaseBuilder(
        context.applicationContext, DownLoadChunkDatabase::class.java, DB_NAME
    ).build()
    private val dao = database.downloadTaskDao()
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var running = false

    @Volatile
    private var released = false

    /** Starts downloading; ignored while another download of this downloader runs. */
    fun download(entry: DownloadEntry, listener: DownloadListener) {
        if (running || released) return
        running = true
        executor.execute {
            try {
                runWithRetry(entry, listener)
            } finally {
                running = false
            }
        }
    }

    /** Stops a running download (it reports onCancel) and frees the downloader. */
    fun release() {
        if (released) return
        released = true
        synchronized(FileDownloader::class.java) {
            if (instance === this) instance = null
        }
        executor.execute { database.close() }
        executor.shutdown()
    }

    private fun runWithRetry(entry: DownloadEntry, listener: DownloadListener) {
        var attempt = 1
        while (true) {
            try {
                downloadOnce(entry, listener)
                return
            } catch (e: Exception) {
                LogUtil.e("download ${entry.url} attempt $attempt failed: $e")
                post { listener.onError(entry, e) }
                if (attempt >= MAX_ATTEMPTS || released) return
                attempt++
                Thread.sleep(RETRY_DELAY_MS)
                if (released) {
                    post { listener.onCancel() }
                    return
                }
            }
        }
    }

    private fun downloadOnce(entry: DownloadEntry, listener: DownloadListener) {
        val file = File(entry.getPath())
        val tmp = File(entry.getPath() + ".tmp")
        if (file.exists()) {
            if (isComplete(file, entry)) {
                post { listener.onFileExists(file) }
                return
            }
            file.delete()
        }

        // Probe: does the server answer ranges, and is the stored file still the same one?
        val stored = dao.queryByUrl(entry.url)
        var probe: Probe? = null
        ChunkDownloadTask(stored, entry, object : RangeProbeCallback {
            override fun onProbeFailed() {
                probe = null
            }

            override fun onProbeResult(acceptRanges: Boolean, rangeResponse: Boolean, lastModified: String?, fileSize: Long?) {
                // Asked with If-Range, an answer other than the range means the file changed.
                probe = Probe(acceptRanges, !rangeResponse, lastModified, fileSize)
            }
        }).run()
        val result = probe ?: throw IOException("no answer from ${entry.url}")
        if (stored.isNotEmpty() && (result.changed || stored[0].total != result.total || !tmp.exists())) {
            // The server's file is another one now (or the partial file is gone): start over.
            LogUtil.d("stored chunks of ${entry.url} are stale, starting over")
            dao.remove(entry.url)
            entry.setChunks(emptyList())
            downloadOnce(entry, listener)
            return
        }
        if (!result.acceptRanges || result.total == null) {
            if (!downloadWhole(entry, tmp, listener)) return
        } else {
            var chunks = entry.getChunks()
            if (chunks.isEmpty()) {
                tmp.delete()
                chunks = createChunks(entry, tmp, result.total, result.lastModify ?: "")
            }
            if (!downloadChunks(entry, chunks, tmp, result.total, listener)) return
        }

        if (!entry.signCode.isNullOrEmpty() && !entry.signCode.equals(md5(tmp), ignoreCase = true)) {
            LogUtil.e("md5 of ${tmp.name} is not ${entry.signCode}")
            dao.remove(entry.url)
            tmp.delete()
            post { listener.onVerifySignFail() }
            return
        }
        if (!tmp.renameTo(file)) throw IOException("cannot rename $tmp to $file")
        dao.remove(entry.url)
        post { listener.onSingleCompleted(entry) }
    }

    private fun createChunks(entry: DownloadEntry, tmp: File, total: Long, lastModify: String): List<DownLoadChunk> {
        val count = if (total < CHUNK_COUNT) 1 else CHUNK_COUNT
        val part = total / count
        for (i in 0 until count) {
            val start = i * part
            val end = if (i == count - 1) total - 1 else start + part - 1
            dao.insert(DownLoadChunk(0, entry.url, end, start, 0, total, tmp.absolutePath, lastModify, count))
        }
        return dao.queryByUrl(entry.url)
    }

    /** Returns false when the download stopped without a file (cancelled or out of space). */
    private fun downloadChunks(
        entry: DownloadEntry,
        chunks: List<DownLoadChunk>,
        tmp: File,
        total: Long,
        listener: DownloadListener
    ): Boolean {
        val progress = Progress(entry, total, chunks.sumOf { it.downed }, listener)
        if (!hasSpaceFor(tmp, total - progress.done)) {
            post { listener.onInterrupted() }
            return false
        }
        post { listener.onStart(entry, progress.fraction()) }
        RandomAccessFile(tmp, "rw").use { raf ->
            for (chunk in chunks) {
                val length = chunk.end - chunk.start + 1
                if (chunk.downed >= length) continue
                val from = chunk.start + chunk.downed
                val response = DownloadRepository.instance.downloadChunk(entry.url, chunk.lastModify, "bytes=$from-${chunk.end}")
                val body = response?.body()
                if (response == null || response.code() != 206 || body == null) {
                    response?.body()?.close()
                    // 200 instead of 206: the file changed since the chunks were stored.
                    if (response?.code() == 200) dao.remove(entry.url)
                    throw IOException("range $from-${chunk.end} of ${entry.url} answered ${response?.code()}")
                }
                // What reached the file is kept even when the connection breaks mid-chunk.
                try { body.byteStream().use { input ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var unsaved = 0L
                    while (chunk.downed < length) {
                        if (released) {
                            dao.updateProgress(chunk.dataId, chunk.url, chunk.downed)
                            post { listener.onCancel() }
                            return false
                        }
                        val n = input.read(buffer, 0, minOf(buffer.size.toLong(), length - chunk.downed).toInt())
                        if (n < 0) break
                        raf.seek(chunk.start + chunk.downed)
                        raf.write(buffer, 0, n)
                        chunk.downed += n
                        unsaved += n
                        if (unsaved >= SAVE_EVERY) {
                            dao.updateProgress(chunk.dataId, chunk.url, chunk.downed)
                            unsaved = 0
                        }
                        progress.add(n)
                    }
                } } finally {
                    dao.updateProgress(chunk.dataId, chunk.url, chunk.downed)
                }
                if (chunk.downed < length) throw IOException("range $from-${chunk.end} of ${entry.url} ended early")
            }
        }
        progress.finish()
        return true
    }

    /** For servers without ranges: the whole file in one request, nothing stored for resuming. */
    private fun downloadWhole(entry: DownloadEntry, tmp: File, listener: DownloadListener): Boolean {
        val response = DownloadRepository.instance.downloadChunk(entry.url, "", "bytes=0-")
        val body = response?.body()
        if (response == null || !response.isSuccessful || body == null) {
            response?.errorBody()?.close()
            throw IOException("${entry.url} answered ${response?.code()}")
        }
        val total = entry.size ?: body.contentLength()
        val progress = Progress(entry, total, 0, listener)
        if (!hasSpaceFor(tmp, total)) {
            body.close()
            post { listener.onInterrupted() }
            return false
        }
        post { listener.onStart(entry, 0.0) }
        body.byteStream().use { input ->
            tmp.outputStream().use { out ->
                val buffer = ByteArray(BUFFER_SIZE)
                while (true) {
                    if (released) {
                        post { listener.onCancel() }
                        return false
                    }
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    progress.add(n)
                }
            }
        }
        progress.finish()
        return true
    }

    private fun isComplete(file: File, entry: DownloadEntry): Boolean {
        if (entry.size != null && file.length() != entry.size) return false
        return entry.signCode.isNullOrEmpty() || entry.signCode.equals(md5(file), ignoreCase = true)
    }

    private fun hasSpaceFor(tmp: File, bytes: Long): Boolean {
        tmp.parentFile?.mkdirs()
        return (tmp.parentFile?.usableSpace ?: 0L) >= bytes
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(BUFFER_SIZE)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    /** What the range probe found. changed: the stored chunks belong to another version of the file. */
    private class Probe(val acceptRanges: Boolean, val changed: Boolean, val lastModify: String?, val total: Long?)

    /** Counts bytes and reports fraction and speed to the listener at most every PROGRESS_MS. */
    private inner class Progress(
        private val entry: DownloadEntry,
        private val total: Long,
        var done: Long,
        private val listener: DownloadListener
    ) {
        private var lastTime = System.currentTimeMillis()
        private var lastDone = done

        fun fraction(): Double = if (total > 0) done.toDouble() / total else 0.0

        fun add(bytes: Int) {
            done += bytes
            val now = System.currentTimeMillis()
            if (now - lastTime >= PROGRESS_MS) report(now)
        }

        fun finish() = report(System.currentTimeMillis())

        private fun report(now: Long) {
            // Bytes per millisecond is KB per second (1 KB = 1000 bytes, as the listeners show it).
            val speed = ((done - lastDone) / maxOf(now - lastTime, 1L)).toInt()
            val fraction = fraction()
            lastTime = now
            lastDone = done
            post { listener.onProgress(entry, fraction, speed) }
        }
    }

    companion object {
        private const val DB_NAME = "down_chunk.db"
        private const val CHUNK_COUNT = 3
        private const val BUFFER_SIZE = 16 * 1024
        private const val SAVE_EVERY = 128 * 1024L
        private const val PROGRESS_MS = 300L
        private const val MAX_ATTEMPTS = 3
        private const val RETRY_DELAY_MS = 2000L

        @Volatile
        private var instance: FileDownloader? = null

        @JvmStatic
        fun getInstance(context: Context): FileDownloader =
            instance ?: synchronized(FileDownloader::class.java) {
                instance ?: FileDownloader(context).also { instance = it }
            }
    }
}
