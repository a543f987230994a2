/*
 * Lets the user pick images, videos or files after a scan, turns each pick into a local path, and
 * hands the batch on for transfer. onCreate reads the target ip and port from the launching intent
 * and opens a chooser dialog. Each picker is started with one of three request codes, and
 * onActivityResult routes on that code to rebuild the shared files list; for images it also checks
 * the manufacturer again. Content uris without a usable path are copied to temp files by
 * resolveUriPath. Every result branch finishes the activity, after posting an FtpInfoEvent with
 * the ip, port and list on success.
 */
package com.zalvozo.remotecamera

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.zalvozo.remotecamera.data.FileTransmissionStateData
import com.zalvozo.remotecamera.event.FtpInfoEvent
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import unnamed.ActivityResultHelper
import unnamed.ChooseTypeDialog
import unnamed.FilePicker
import unnamed.FilePickerConstant
import unnamed.PickerImageEngine
import unnamed.ScreenSize
import unnamed.StatusBarHelper

/**
 * 扫描结果后的传输文件页面
 * */
class QrcodeSuccessActivity : AppCompatActivity() {

    /**
     * Target host and port are copied from the launching intent in onCreate; here they are only
     * forwarded in FtpInfoEvent.
     */
    private var ipAddress = ""
    private var port = 0
    /**
     * Cleared and refilled on each successful pick result, so only the latest selection is posted;
     * each entry is built as path, 0, file name and the current time.
     */
    private var files = mutableListOf<FileTransmissionStateData>() // 待上传队列

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusBarHelper.setStatusBar(window, Color.TRANSPARENT)
        supportActionBar?.hide()
        setContentView(R.layout.activity_qrcode_success)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        // The !! throws if the caller left out "ip"; a missing "port" becomes 0.
        ipAddress = intent.getStringExtra("ip")!!
        port = intent.getIntExtra("port", 0)


        // The chooser opens at once on every creation, including recreation after a configuration
        // change.
        showPickerDialog()
    }

    private fun showPickerDialog() {
        val dialog = ChooseTypeDialog(this, object : ChooseTypeDialog.OnChooseListener {
            override fun onChoose(position: Int) {
                // Position 0 picks media and 1 picks files; any other position does nothing and
                // leaves the page open, while cancelling the dialog closes it.
                when (position) {
                    0 -> {
                        pickImages()
                    }

                    1 -> {
                        pickFiles()
                    }
                }
            }

            override fun onCancel() {
                finish()
            }
        })
        dialog.showDialog()
    }

    private fun pickFiles() {
        // On API 30 and newer the system document picker is used, and older versions use
        // FilePicker. The two use different request codes, so their results land in different
        // branches of onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            openDocumentPicker()
        } else {
            FilePicker().apply {
                withActivity(this@QrcodeSuccessActivity)
                withRequestCode(ScreenSize.fileRequestCode())
                withStyle(1)
                withTitle(this@QrcodeSuccessActivity.resources.getString(R.string.transfer_file))
            }.start()
        }
    }

    private fun openDocumentPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"  // 可以根据需要设置文件类型
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)  // 允许选择多个文件
        startActivityForResult(intent, ScreenSize.documentRequestCode())
    }

    private fun pickImages() {
        // Matisse runs on every device whose manufacturer is not exactly "HUAWEI": up to 20 items
        // of any media type, plus photo capture through the given FileProvider authority. Huawei
        // devices get ACTION_PICK instead. Both share imageRequestCode, which is why
        // onActivityResult checks the manufacturer again.
        if ("HUAWEI" != Build.MANUFACTURER) {
            Matisse.from(this)
                .choose(MimeType.ofAll(), false)
                .countable(true)
                .captureStrategy(CaptureStrategy(true, "com.zalvozo.remote.FileProvider"))
                .maxSelectable(20)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(PickerImageEngine())
                .showSingleMediaType(false)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(PickerImageEngine())
                .forResult(ScreenSize.imageRequestCode())
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "video/*, image/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(intent, ScreenSize.imageRequestCode())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The helper sees every result first, before this activity's own branches run.
        ActivityResultHelper.onActivityResult(this, requestCode, resultCode, data)
        if (requestCode == ScreenSize.imageRequestCode() && resultCode == Activity.RESULT_OK) {
            // 配合HUAWEI的图片选择器
            if ("HUAWEI" != Build.MANUFACTURER) {
                // Matisse returns file paths directly, and the name is the text after the last
                // slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg".
                val imagePath = Matisse.obtainPathResult(data)
                files.clear()
                for (index in imagePath.indices) {
                    val segments = imagePath[index].split("/")
                    val fileName = segments[segments.size - 1]
                    files.add(
                        FileTransmissionStateData(
                            imagePath[index],
                            0,
                            fileName,
                            System.currentTimeMillis()
                        )
                    )
                }
                EventBus.getDefault().post(FtpInfoEvent(ipAddress, port, files))
                finish()
            } else {
                val projection = arrayOf("_data")
                files.clear()
                // Only clipData items are read; when the result has no clipData the loop is
                // skipped and the cleared list is posted as it is.
                if (data!!.clipData != null) {
                    for (index in 0 until data.clipData!!.itemCount) {
                        val item = data.clipData!!.getItemAt(index)
                        val imageUri = item.uri

                        // Each uri is queried for the "_data" column, which holds a file path on
                        // providers that still fill it.
                        val cursor = contentResolver.query(imageUri!!, projection, null, null, null)
                        cursor!!.moveToFirst()
                        val columnIndex = cursor.getColumnIndexOrThrow("_data")
                        // Newer providers leave "_data" empty: the picked item is then copied like a document.
                        val imagePath = cursor.getString(columnIndex) ?: resolveUriPath(imageUri)

                        val segments = imagePath.split("/")
                        val fileName = segments[segments.size - 1]

                        files.add(
                            FileTransmissionStateData(
                                imagePath,
                                0,
                                fileName,
                                System.currentTimeMillis()
                            )
                        )
                    }
                }
                EventBus.getDefault().post(FtpInfoEvent(ipAddress, port, files))
                finish()
            }
        } else if (requestCode == ScreenSize.fileRequestCode() && resultCode == Activity.RESULT_OK) {
            // FilePicker returns its chosen paths in the RESULT_PATHS extra, and each name is cut
            // after the last "/" as above.
            val filesList = data!!.getStringArrayListExtra(FilePickerConstant.RESULT_PATHS)
            files.clear()
            for (index in filesList!!.indices) {
                val segments = filesList[index].split("/")
                val fileName = segments[segments.size - 1]
                files.add(FileTransmissionStateData(filesList[index], 0, fileName, System.currentTimeMillis()))
            }
            EventBus.getDefault().post(FtpInfoEvent(ipAddress, port, files))
            finish()
        } else if (requestCode == ScreenSize.documentRequestCode() && resultCode == Activity.RESULT_OK) {
            val clipData = data?.clipData

            // A multi-select result fills the list from clipData, skipping items that have no uri.
            if (clipData != null && clipData.itemCount > 0) {
                files.clear()
                for (index in 0 until clipData.itemCount) {
                    val item = clipData.getItemAt(index)
                    val uri = item.uri
                    if (uri != null) {
                        // Document uris are always copied, so the path is a temp file or "" if the
                        // copy failed; "".split("/") gives [""], so the name is then empty too.
                        val path = resolveUriPath(uri)
                        val segments = path.split("/")
                        files.add(FileTransmissionStateData(path, 0, segments[segments.size - 1], System.currentTimeMillis()))
                    }
                }
            }

            // A single-select result carries its uri in data; when present it clears whatever
            // clipData produced and leaves one entry.
            data?.data?.let { uri ->
                val path = resolveUriPath(uri)
                files.clear()
                val segments = path.split("/")
                files.add(FileTransmissionStateData(path, 0, segments[segments.size - 1], System.currentTimeMillis()))
            }

            EventBus.getDefault().post(FtpInfoEvent(ipAddress, port, files))
            finish()
        } else {
            // A cancelled or failed pick, or any other request code, closes the page without
            // posting.
            finish()
        }
    }

    /**
     * Queries the uri's row for its display name, splits off the extension and copies the content
     * to a temp file, returning that file's absolute path. It returns "" when the query yields no
     * row or no display name.
     */
    private fun resolveUriPath(queryUri: Uri): String {
        val contentResolver = applicationContext.contentResolver

        val cursor = contentResolver.query(queryUri, null, null, null, null)
        // throws when the uri cannot be opened for reading
        contentResolver.openFileDescriptor(queryUri, "r")?.close()

        try {
            if (cursor != null && cursor.moveToFirst()) {
                val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                var name: String? = null
                // The loop walks every row, so with several rows the name from the last one wins;
                // without a DISPLAY_NAME column the name stays null.
                while (!cursor.isAfterLast) {
                    if (displayNameIndex >= 0) {
                        name = cursor.getString(displayNameIndex)
                    }

                    cursor.moveToNext()
                }

                if (name != null) {
                    val nameParts = splitFileName(name)
                    return copyUriToTempFile(
                        contentResolver,
                        queryUri,
                        nameParts.first,
                        nameParts.second,
                    )
                }
            }
        } finally {
            // The cursor is closed on every exit, including the early return with the copied path.
            cursor?.close()
        }

        return ""
    }

    /**
     * Copies the uri's content into a new file in the default temp directory and returns its
     * absolute path. It returns "" when opening throws, when the resolver gives back null, or when
     * creating or writing the file throws.
     */
    fun copyUriToTempFile(contentResolver: ContentResolver, uri: Uri, fileName: String, fileExtension: String): String {
        val inputStream = try {
            contentResolver.openInputStream(uri)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        var path = ""
        try {
            inputStream?.use { input ->
                // createTempFile needs a prefix of three or more characters ("cv.pdf" -> "cv_").
                val tempFile = File.createTempFile(fileName.padEnd(3, '_'), fileExtension)
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
                path = tempFile.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return path
    }

    /**
     * Splits at the last dot and keeps the dot in the extension, so "a.tar.gz" gives ("a.tar",
     * ".gz"). A name with no dot comes back whole with an empty extension, and so do ".bashrc"
     * (dot at index 0) and "notes." (dot at length - 1).
     */
    fun splitFileName(fileName: String): Pair<String, String> {
        val dotIndex = fileName.lastIndexOf(".")

        // 处理没有点或点在开头/结尾的情况
        if (dotIndex <= 0 || dotIndex >= fileName.length - 1) {
            return Pair(fileName, "")  // 没有扩展名，默认为空
        }

        val nameWithoutExtension = fileName.substring(0, dotIndex)
        val extension = fileName.substring(dotIndex) // 包括点一起返回
        return Pair(nameWithoutExtension, extension)
    }
}
