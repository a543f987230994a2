/*
 * Uploads one local file over FTP through a single shared instance that holds one FTPClient.
 * connectFtp must run first: it builds a new client, connects, checks the reply code, logs in with
 * fixed credentials and sets binary, passive mode. uploadFile checks that the client exists and is
 * connected, then passes the path to doUpload. doUpload stores the file under its own name and
 * disconnects on every path, so each upload needs a fresh connectFtp call.
 */
package unnamed

import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPReply
import java.io.File
import java.io.FileInputStream

class FtpUploader {
    companion object {
        /**
         * Created on first access under a lock, so all callers share the same client field.
         */
        val instance: FtpUploader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FtpUploader() }
    }

    /**
     * Null until connectFtp first runs; each later connectFtp call replaces it.
     */
    private var ftpClient: FTPClient? = null

    /**
     * Returns true only when connect, the reply-code check, login and isConnected all pass. A connect exception
     * gives false.
     */
    fun connectFtp(ip: String, port: Int): Boolean {
        var success = false
        ftpClient = FTPClient().apply {
            // 设置连接超时时间
            connectTimeout = 5000
            // 设置编码集为UTF-8
            controlEncoding = "UTF-8"
        }
        try {
            ftpClient?.connect(ip, port)
        } catch (e: Exception) {
            return false
        }
        // A socket connection can open while the server's greeting is not a 2xx reply; such a
        // connection is closed and reported as false.
        if (!FTPReply.isPositiveCompletion(ftpClient!!.replyCode)) {
            ftpClient?.disconnect()
            return false
        }
        val login = ftpClient?.login("ftp", "ftp")
        if (!login!!) {
            ftpClient?.disconnect()
            return false
        }
        if (ftpClient!!.isConnected) {
            // Binary type keeps file bytes unchanged in transfer, and passive mode has the client
            // open the data connection.
            ftpClient?.setFileType(FTP.BINARY_FILE_TYPE)
            ftpClient?.enterLocalPassiveMode()
            success = true
        }
        return success
    }

    /**
     * Returns false, closing the connection, when the local file does not exist.
     */
    fun doUpload(uploadFilePath: String): Boolean {
        var fis: FileInputStream? = null
        var success = false

        val uploadFile = File(uploadFilePath)
        if (!uploadFile.exists()) {
            ftpClient?.disconnect()
            return false
        }
        if (!ftpClient!!.isConnected) {
            return false
        }
        try {
            val workPath = ftpClient?.printWorkingDirectory()
            // The directory changes only when the session starts at the root; otherwise the file
            // is stored wherever the server placed the session.
            if ("/" == workPath) {
                ftpClient?.changeWorkingDirectory("/resources/")
            }
            // 2097152 bytes is a 2 MiB transfer buffer.
            ftpClient?.bufferSize = 2097152
            ftpClient?.enterLocalPassiveMode()
            fis = FileInputStream(uploadFilePath)
            success = ftpClient?.storeFile(uploadFile.name, fis)!!
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fis?.close()
            // Logout failures are swallowed so that disconnect still runs and the client always
            // ends up closed.
            if (ftpClient != null && ftpClient!!.isConnected) {
                try {
                    ftpClient?.logout()
                } catch (ignored: Exception) {
                }

                ftpClient?.disconnect()
            }
        }
        return success
    }

    /**
     * Returns false without trying when connectFtp was never called or the connection has since
     * dropped.
     */
    fun uploadFile(uploadFilePath: String): Boolean {
        if (ftpClient == null) {
            return false
        }
        return if (ftpClient!!.isConnected) {
            doUpload(uploadFilePath)
        } else {
            false
        }
    }
}
