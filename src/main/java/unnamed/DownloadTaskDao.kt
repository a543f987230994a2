/*
 * Declares storage operations on download chunks looked up by URL: query, insert, progress update
 * and removal.
 */
package unnamed

import com.zalvozo.update.room.DownLoadChunk

interface DownloadTaskDao {

    fun queryByUrl(url: String): List<DownLoadChunk>

    fun insert(chunk: DownLoadChunk)

    fun updateProgress(dataId: Int, url: String, downed: Long)

    fun remove(url: String)
}
