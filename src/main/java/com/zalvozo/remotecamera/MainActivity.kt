/*
 * Runs a streaming screen that hosts either a camera fragment or a screen-projection fragment,
 * sets the stream size, frame rate and bitrate in StreamManager, and switches the push controls
 * between idle and pushing. A push begins with the QR-scan result in onActivityResult, where
 * handlePushResult builds a TestNetwork and then either calls onConnectSuccess directly or runs an
 * iperf test on a worker thread, whose outcome reaches resultHandler on the main looper. When the
 * video stream reports it is initialised, an EventBus event attaches a StreamPusher, whose status
 * callback runs a fast network test and passes the event type to messageHandler. messageHandler
 * then offers to resume or to stop. The flags pushing, pushEnabled, mode and recordMode are shared
 * by the dialogs, the fragments and the lifecycle callbacks, so changing any of them affects all
 * of these paths.
 */
package com.zalvozo.remotecamera

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.zalvozo.remotecamera.data.Iperf3Data
import com.zalvozo.remotecamera.event.InitVideoSuccessEvent
import com.zalvozo.remotecamera.services.ProjectionService
import com.zalvozo.remotecamera.weight.BasePushActivity
import com.google.gson.Gson
import com.rensazo.castsdk.Iperf3Client
import com.rensazo.castsdk.TestNetwork
import com.rensazo.castsdk.inter.ICallBack

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ActivityHelper
import unnamed.AgainConnectDialog
import unnamed.AudioRecorder
import unnamed.AudioSender
import unnamed.CameraFragment
import unnamed.CommonDialog
import unnamed.ConfirmDialog
import unnamed.EditTextUtils
import unnamed.IpDifferentDialog
import com.zalvozo.baselib.utils.LogUtil
import unnamed.MessageDialog
import unnamed.PermissionFragment
import unnamed.PrefsHelper
import unnamed.ScreenSize
import com.zalvozo.remotecamera.fragments.ProjectionFragment
import unnamed.StreamManager
import unnamed.StreamPusher
import unnamed.SurfaceFactory
import com.zalvozo.baselib.utils.ToastUtil

/**
 * Acts as View.OnClickListener only for the buttons of the Wi-Fi dialog built when mode is not 1;
 * those clicks arrive in onClick.
 */
class MainActivity : BasePushActivity(), View.OnClickListener {
    /**
     * Shared by onProjectionClick and onPushClick, and dismissed by onClick, so onClick relies on
     * one of those methods having assigned it first.
     */
    private lateinit var dialog: CommonDialog
    /**
     * Created in resultHandler; its confirm lambda dereferences this field, so the field must
     * still hold the dialog when the button is pressed.
     */
    private var hintDialog: CommonDialog? = null
    /**
     * Replaced by a new instance each time messageHandler handles a message; both button lambdas
     * dismiss whatever instance the field holds at click time.
     */
    private lateinit var againConnectDialog: AgainConnectDialog //再次连接投屏对话框
    /**
     * Assigned only in onServiceConnected, so onCameraMode checks isInitialized before calling it.
     */
    private lateinit var projectionService: ProjectionService
    /**
     * True only between onServiceConnected and an unbind or disconnect; unbindProjectionService
     * checks it so unbindService is not called on a connection that is not bound.
     */
    private var serviceBound = false

    private lateinit var serviceConnection: ServiceConnection
    /**
     * Assigned only in onProjectionClick while pushing; bindProjectionService and onCameraMode
     * hand it to the service, so the capture request must come before them.
     */
    private lateinit var projectionManager: MediaProjectionManager
    /**
     * Only read in this class: when it equals "1", a QR result schedules disableFocus on the
     * camera fragment.
     */
    var pushState: String? = null
    /**
     * Zero means no iperf test: handlePushResult goes straight to onConnectSuccess, and
     * runIperfTest returns at once.
     */
    private var testNetworkPort = 0
    /**
     * Taken from the "ip" extra of the QR result and used as the iperf host and the TestNetwork
     * target.
     */
    private var remoteIp: String = ""
    /**
     * Replaced on each successful QR result after the old instance is released, and released again
     * in onDestroy; the stream status callback dereferences it.
     */
    private var testNetwork: TestNetwork? = null
    /**
     * Re-applied as exposure compensation by refreshRunnable after a resolution change, and reset
     * to 0 on a camera switch and in onPause.
     */
    var zoomValue = 0
    /**
     * Captured by applyResolution just before refreshRunnable is posted, because the runnable
     * reads it two seconds later.
     */
    private lateinit var changeResolutionFragment: CameraFragment
    val cameraController = SurfaceFactory.getInstance()
    private val audioRecorder = AudioRecorder.instance
    /**
     * Read-only view of the inherited pushing flag, which onConnectSuccess sets and resetPushState
     * clears.
     */
    private val isPushing get() = pushing
    /**
     * One-shot latch: the status callback acts only while this is true and clears it at once; the
     * resume button in either reconnect dialog, or resetPushState, sets it back.
     */
    private var pushEnabled = true


    /**
     * 提交申请录屏的请求码
     */
    private val screenCaptureRequestCode = 11
    /**
     * 网络测试的发送的消息类型
     */
    val iperfSuccessWhat = 0x1
    /**
     * Both codes travel only through resultHandler; messageHandler uses TestNetwork event types as
     * its what values instead.
     */
    val iperfFailWhat = 0x3

    /**
     * Delivered on the main thread by EventBus. A push handle of 0 means there is no stream to
     * watch, so no StreamPusher is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInitVideoSuccess(initVideoSuccessEvent: InitVideoSuccessEvent) {
        val pushHandle = AudioSender.getInstance().getPushHandle()
        if (pushHandle == 0L) {
            return
        }
        StreamPusher(pushHandle, object : ICallBack {
            // The loading dialog goes through runOnUiThread and the result goes through
            // messageHandler, so the UI work runs on the main thread whichever thread calls this
            // method.
            override fun OnPushStreamStatus(status: Int) {
                //只处理一次状态回调
                if (status == 2 && pushEnabled) {
                    // Cleared before the test runs, so repeated status 2 reports are ignored until
                    // a dialog button or resetPushState sets it back to true.
                    pushEnabled = false;
                    runOnUiThread { showLoadingDialog() }
                    // startFastTest runs first and listenEvent then returns its event; both run
                    // inline in this callback before the message is posted.
                    testNetwork!!.startFastTest()
                    val networkEvent: TestNetwork.NetworkEvent = testNetwork!!.listenEvent()
                    val message = Message.obtain()
                    // The event type becomes msg.what, and messageHandler maps it to a tip string.
                    message.what = networkEvent.eventType
                    messageHandler.sendMessage(message)
                }
            }

            override fun OnGetPushStreamBitrate(bitrate: Int) {
                //码率
            }
        }).start()
    }

    /**
     * Lazily bound to the looper of the thread that first uses it; every use is in main-thread
     * callbacks (applyResolution and onActivityResult), so in practice this is the main looper.
     */
    val refreshHandler by lazy { Handler(Looper.myLooper()!!) }
    /**
     * A single shared instance, so removeCallbacks in applyResolution can cancel a pending
     * refresh; it restores exposure from zoomValue and closes the loading dialog opened in
     * applyResolution.
     */
    val refreshRunnable: Runnable by lazy {
        Runnable {
            runOnUiThread {
                changeResolutionFragment.setExposureCompensation(zoomValue)
                dismissLoadingDialog()
            }
        }
    }

    /**
     * iperf的运行方法
     */
    private fun runIperfTest() {
        // Runs on the worker thread started by handlePushResult, which starts it only for a
        // nonzero port; this guard covers any other caller.
        if (testNetworkPort == 0) {
            return
        }
        val iperf3Client = Iperf3Client()
        iperf3Client.setHost(remoteIp)
        iperf3Client.setPort(testNetworkPort)
        iperf3Client.setWorkingDir(cacheDir.path)
        // runTest returns its JSON report synchronously and writes to cacheDir; this blocking call
        // is why the method runs off the main thread.
        val json = iperf3Client.runTest()
        val iperf3Data = Gson().fromJson(json, Iperf3Data::class.java)
        // The message is chosen by whether the parsed report has an end summary; only the first
        // branch carries remoteIp in msg.obj, because only the matching handler branch reads it.
        if (iperf3Data.end == null || iperf3Data.end.sum == null) {
            val message = Message.obtain()
            message.what = iperfSuccessWhat

            message.obj = remoteIp
            resultHandler.sendMessage(message)
        } else {
            val message = Message.obtain()
            message.what = iperfFailWhat
            resultHandler.sendMessage(message)
        }
    }


    /**
     * IPERF结果回调
     */
    private val resultHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                iperfSuccessWhat -> {
                    //推流失败，捕获了当前的信号格状态并发送过来了
                    dismissLoadingDialog()
                    // This local shadows the remoteIp field and is taken from msg.obj, as set by
                    // runIperfTest.
                    val remoteIp: String = msg.obj as String
                    val phoneIp: String? = EditTextUtils.getIpAddress(this@MainActivity)
                    // The addresses are compared by their first three dot-separated parts: phone
                    // a.b.c.20 against device a.b.c.35 shows the Wi-Fi hint, and a.b.d.5 shows
                    // IpDifferentDialog with both addresses; fewer than four parts on either side
                    // shows a toast instead.
                    val remoteIpParts = remoteIp.split(".")
                    val phoneIpParts = phoneIp!!.split(".")
                    if (remoteIpParts.size < 4 || phoneIpParts.size < 4) {
                        ToastUtil.showTextShort(resources.getString(R.string.failed_scancode))
                        return
                    }
                    if (remoteIpParts[0] == phoneIpParts[0] &&
                        remoteIpParts[1] == phoneIpParts[1] &&
                        remoteIpParts[2] == phoneIpParts[2]
                    ) {
                        hintDialog = CommonDialog.Builder()
                            .setConfirmButton(
                                this@MainActivity.getString(R.string.i_know1)
                            ) { hintDialog!!.dismiss() }
                            .setTitle(resources.getString(R.string.wifi_hint))
                            .create(this@MainActivity)
                        hintDialog!!.setCancelable(true)
                        hintDialog!!.show(116f)
                    } else {
                        IpDifferentDialog.IpDifferentBuilder()
                            .setFacilityIp(remoteIp)
                            .setPhoneIp(phoneIp)
                            .build(this@MainActivity).show()
                    }
                }
                iperfFailWhat -> {
                    dismissLoadingDialog()
                    // Goes on to the same push start-up that handlePushResult uses when no test
                    // port is given.
                    onConnectSuccess()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    val messageHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            dismissLoadingDialog()
            val message = when (msg.what) {
                0 -> {
                    resources.getString(R.string.network_tip1)
                }
                20 -> {
                    resources.getString(R.string.network_tip2)
                }
                30 -> {
                    resources.getString(R.string.network_tip3)
                }
                35 -> {
                    resources.getString(R.string.network_tip4)
                }
                80 -> {
                    resources.getString(R.string.network_tip5)
                }
                90 -> {
                    resources.getString(R.string.network_tip6)
                }
                else -> {
                    ""
                }
            }

            // When mode is 1, a MessageDialog is shown; otherwise an AgainConnectDialog is shown.
            // Both offer the same two paths: resume (reopen the camera if it is in front, then set
            // pushEnabled back to true) or stop (handlePushStopped).
            if (mode == 1){
                val messageDialog: MessageDialog = MessageDialog()
                messageDialog.setMessage(message)
                messageDialog.showDialog(messageDialog, fragmentManager, 1)
                messageDialog.setDialogStyle(1)
                messageDialog.setOnDialogClickListener(object : MessageDialog.Listener {
                    override fun onConfirm() {
                        messageDialog.dismiss()
                        val fragment = curFragment
                        if (fragment is CameraFragment) {
                            fragment.reopenCamera()
                        }
                        // Setting the latch back to true lets the next status 2 report start
                        // another network test.
                        pushEnabled = true
                    }

                    override fun onCancel() {
                        messageDialog.dismiss()
                        handlePushStopped()
                    }
                })
            }else {
                againConnectDialog = AgainConnectDialog.Builder()
                    .confirmButton(getString(R.string.btn_restore_push)) { v ->
                        val fragment = curFragment
                        if (fragment is CameraFragment) {
                            fragment.reopenCamera()
                        }
                        againConnectDialog.dismiss()
                        pushEnabled = true
                    }
                    .cancelButton(
                        getString(R.string.stop_push)
                    ) { v ->
                        againConnectDialog.dismiss()
                        handlePushStopped()
                    }.create(this@MainActivity)
                // Not cancelable, so the user has to choose between resuming and stopping.
                againConnectDialog.setCancelable(false)
                againConnectDialog.setCause(message)
                againConnectDialog.show()
            }
        }
    }


    /**
     * Besides registering for EventBus, this fills the stream panel with default text, shows the
     * EV control, and sets the zoom scale before any zoom step reads seekbar max.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy; without it onInitVideoSuccess never
        // fires.
        EventBus.getDefault().register(this)
        ActivityHelper.setup(this)
        showDefaultStreamInfo()
        binding.evSeekView.setEvVisible(true)
        // Zoom is progress / max, and the camera reports a pinch as progress 0..100.
        binding.zoomSeekbar.max = 100
        // The stream starts with the stored bitrate of the chosen resolution.
        applyResolution(ScreenSize.getResolution())
    }

    /** Shows the camera once the camera and mic permissions are granted, asking for them first. */
    override fun prepareCamera() {
        if (PermissionFragment.hasAllPermissions(this)) setupFragment() else showDefaultFragment()
    }

    /** Back from the system settings: with Wi-Fi on, the push goes on to the scan. */
    private fun onSettingsResult() {
        if (EditTextUtils.isWifiConnected(this)) onPushClick()
    }

    fun setPushEnabled(isEnabled: Boolean){
        pushEnabled = isEnabled
    }

    fun isPushEnabled(): Boolean {
        return pushEnabled
    }

    fun getTestNetwork(): TestNetwork? {
        return testNetwork
    }

    /**
     * Resets the push state and UI; in projection mode (recordMode 1) it also stops the
     * projection, which unbinds the service and switches back to the camera tab.
     */
    fun handlePushStopped() {
        resetPushState()
        if (recordMode == 1) {
            stopProjection()
        }
    }

    /**
     * Returns every push control to idle and sets pushEnabled back to true, so the next push can
     * run its status test again.
     */
    fun resetPushState() {
        setPushEnabled(true)
        stopPush() //关闭推流
        pushing = false //更改推流标识
        binding.pushBtn.isSelected = false
        binding.ivStopPush.visibility = View.GONE //取消白色原点闪烁状态
        alphaAnimation.cancel()
        binding.ivStopPush.visibility = View.GONE //取消白色原点闪烁状态
        binding.pushBtn.visibility = View.VISIBLE
        binding.pushLayout.setBackgroundResource(R.drawable.bg_push_fill) //"推屏图标背景变色"
        binding.tvConnect.text = resources.getString(R.string.connected_device) //"更改连接文字提示"
        binding.ivStopPush.clearAnimation() //取消白色原点闪烁动画
        binding.projectionBtn.visibility = View.GONE
        binding.cloudBtn.visibility = View.VISIBLE
        StreamManager.setPushUrl("")
    }

    /**
     * While pushing, this asks the system for screen-capture consent, and the answer returns to
     * onActivityResult under screenCaptureRequestCode; when not pushing, a dialog offers to start
     * the QR scan, whose result returns under qrRequestCode.
     */
    override fun onProjectionClick() {
        if (isPushing) {
            projectionManager =
                getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            val captureIntent: Intent = projectionManager.createScreenCaptureIntent()
            startActivityForResult(captureIntent, screenCaptureRequestCode)
        } else {
            if (mode == 1){
                val confirmDialog: ConfirmDialog = ConfirmDialog.newInstance(
                    getString(R.string.first_push_then_screen),
                    getString(R.string.cancel),
                    getString(R.string.confirm)
                )
                confirmDialog.show(fragmentManager, 1)
                confirmDialog.setStyle(1)
                confirmDialog.setOnDialogClickListener(object : ConfirmDialog.OnDialogClickListener {
                    override fun onConfirm() {
                        confirmDialog.dismiss()
                        startActivityForResult(
                            Intent(
                                this@MainActivity,
                                QrcodeMainActivity::class.java
                            ), StreamManager.qrRequestCode()
                        )
                    }

                    override fun onCancel() {
                        confirmDialog.dismiss()
                    }
                })
            }else {
                dialog = CommonDialog.Builder().setConfirmButton(getString(R.string.confirm)) { v ->
                    dialog.dismiss()
                    startActivityForResult(
                        Intent(
                            this@MainActivity,
                            QrcodeMainActivity::class.java
                        ), StreamManager.qrRequestCode()
                    )
                }.setCancelButton(getString(R.string.cancel)) { v ->
                    dialog.dismiss()
                }.setTitle(getString(R.string.first_push_then_screen)).create(this)
                dialog.setCancelable(false)
                dialog.show(90f)
            }
        }
    }

    /**
     * Replaces the host container with a fragment chosen by recordMode and tags it with its class
     * name, the tag that switchFragment searches for; the mic mute state is applied again
     * afterwards.
     */
    override fun setupFragment() {
        if (recordMode == 1) {
            val projectionFragment = ProjectionFragment()
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.nav_host_fragment, projectionFragment, ProjectionFragment::class.java.name)
            ft.commit()
            curFragment = projectionFragment
        } else {
            val cameraFragment = CameraFragment()
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.nav_host_fragment, cameraFragment, CameraFragment::class.java.name)
            ft.commit()
            curFragment = cameraFragment
        }
        onMicChanged(isMicOn)
    }

    override fun onLightChanged(flashlightOn: Boolean) {
        val fragment = curFragment
        if (fragment is CameraFragment) {
            fragment.setFlashEnabled(flashlightOn)
        }
    }

    /**
     * Only acts when the camera fragment is in front; other fragments leave the camera, exposure
     * and zoomValue unchanged.
     */
    override fun switchCamera(front: Boolean) {
        val fragment = curFragment
        if (fragment is CameraFragment) {
            fragment.switchCamera()
            if (front) {
                fragment.applyZoom(0f)
            }
            // Exposure is reset for either camera, but zoom is only reset when
            // front is true.
            binding.evSeekView.setEvSeekValue(0) //不论是前置还是后置摄像头都要将曝光度置零。
            zoomValue = 0
        }
    }

    /**
     * The float progress is scaled by the bar maximum; for example, progress 25 of max 100 gives
     * zoom 0.25.
     */
    override fun onZoomChanged(progress: Float, seekBar: SeekBar) {
        val zoom = progress / seekBar.max
        val fragment = curFragment
        if (fragment is CameraFragment) {
            fragment.applyZoom(zoom)
        }
    }

    /**
     * Does nothing unless a push is active, so the camera and mic only run while pushing.
     */
    fun startPreview() {
        if (isPushing) {
            cameraController.start()
            audioRecorder.startRecord()
        }
    }

    /**
     * The camera and mic capture are released here before the service starts screen recording with
     * the consent result.
     */
    fun startScreenRecord(resultCode: Int, data: Intent?) {
        cameraController.release()
        audioRecorder.stopRecord()
        binding.projectionBtn.setImageResource(R.drawable.ic_stop_circle)
        //通过服务开启录屏
        bindProjectionService(resultCode, data)
    }

    /**
     * The connection object is kept in a field so unbindProjectionService can pass the same
     * instance; the service gets the camera controller, the recorder, the pushing flag, the
     * consent result and the current mode.
     */
    fun bindProjectionService(resultCode: Int, data: Intent?) {
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
                val binder = iBinder as ProjectionService.ProjectionBinder
                projectionService = binder.getService()
                projectionService.startProjection(
                    cameraController,
                    audioRecorder,
                    isPushing,
                    resultCode,
                    data,
                    projectionManager,
                    mode
                )
                serviceBound = true
                LogUtil.d("onServiceConnected")
            }

            override fun onServiceDisconnected(componentName: ComponentName?) {
                serviceBound = false
                LogUtil.d("onServiceDisconnected")
            }
        }
        val serviceIntent = Intent(this, ProjectionService::class.java)
        bindService(serviceIntent,
            serviceConnection, BIND_AUTO_CREATE)
    }

    fun unbindProjectionService() {
        // The isInitialized check covers an unbind before any bind, for example onDestroy when
        // projection was never used.
        if (::serviceConnection.isInitialized && serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
    }

    @Suppress("DEPRECATION")
    fun switchFragment(tabIndex: Int): Boolean {
        return try {
            when (tabIndex) {
                0 -> { //选择摄像头
                    var cameraFragment: Fragment? =
                        supportFragmentManager.findFragmentByTag(CameraFragment::class.java.name)
                    if (cameraFragment == null) {
                        cameraFragment = CameraFragment()
                    }
                    showFragment(cameraFragment)
                    binding.projectionBtn.isSelected = false
                    binding.flipBtn.isEnabled = true
                    binding.lightBtn.isEnabled = true
                }
                1 -> {
                    var projectionFragment: Fragment? =
                        supportFragmentManager.findFragmentByTag(ProjectionFragment::class.java.name)
                    if (projectionFragment == null) {
                        projectionFragment = ProjectionFragment()
                    }
                    showFragment(projectionFragment)
                    binding.projectionBtn.isSelected = true
                    binding.flipBtn.isEnabled = false
                    binding.lightBtn.isEnabled = false
                    binding.llZoom.visibility = View.GONE
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addCategory(Intent.CATEGORY_HOME)
                    startActivity(intent) //启动桌面
                }
            }
            recordMode = tabIndex
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onMicChanged(micOn: Boolean) {
        // The recorder takes a muted flag, so the mic state is inverted here.
        audioRecorder.setMuted(!micOn)
    }


    /**
     * 申请录屏权限等请求的返回
     * @param requestCode 调用startActivityForResult()传进去的值
     * @param resultCode 返回数据的tag
     * @param data 返回数据的Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == screenCaptureRequestCode) {
            if (resultCode == RESULT_OK) {
                // A null data Intent with RESULT_OK does nothing, and the projection button icon
                // stays as it was.
                data?.let {
                    if (switchFragment(1)) {
                        binding.projectionBtn.setImageResource(R.drawable.ic_stop_circle)
                        startScreenRecord(resultCode, data)
                    }
                }
            } else {
                binding.projectionBtn.setImageResource(R.drawable.ic_record_circle)
                Toast.makeText(
                    this,
                    resources.getString(R.string.refused_record),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (requestCode == StreamManager.qrRequestCode()) {
            if (pushState == "1") {
                // The focus disable runs 500 ms later and only if the camera fragment is still in
                // front then.
                refreshHandler.postDelayed({
                    val fragment = curFragment
                    if (fragment is CameraFragment) {
                        fragment.disableFocus()
                    }
                }, 500)
            }
            // Runs for every QR result, whatever pushState holds.
            handlePushResult(data)
        }else if (requestCode == StreamManager.settingsRequestCode()){
            onSettingsResult()
        }
    }

    /**
     * 处理投屏结果：根据 Intent 中的数据判断投屏是否成功。
     * 若投屏成功，获取远程设备的 IP 和测试端口，并创建 TestNetwork 对象进行网络测试。
     * 若成功获取到测试端口，启动线程执行 iperf 测试；否则，显示投屏成功的结果。
     *
     * @param data 包含投屏结果信息的 Intent。
     */
    fun handlePushResult(data: Intent?) {
        // Both early returns leave the IP, the port and testNetwork unchanged, so a failed or
        // cancelled scan changes nothing.
        if (data == null) return
        val isPushSuccess = data.getBooleanExtra("isPushSuccess", false)
        if (!isPushSuccess) return
        remoteIp = data.getStringExtra("ip")!!
        testNetworkPort = data.getIntExtra("testNetworkPort", 0)
        // The old tester is released before it is replaced, so only one TestNetwork is live at a
        // time.
        testNetwork?.release()
        testNetwork = TestNetwork()
        testNetwork!!.create(remoteIp, testNetworkPort, cacheDir.path)
        if (testNetworkPort == 0) {
            onConnectSuccess()
        } else {
            showLoadingDialog()
            // The loading dialog stays up until resultHandler handles the worker's message.
            Thread { runIperfTest() }.start()
        }
    }

    /**
     * Order: unbind the service, release camera and mic, then switch to tab 0, which also resets
     * recordMode to 0.
     */
    override fun stopProjection() {
        unbindProjectionService()
        cameraController.release()
        audioRecorder.stopRecord()
        switchFragment(0) //切换到摄像头
    }

    /**
     * The camera is paused here, not released, so onResume or startPreview can restart it.
     */
    override fun stopPush() {
        cameraController.pause()
        audioRecorder.stopRecord()
        AudioSender.getInstance().stop()
        StreamManager.setPushUrl("")
    }

    override fun zoomIn() {
        // Moves one progress step and accepts the result only if progress/max lies in (0, 1]; with
        // max 100, 99 to 100 gives 1.0 and is applied, while 100 to 101 gives 1.01 and is ignored.
        val progress = binding.zoomSeekbar.progress + 1
        val alpha = progress.toFloat() / binding.zoomSeekbar.max
        if (alpha <= 0 || alpha > 1) {
            return
        }
        binding.zoomSeekbar.progress = progress
        val fragment = curFragment
        if (fragment is CameraFragment) {
            fragment.applyZoom(alpha)
        }
    }


    override fun zoomOut() {
        // The same (0, 1] check applies: stepping from progress 1 to 0 gives 0 and is rejected, so
        // this method stops at 1, and setZoomProgress(0) is the way back to 0.
        val progress = binding.zoomSeekbar.progress - 1
        val alpha = progress.toFloat() / binding.zoomSeekbar.max
        if (alpha <= 0 || alpha > 1) {
            return
        }
        binding.zoomSeekbar.progress = progress
        val fragment = curFragment
        if (fragment is CameraFragment) {
            fragment.applyZoom(alpha)
        }
    }


    /**
     * Moves only the bar; this method does not call applyZoom itself.
     */
    fun setZoomProgress(progress: Int) {
        binding.zoomSeekbar.progress = progress
    }

    override fun onResolutionChanged(resolution: Int) {
        applyResolution(resolution)
    }

    /**
     * Each resolution index sets fixed dimensions, 30 fps and a stored bitrate; any index other
     * than 0, 1 or 2 changes no stream settings but still reaches the restart check below.
     */
    fun applyResolution(resolution: Int) {
        when (resolution) {
            0 -> {
                StreamManager.setWidth(1920)
                StreamManager.setHeight(1080)
                StreamManager.setFrameRate(30)
                // The stored preference is in Mbps (the panel shows it times 1000 as kbps). For
                // example, the default 6 gives 6,000,000 and the 720 default of 4 gives 4,000,000.
                StreamManager.setBitrate(PrefsHelper.getInt("BITRATE_1080", 6) * 1000 * 1000)
                binding.resolutionBtn.setImageResource(R.drawable.ic__1080)
            }
            1 -> {
                StreamManager.setWidth(1280)
                StreamManager.setHeight(720)
                StreamManager.setFrameRate(30)
                StreamManager.setBitrate(PrefsHelper.getInt("BITRATE_720", 4) * 1000 * 1000)
                binding.resolutionBtn.setImageResource(R.drawable.ic__720)
            }
            2 -> {
                StreamManager.setWidth(640)
                StreamManager.setHeight(480)
                StreamManager.setFrameRate(30)
                StreamManager.setBitrate(PrefsHelper.getInt("BITRATE_480", 2) * 1000 * 1000)
                binding.resolutionBtn.setImageResource(R.drawable.ic__480)
            }
        }
        val fragment = curFragment
        // The capture only restarts when the camera fragment is in front and a push is running;
        // the loading dialog then stays up until refreshRunnable runs.
        if (fragment is CameraFragment && isPushRunning()) {
            cameraController.release()
            audioRecorder.stopRecord()
            fragment.reopenCamera()
            setZoomProgress(0)
            binding.lightBtn.isSelected = false
            showLoadingDialog()
            changeResolutionFragment = fragment

            // Removing the pending runnable first means quick repeated changes restart the
            // two-second wait instead of queuing several refreshes.
            refreshHandler.removeCallbacks(refreshRunnable)
            refreshHandler.postDelayed(refreshRunnable, 2000)
        }
    }

    fun setEvValue(value: Int) {
        binding.evSeekView.setEvSeekValue(value)
    }


    override fun onExposureChanged(value: Int) {
        val fragment = curFragment
        if (fragment is CameraFragment) {
            fragment.setExposureCompensation(value)
        }
    }

    /**
     * Without Wi-Fi, a dialog offers the system Wi-Fi settings (the dialog type depends on mode),
     * and no scan starts; with Wi-Fi, the QR scan starts and its result returns under
     * qrRequestCode.
     */
    override fun onPushClick() {
        if (!EditTextUtils.isWifiConnected(this)) {
            if (mode == 1){
                val confirmDialog: ConfirmDialog = ConfirmDialog.newInstance(
                    getString(R.string.wifi_not_open),
                    getString(R.string.cancel),
                    getString(R.string.setting)
                )
                confirmDialog.show(fragmentManager, 1)
                confirmDialog.setStyle(1)
                confirmDialog.setOnDialogClickListener(object : ConfirmDialog.OnDialogClickListener {
                    override fun onConfirm() {
                        confirmDialog.dismiss()
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }

                    override fun onCancel() {
                        confirmDialog.dismiss()
                    }
                })
            }else {
                // Both buttons use this activity as their listener, so their clicks reach onClick.
                dialog = CommonDialog.Builder().setCancelButton(getString(R.string.cancel), this)
                    .setConfirmButton(getString(R.string.setting), this)
                    .setTitle(getString(R.string.wifi_not_open)).create(this)
                dialog.setCancelable(false)
                dialog.show()
            }
            return
        }
        startActivityForResult(
            Intent(this@MainActivity, QrcodeMainActivity::class.java),
            StreamManager.qrRequestCode()
        )
    }

    /**
     * Sets mode 0. A running camera push reopens the camera with light and zoom reset; in
     * projection mode the fragment and, if it is bound, the service get the new mode.
     */
    override fun onCameraMode() {
        mode = 0
        val fragment = curFragment
        if (fragment is CameraFragment && isPushRunning()) {
            fragment.reopenCamera()
            binding.lightBtn.isSelected = false
            setZoomProgress(0)
        }
        if (fragment is ProjectionFragment) {
            fragment.updateMode(mode)
            if (::projectionService.isInitialized) {
                projectionService.updateMode(cameraController, audioRecorder, projectionManager, mode)
            }
        }
    }

    /**
     * Sets mode 1; a running camera push reopens the camera with light and zoom reset, as in
     * onCameraMode.
     */
    override fun onScreenMode() {
        mode = 1
        val fragment = curFragment
        if (fragment is CameraFragment && isPushRunning()) {
            fragment.reopenCamera()
            binding.lightBtn.isSelected = false
            setZoomProgress(0)
        }
        if (fragment is ProjectionFragment) {
        }
    }

    /**
     * Fixed panel text shown at start-up, before any stream figures are available.
     */
    fun showDefaultStreamInfo() {
        binding.resolutionTv.text = "分辨率：1080p"
        binding.bitrateTv.text = "码率：4000kbps"
        binding.speedTv.text = "网速：--"
        binding.lossTv.text = "丢包：--"
    }


    /**
     * Only camera mode with an active push restarts capture here.
     */
    override fun onResume() {
        super.onResume()
        if (recordMode == 0 && isPushing) {
            cameraController.start()
            audioRecorder.resume()
        }
    }

    /**
     * Camera mode with an active push pauses capture. Whenever the camera fragment is in front,
     * zoom, EV and zoomValue go back to 0, whether or not a push is active.
     */
    override fun onPause() {
        super.onPause()
        if (recordMode == 0 && isPushing) {
            cameraController.pause()
            audioRecorder.pause()
        }
        binding.lightBtn.isSelected = false

        if (curFragment is CameraFragment) {
            setZoomProgress(0)
            setEvValue(0)
            zoomValue = 0
        }
    }

    /**
     * Releases the capture, the tester and the service binding, and ends the EventBus registration
     * made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraController.release()
        audioRecorder.stopRecord()
        testNetwork?.release()
        unbindProjectionService()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Shared by the no-port and iperf result paths: switches the push controls to the pushing look
     * with the blinking dot and shows the projection button before capture restarts.
     */
    fun onConnectSuccess() {
        ToastUtil.showTextShort(R.string.connect_success)
        // Releasing the camera first lets reopenCamera or startPreview reopen it for pushing.
        cameraController.release()

        val fragment = curFragment
        // pushing must be set before reopenCamera or startPreview so that the restart sees the
        // pushing state.
        pushing = true
        binding.tvConnect.text = resources.getString(R.string.unconnected_device)
        binding.pushLayout.setBackgroundResource(R.drawable.bg_stop_fill)
        binding.pushBtn.visibility = View.GONE
        binding.ivStopPush.visibility = View.VISIBLE
        binding.ivStopPush.setAnimation(alphaAnimation)


        binding.projectionBtn.visibility = View.VISIBLE
        binding.projectionBtn.setImageResource(R.drawable.ic_record_circle)
        binding.cloudBtn.visibility = View.GONE

        if (fragment is CameraFragment) {
            //如果当前的fragment是CameraFragment的时候，开始预览
            fragment.reopenCamera()
        } else {
            startPreview()
        }
    }

    /**
     * Handles only the two buttons of the Wi-Fi dialog built when mode is not 1: cancel closes it,
     * and confirm opens the Wi-Fi settings and then closes it.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.dialog_cancel) {
            dialog.dismiss()
        } else if (v?.id == R.id.dialog_confirm) {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            dialog.dismiss()
        }
    }

    /**
     * Every configuration change builds a new fragment for the current recordMode through
     * setupFragment.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupFragment()
    }
}
