package unnamed

import com.zalvozo.update.room.DownLoadChunk
import java.io.File

/**
 * One file to download: where from, where to, and the MD5 (lowercase hex) and size the server
 * announced. Chunks stored for the url by an earlier run are attached before the download resumes.
 */
class DownloadEntry(val url: String, path: String, val signCode: String?, val size: Long?) {
    private val filePath = path
    private var chunks: List<DownLoadChunk> = emptyList()

    fun getPath(): String = filePath

    fun getTaskName(): String = File(filePath).name

    fun getDescription(): String = "$url -> $filePath"

    fun setChunks(chunks: List<DownLoadChunk>) {
        this.chunks = chunks
    }

    fun getChunks(): List<DownLoadChunk> = chunks
}
