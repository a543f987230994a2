/*
 * Serves as a home screen that opens the camera and file-transfer screens only after runtime
 * permission prompts, switches the account icon by login state, and uploads files announced by an
 * FtpInfoEvent to an FTP server one at a time. Transfer records live in transferredFiles and are
 * stored as JSON in preferences under TRANSFER_FILE_RECORD. loadTransferRecords must run before
 * setupRecyclerView, because the adapter is built on the list object that loading replaces.
 * ftpFileTransmit uploads the first pending entry on an IO coroutine, then updates its state on
 * the main thread and calls itself again to reach the next pending entry.
 */
package com.zalvozo.remotecamera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvozo.remotecamera.data.FileTransmissionStateData
import com.zalvozo.remotecamera.event.FtpInfoEvent
import com.zalvozo.remotecamera.weight.RemindDialogActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccountStore
import com.zalvozo.remotecamera.databinding.ActivityFirstBinding
import unnamed.BannerImageLoader
import unnamed.CommonDialog
import unnamed.EditTextUtils
import unnamed.FtpUploader
import unnamed.PermissionFragment
import unnamed.PolicyChecker
import unnamed.ScreenSize
import unnamed.PrefsHelper
import com.zalvozo.baselib.utils.ToastUtil
import com.youth.banner.Transformer
import unnamed.TransferFileAdapter
import unnamed.UpdateChecker
import androidx.core.content.ContextCompat
import kotlin.properties.Delegates

class FirstActivity : AppCompatActivity() {

    companion object {
        /**
         * Process-wide flag that this class only reads: while false, each onCreate runs the policy
         * check and the remind dialog.
         */
        @JvmField
        var hasShownStartupReminder = false
    }

    private lateinit var binding: ActivityFirstBinding

    /**
     * Host and port from the most recent FtpInfoEvent; they stay empty and 0 until one arrives,
     * and every upload reads them.
     */
    private var ip: String = ""
    private var port = 0
    private lateinit var transferFileAdapter: TransferFileAdapter
    /**
     * Newest record first; loadTransferRecords replaces this object, and the adapter keeps
     * whatever reference it held when setupRecyclerView ran.
     */
    private var transferredFiles = ArrayList<FileTransmissionStateData>()
    private var transferRecordJson: String = ""
    private val gson: Gson = Gson()

    /**
     * Matched in onRequestPermissionsResult to open the file-transfer screen once storage access
     * is granted.
     */
    private val storagePermissionRequestCode = 0x006A

    private lateinit var dialog: CommonDialog
    /**
     * Delegates.notNull throws if read before assignment; the confirm lambda reads it only after
     * builder.create has assigned it.
     */
    private var dialogCameraPermission: CommonDialog by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before content is set, so this has to stay ahead of
        // DataBindingUtil.setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 设置状态栏颜色
        EditTextUtils.setStatusBarColor(window, resources.getColor(R.color.color_C0D2FB))

        supportActionBar?.hide()

        // Paired with unregister in onDestroy; onFilesPicked receives FtpInfoEvent only while
        // registered.
        EventBus.getDefault().register(this)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_first)

        binding.btnCamera.setOnClickListener {
            // Without permission, a dialog requests CAMERA with code 0x006D, and
            // onRequestPermissionsResult opens MainActivity on grant. MainActivity therefore opens
            // either at once or after the user grants.
            if (!PermissionFragment.hasFirstPermission(this)) {
                val builder = CommonDialog.Builder()
                builder.setTitle(getString(R.string.camera_permission))
                builder.setConfirmButton(getString(R.string.authorization)) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        0x006D
                    )
                    dialogCameraPermission.dismiss()
                }
                dialogCameraPermission = builder.create(this)
                dialogCameraPermission.setCancelable(true)
                dialogCameraPermission.show()
                return@setOnClickListener
            }

            startActivity(Intent(this, MainActivity::class.java))
        }

        binding.btnStorage.setOnClickListener {
            // Only an explicit PERMISSION_DENIED shows the prompt; otherwise the QR transfer
            // screen opens directly.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_DENIED
            ) {
                val builder = CommonDialog.Builder()
                builder.setTitle(getString(R.string.get_permission))
                builder.setConfirmButton(getString(R.string.authorization)) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        storagePermissionRequestCode
                    )
                    dialog.dismiss()
                }
                dialog = builder.create(this)
                dialog.setCancelable(true)
                dialog.show()
                return@setOnClickListener
            }

            startActivity(Intent(this, QrcodeTransmissionFileActivity::class.java))
        }

        binding.ivAccount.setOnClickListener {
            // A null or empty display name counts as logged out; the request codes chosen here are
            // matched in onActivityResult to pick the icon.
            if (AccountStore.instance.getDisplayName(this@FirstActivity).isNullOrEmpty()) {
                startActivityForResult(
                    Intent(this, LoginActivity::class.java),
                    ScreenSize.getLoginRequestCode()
                )
            } else {
                startActivityForResult(
                    Intent(this, LogoutActivity::class.java),
                    ScreenSize.getLogoutRequestCode()
                )
            }
        }

        // Records load first so setupRecyclerView hands the loaded list, not the initial empty
        // one, to the adapter.
        loadTransferRecords()
        setupBanner()
        setupRecyclerView()
        if (!hasShownStartupReminder) {
            PolicyChecker.checkPolicy(false, this, 2)
            showRemindDialog()
        }

        UpdateChecker.checkUpdate(getString(R.string.app_name), R.mipmap.ic_launcher, this, 0, false, "com.zalvozo.remote.FileProvider")
    }

    /**
     * Finds the first entry with state 0 and uploads it; 1 means success and 2 means failure.
     * Example: states [1,0,0] upload index 1, and the recursive call on completion sees [1,1,0]
     * and uploads index 2. When no entry has state 0, nothing is launched and the chain ends.
     */
    private fun ftpFileTransmit(list: List<FileTransmissionStateData>) {
        if (binding.tvTransferredFileTitle.visibility == View.GONE) {
            binding.tvTransferredFileTitle.visibility = View.VISIBLE
        }

        saveTransferRecords(list)

        // 只处理第一个状态为0的文件
        for (i in list.indices) {
            if (list[i].state == 0) {
                // Runs in lifecycleScope, so an upload still in progress is cancelled when the
                // activity is destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    // A failed connection marks only this file as 2 and recurses, so the remaining
                    // pending files are still attempted.
                    if (!FtpUploader.instance.connectFtp(ip, port)) {
                        withContext(Dispatchers.Main) {
                            // State changes happen on Main because the same objects are shown by
                            // the adapter.
                            list[i].state = 2
                            ToastUtil.showTextShort(R.string.connect_failure_check_network)

                            ftpFileTransmit(list)
                            saveTransferRecords(list)
                        }
                        return@launch
                    }
                    val uploadSuccess = FtpUploader.instance.uploadFile(list[i].path)
                    withContext(Dispatchers.Main) {
                        if (uploadSuccess) {
                            list[i].state = 1  // 成功
                            ToastUtil.showTextShort(R.string.transfer_file_success)
                            ftpFileTransmit(list)
                            saveTransferRecords(list)
                        } else {
                            list[i].state = 2  // 失败
                            ToastUtil.showTextShort(R.string.transfer_file_failure)
                            ftpFileTransmit(list)
                            saveTransferRecords(list)
                        }
                    }
                }
                // Returning after one launch keeps uploads sequential; the next file starts from
                // the recursive call on the main thread.
                return
            }
        }
    }

    /**
     * Merges list into transferredFiles by moving or inserting each entry at the front, with
     * contains and remove using the equality FileTransmissionStateData defines. Example: stored
     * [A,B] and list [B,C] give [B,A] and then [C,B,A]. When nothing is stored yet, the list
     * itself is saved and shown, then copied in.
     */
    private fun saveTransferRecords(list: List<FileTransmissionStateData>) {
        if (transferredFiles.isNotEmpty()) {
            // 使用新的数据覆盖旧的数据
            for (i in list.indices) {
                if (transferredFiles.contains(list[i])) {
                    transferredFiles.remove(list[i])
                    transferredFiles.add(0, list[i])
                } else {
                    transferredFiles.add(0, list[i])
                }
            }

            // Saved under the key loadTransferRecords reads, so the history survives restarts.
            PrefsHelper.putString("TRANSFER_FILE_RECORD", gson.toJson(transferredFiles))
            transferFileAdapter.updateData(transferredFiles)
        } else {
            PrefsHelper.putString("TRANSFER_FILE_RECORD", gson.toJson(list))
            transferFileAdapter.updateData(list)
            transferredFiles.addAll(list)
        }
    }

    /**
     * 配置轮播图
     */
    private fun setupBanner() {
        // 设置内置样式
        binding.banner.setBannerStyle(1)
        // 设置图片加载器
        binding.banner.setImageLoader(BannerImageLoader())
        // 设置轮播的动画效果
        binding.banner.setBannerAnimation(Transformer.DEFAULT)
        // 设置轮播间隔时间
        binding.banner.setDelayTime(3000)
        // 设置是否为自动轮播
        binding.banner.isAutoPlay(true)
        // 设置指示器的位置
        binding.banner.setIndicatorGravity(6)
        // The banner gets exactly one image, so it has no slides to rotate through.
        binding.banner.setImages(ArrayList<Int?>().also { it.add(R.mipmap.banner_1) })
        // 开始轮播
        binding.banner.start()
    }

    private fun setupRecyclerView() {
        // The adapter receives the current transferredFiles object, so this must follow
        // loadTransferRecords.
        transferFileAdapter = TransferFileAdapter(this, transferredFiles)
        binding.rvTransferFileList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvTransferFileList.adapter = transferFileAdapter
    }

    private fun showRemindDialog() {
        // The reminder screen opens only when the FIRST_REMIND preference is true.
        if (!PrefsHelper.getBoolean("FIRST_REMIND")) {
            return
        }
        val intent = Intent(this, RemindDialogActivity::class.java)
        startActivityForResult(intent, ScreenSize.getRemindRequestCode())
    }

    private fun loadTransferRecords() {
        // A null or empty display name shows the outline icon; any other name shows the filled
        // one.
        if (TextUtils.isEmpty(AccountStore.instance.getDisplayName(this@FirstActivity))) {
            binding.ivAccount.setImageResource(R.drawable.ic_account_circle)
        } else {
            binding.ivAccount.setImageResource(R.drawable.ic_account_circle_fill)
        }

        transferRecordJson = PrefsHelper.getString("TRANSFER_FILE_RECORD")
        if (!TextUtils.isEmpty(transferRecordJson)) {
            // Entries left at state 0 come from uploads that no longer run in this instance, so
            // they are shown as failed (2) rather than pending.
            transferredFiles = gson.fromJson(transferRecordJson, object : TypeToken<ArrayList<FileTransmissionStateData>>() {}.type)
            for (transferredFile in transferredFiles) {
                if (transferredFile.state == 0) {
                    transferredFile.state = 2
                }
            }
        } else {
            // With no saved history, the title stays hidden until ftpFileTransmit makes it
            // visible.
            binding.tvTransferredFileTitle.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register in onCreate so this destroyed instance receives no more events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread. ip and port are stored before the
     * upload chain starts because its coroutine reads those fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilesPicked(event: FtpInfoEvent) {
        ip = event.ip
        port = event.port

        ftpFileTransmit(event.pathList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or failed login and logout screens leave the icon unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ScreenSize.getLoginRequestCode()) {
                binding.ivAccount.setImageResource(R.drawable.ic_account_circle_fill)
            } else if (requestCode == ScreenSize.getLogoutRequestCode()) {
                binding.ivAccount.setImageResource(R.drawable.ic_account_circle)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 0x006D) {
            // grantResults can be empty when the request is interrupted, hence the size check
            // before indexing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(Intent(this, MainActivity::class.java))
            }
        } else if (requestCode == storagePermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(Intent(this, QrcodeTransmissionFileActivity::class.java))
            }
        }
    }
}
