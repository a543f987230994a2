package unnamed

import android.content.Context
import android.os.Environment
import java.io.File

object StorageUtils {

    /**
     * The app's own download folder on external storage, or in internal files when there is no
     * external storage. The manifest's FileProvider paths cover both.
     */
    @JvmStatic
    fun getDownloadDir(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(context.filesDir, "download")
        dir.mkdirs()
        return dir
    }
}
