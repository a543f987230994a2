package unnamed

import java.io.File
import java.io.FileInputStream

/**
 * Process-wide instance, created once under a lock. connectFtp replaces its client on every call.
 */
class FtpUploader {
    companion object {
        val instance: FtpUploader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FtpUploader() }
    }

    private var ftpClient: tx0? = null

    /**
     * Returns true only when connect, the D() check, login and n() all pass. A connect exception
     * gives false.
     */
    fun connectFtp(ip: String, port: Int): Boolean {
        var success = false
        ftpClient = tx0().apply {
            // 设置连接超时时间
            o(5000)
            // 设置编码集为UTF-8
            S("UTF-8")
        }
        try {
            ftpClient?.f(ip, port)
        } catch (e: Exception) {
            return false
        }
        if (!wx0.a(ftpClient!!.D())) {
            ftpClient?.g()
            return false
        }
        val login = ftpClient?.m0("ftp", "ftp")
        // The "!!" cannot throw here, because ftpClient was assigned just above.
        if (!login!!) {
            ftpClient?.g()
            return false
        }
        if (ftpClient!!.n()) {
            ftpClient?.t0(2)
            ftpClient?.c0()
            success = true
        }
        return success
    }

    /**
     * Returns false before touching the client when the local file does not exist.
     */
    fun doUpload(uploadFilePath: String): Boolean {
        var fis: FileInputStream? = null
        var success = false

        val uploadFile = File(uploadFilePath)
        if (!uploadFile.exists()) {
            return false
        }
        if (!ftpClient!!.n()) {
            return false
        }
        try {
            val workPath = ftpClient?.q0()
            if ("/" == workPath) {
                ftpClient?.a0("/resources/")
            }
            // 2097152 is 2 × 1024 × 1024.
            ftpClient?.s0(2097152)
            ftpClient?.c0()
            fis = FileInputStream(uploadFilePath)
            // The remote name is the bare file name: "/sdcard/a/b.mp4" is sent as "b.mp4". A null
            // client throws here, the exception is caught, and the call returns false.
            success = ftpClient?.u0(uploadFile.name, fis)!!
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fis?.close()
            if (ftpClient != null && ftpClient!!.n()) {
                try {
                    ftpClient?.n0()
                } catch (ignored: Exception) {
                }

                ftpClient?.g()
            }
        }
        return success
    }

    /**
     * Never connects by itself, so call connectFtp first or this returns false.
     */
    fun uploadFile(uploadFilePath: String): Boolean {
        if (ftpClient == null) {
            return false
        }
        return if (ftpClient!!.n()) {
            doUpload(uploadFilePath)
        } else {
            false
        }
    }
}
