package unnamed

/**
 * Chunk records are queried and removed by URL. Progress updates also need the chunk's dataId.
 */
interface DownloadTaskDao {

    fun queryByUrl(url: String): List<DownloadChunk>

    fun insert(chunk: DownloadChunk)

    fun updateProgress(dataId: Int, url: String, downed: Long)

    fun remove(url: String)
}
