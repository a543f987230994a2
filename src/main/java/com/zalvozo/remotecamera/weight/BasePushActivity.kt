/*
 * An abstract base activity for a camera push screen that builds its controls from a data-binding
 * layout and sends each tap to operations such as startPush, switchMic, switchCamera and
 * startRecord, which it calls but does not define. onCreate sets up the window, inflates the
 * binding and loading dialog, then runs setupListeners, which calls the subclass's prepareCamera
 * before attaching any listener. Click handlers share state: pushing, micOn, frontCamera,
 * recordMode, mode and curFragment, the fragment shown in the host container.
 * Microphone-permission requests use codes 107 and 108, and onRequestPermissionsResult replays the
 * blocked action once access is granted. Every stop path, confirmed through either dialog style,
 * ends in resetPushUi.
 */
package com.zalvozo.remotecamera.weight

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Range
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.zalvozo.remotecamera.CloudPushActivity
import com.zalvozo.remotecamera.LoginActivity
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.network.repo.PushResponse
import kotlin.properties.Delegates
import kotlin.system.exitProcess
import com.zalvozo.remotecamera.databinding.ActivityBasePushBinding
import unnamed.AccountStore
import com.zalvozo.baselib.network.BaseNetWorkApi
import unnamed.BindingFragment
import unnamed.CameraFragment
import unnamed.CommonDialog
import unnamed.ConfirmDialog
import unnamed.DensityUtils
import unnamed.EditTextUtils
import unnamed.GestureTouchListener
import unnamed.LoadingDialog
import unnamed.PermissionFragment
import unnamed.PushControls
import unnamed.PushSetupSheet
import com.zalvozo.remotecamera.fragments.ProjectionFragment
import unnamed.ScreenSize
import com.zalvozo.baselib.utils.ToastUtil

/**
 * Subclasses must supply prepareCamera. The ResolutionView callbacks are forwarded to
 * onResolutionSelected and onExposureChanged.
 */
abstract class BasePushActivity : AppCompatActivity(), PushControls, ResolutionView.ResolutionListener {
    /**
     * Selects the dialog style: 1 uses ConfirmDialog for the login and stop prompts, and any other
     * value uses CommonDialog. For the screen button, 0 rotates a CameraFragment to landscape, and
     * any other value rotates back to portrait.
     */
    var mode = 0
    abstract fun prepareCamera()

    lateinit var binding: ActivityBasePushBinding

    /** ====== 基础状态 ====== */
    var pushing = false
    /**
     * Starts true to match micBtn being selected in setupListeners. switchFragment applies it
     * again to every fragment it shows.
     */
    var micOn = true
    val isMicOn get() = micOn
    /**
     * Mirrors the light button's selected state rather than being toggled on its own.
     */
    private var flashlightOn = false
    /**
     * While true, the flashlight and zoom buttons only show a toast.
     */
    var frontCamera = false
    /**
     * 0 makes the record button start recording; any other value makes it stop. resetPushUi also
     * stops recording when this is 1.
     */
    var recordMode = 0
    /**
     * Used by both EditTextUtils.isFastClick and the lastClickTime check in the push and cloud
     * handlers.
     */
    private val clickIntervalMs = 1000L
    private var lastClickTime = 0L

    /** ====== UI 与动画 ====== */
    lateinit var alphaAnimation: Animation

    /** ====== Fragment 管理 ====== */
    lateinit var curFragment: Fragment

    /** ====== 屏幕旋转相关 ====== */
    private var hiddenMenu: Boolean = false
    /**
     * These saved positions are written when rotateControls gets a nonzero angle and read back
     * when it gets 0. They hold 0 until the first rotation.
     */
    private var zoomLayoutSavedX: Float = 0f
    private var zoomLayoutSavedY: Float = 0f
    private var resolutionViewSavedX: Float = 0f
    private var resolutionViewSavedY: Float = 0f

    /** ====== 电池电量监听 ====== */
    inner class BatteryChangeReceiver : BroadcastReceiver() {
        /**
         * Reads the "level" extra, which falls back to -1 when absent, so the label then reads
         * "-1%".
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // 获取电池电量信息
            val level = intent?.getIntExtra("level", -1)
            binding.batteryTv.text = "电量：" + level + "%"

        }
    }

    /** ====== 弹窗 ====== */
    private var dialogRecordPermission: CommonDialog by Delegates.notNull()
    private var dialogRecordAudioPermission: CommonDialog by Delegates.notNull()
    /**
     * Created fresh on each cloud click while not pushing. onPushReady checks isInitialized before
     * dismissing it.
     */
    private lateinit var cloudBottomSheet: PushSetupSheet
    /**
     * Stays null until initLoadingDialog runs in onCreate, so the show and dismiss helpers do
     * nothing before then.
     */
    private var loadingDialog: LoadingDialog? = null
    private lateinit var stopDialog: CommonDialog
    private var loginDialog: CommonDialog? = null
    /**
     * Shared by the back-button and screen-rotation prompts; whichever was created last is the one
     * its button dismisses.
     */
    private var screenDialog: CommonDialog? = null


    /**
     * Shows the dialog only when one exists and is not already visible, so repeated calls never
     * stack it. It is open, so subclasses may change this.
     */
    open fun showLoadingDialog() {
        loadingDialog?.run {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Mirrors showLoadingDialog: it is a no-op when there is no dialog or it is already hidden.
     */
    open fun dismissLoadingDialog() {
        loadingDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Always returns true, so the early return in the cloud handler never fires.
     */
    private fun isPushEnabled(): Boolean = true   // 云端推流默认允许

    /**
     * Replaces everything in the host container with a new PermissionFragment and records it in
     * curFragment. curFragment is lateinit, so this or another assignment must happen before
     * switchFragment, which hides curFragment.
     */
    fun showDefaultFragment() {
        val mainFragment = PermissionFragment()
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.nav_host_fragment, mainFragment)
        ft.commit()
        curFragment = mainFragment
    }

    /**
     * Alias for switchFragment.
     */
    fun showFragment(fragment: Fragment) = switchFragment(fragment)

    fun setTabLayoutVisible() {
        binding.tabLayout.visibility = View.VISIBLE
    }

    fun setTabLayoutGone() {
        binding.tabLayout.visibility = View.GONE
    }

    /**
     * Forwards the resolution view's choice to onResolutionSelected.
     */
    override fun onResolutionChanged(resolution: Int) = onResolutionSelected(resolution)

    /**
     * Forwards the exposure slider's value to onExposureChanged.
     */
    override fun onEvChanged(evRate: Int) = onExposureChanged(evRate)

    /**
     * A fragment already in the container is shown. Otherwise it is added with its class name as
     * tag. The previous fragment is only hidden, never removed, so its state survives. The mic
     * state is then applied again for the new fragment.
     */
    fun switchFragment(showFragment: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
        if (showFragment.isAdded) {
            ft.show(showFragment)
            ft.hide(curFragment)
            ft.commit()
        } else {
            ft.add(R.id.nav_host_fragment, showFragment, showFragment.javaClass.name)
            ft.hide(curFragment)
            ft.commit()
        }
        curFragment = showFragment
        switchMic(micOn)
    }

    /**
     * Copies both access and refresh tokens from AccountStore into the static fields of
     * BaseNetWorkApi. It is called at the end of onCreate.
     */
    fun bindPushInfo() {
        // A missing token or session key becomes an empty string, so BaseNetWorkApi is never given
        // null.
        BaseNetWorkApi.token = EditTextUtils.orDefault(AccountStore.instance.getAccessToken(this), "")
        BaseNetWorkApi.refreshToken = (
            EditTextUtils.orDefault(
                AccountStore.instance.getRefreshToken(this), ""
            )
        )
    }

    /**
     * Builds a loading dialog the user can cancel by back press or by touching outside it. The
     * dialog is kept for showLoadingDialog and dismissLoadingDialog.
     */
    fun initLoadingDialog() {
        val dialogBuilder = LoadingDialog.Builder(this)
        dialogBuilder.setMessage(resources.getString(R.string.loading_wait))
        dialogBuilder.setCancelable(true)
        dialogBuilder.setCanceledOnTouchOutside(true)
        loadingDialog = dialogBuilder.create()
    }

    /**
     * 旋转视图
     */
    private fun rotateControls(degrees: Float) {
        // Every control turns by the same angle. With 0, the exposure view and zoom panel go back
        // to their saved positions. With any other angle, their positions are saved first and then
        // moved: for a 1080 by 1920 screen, resolutionView x becomes 1080 / 10 - 100 = 8 and
        // llZoom x becomes 1080 / 3 + 30 = 390. Both are centred vertically at 1920 / 2 minus half
        // their own height.
        binding.resolutionBtn.rotation = degrees
        binding.zoomBtn.rotation = degrees
        binding.changeScreenBtn.rotation = degrees

        binding.micBtn.rotation = degrees
        binding.lightBtn.rotation = degrees
        binding.flipBtn.rotation = degrees
        binding.hiddenBtn.rotation = degrees
        binding.pushBtn.rotation = degrees
        binding.ivBack.rotation = degrees
        binding.cloudBtn.rotation = degrees
        binding.resolutionView.rotation = degrees
        binding.llZoom.rotation = degrees

        if (degrees == 0f) {
            binding.resolutionView.x = resolutionViewSavedX
            binding.resolutionView.y = resolutionViewSavedY

            binding.llZoom.x = zoomLayoutSavedX
            binding.llZoom.y = zoomLayoutSavedY
        } else {   // 保存原来的位置
            resolutionViewSavedX = binding.resolutionView.x
            resolutionViewSavedY = binding.resolutionView.y
            binding.resolutionView.x = DensityUtils.screenWidth(this).toFloat() / 10 - 100
            binding.resolutionView.y =
                DensityUtils.screenHeight(this).toFloat() / 2 - binding.resolutionView.height / 2


            zoomLayoutSavedX = binding.llZoom.x
            zoomLayoutSavedY = binding.llZoom.y
            binding.llZoom.x = DensityUtils.screenWidth(this).toFloat() / 3 + 30
            binding.llZoom.y = DensityUtils.screenHeight(this).toFloat() / 2 - binding.llZoom.height / 2

        }
    }

    /** 返回键 */
    override fun onBackPressed() {
        // With no push running, exitProcess ends the whole process instead of returning to an
        // earlier screen. exitProcess never returns, so the toast appears only while pushing.
        // super is not called, so back never finishes the activity on its own.
        if (!isPushRunning()) {
            exitProcess(0)
        }

        ToastUtil.showTextShort(resources.getString(R.string.pushing_stop_push))
    }

    /**
     * Read by both the back key and the back icon. It is open so a subclass can report its own
     * running state.
     */
    open fun isPushRunning(): Boolean = pushing

    /** 生命周期 */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // API 21 and above draw a transparent status bar with the layout under it. API 19 and 20
        // only get the translucent flag. Older versions keep the default.
        val currentapiVersion = Build.VERSION.SDK_INT
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 设置系统UI可见性标志，布局延伸到状态栏下
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            // 设置状态栏颜色为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 透明状态栏，达到沉浸的效果
            window.statusBarColor = Color.TRANSPARENT
        } else if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // The order matters: the window is set up first, then super, then the binding. Listeners
        // come after the binding, so prepareCamera, called from setupListeners, can already use
        // it.
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_base_push)
        initLoadingDialog() // 初始化加载弹窗
        supportActionBar?.hide()
        setupListeners()
        // 绑定推流信息
        bindPushInfo()
    }

    /** 初始化点击监听 */
    fun setupListeners() {
        // 预先初始化
        prepareCamera()
        // Must be loaded here because onDestroy and resetPushUi cancel it, and it is lateinit.
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.push_alpha)
        alphaAnimation.setFillEnabled(true)

        // Routes the resolution view's callbacks to onResolutionChanged and onEvChanged.
        binding.resolutionView.resolutionListener = this

        // Two guards apply: isFastClick on this view, and the lastClickTime shared with the cloud
        // button. The time is updated only after an action runs. When not pushing the tap starts a
        // push; otherwise it asks to stop.
        binding.pushLayout.setOnClickListener { v ->
            if (EditTextUtils.isFastClick(v, clickIntervalMs)) return@setOnClickListener
            if (System.currentTimeMillis() - lastClickTime > clickIntervalMs) {
                if (!pushing) {
                    startPush()
                } else {
                    showStopDialog()
                }
                lastClickTime = System.currentTimeMillis()
            }
        }

        // 录制
        binding.projectionBtn.setOnClickListener { v ->
            if (EditTextUtils.isFastClick(v, clickIntervalMs)) return@setOnClickListener

            // Without the permission a new dialog is built on each tap. Its button requests
            // RECORD_AUDIO with code 107, so a grant comes back to onRequestPermissionsResult,
            // which continues the record toggle.
            if (!PermissionFragment.hasSecondPermission(this)) {
                val dialogBuilder = CommonDialog.Builder()
                dialogBuilder.setTitle(getString(R.string.record_permission))
                dialogBuilder.setConfirmButton(getString(R.string.authorization)) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                        107
                    )
                    dialogRecordPermission.dismiss()
                }
                dialogRecordPermission = dialogBuilder.create(this)
                dialogRecordPermission.setCancelable(true)
                dialogRecordPermission.show()
                return@setOnClickListener
            }

            if (!PermissionFragment.hasSecondPermission(this)) {
                val dialogBuilder = CommonDialog.Builder()
                dialogBuilder.setTitle(getString(R.string.record_permission))
                dialogBuilder.setConfirmButton(getString(R.string.authorization)) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                        107
                    )
                    dialogRecordPermission.dismiss()
                }
                dialogRecordPermission = dialogBuilder.create(this)
                dialogRecordPermission.setCancelable(true)
                dialogRecordPermission.show()
                return@setOnClickListener
            }


            // With 0 recording starts. Otherwise the record icon is reset and recording stops.
            if (recordMode == 0) {
                startRecord()
            } else {
                binding.projectionBtn.setImageResource(R.drawable.ic_record_circle)
                stopRecord()
            }
        }

        // 静音
        binding.micBtn.setSelected(true)
        // Without the permission, the dialog requests RECORD_AUDIO with code 108, and a grant
        // replays this toggle.
        binding.micBtn.setOnClickListener { v ->

            if (EditTextUtils.isFastClick(v, clickIntervalMs)) return@setOnClickListener

            if (!PermissionFragment.hasSecondPermission(this)) {
                val dialogBuilder = CommonDialog.Builder()
                dialogBuilder.setTitle(getString(R.string.record_permission))
                dialogBuilder.setConfirmButton(getString(R.string.authorization)) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                        108
                    )
                    dialogRecordAudioPermission.dismiss()
                }
                dialogRecordAudioPermission = dialogBuilder.create(this)
                dialogRecordAudioPermission.setCancelable(true)
                dialogRecordAudioPermission.show()
                return@setOnClickListener
            }
            // Flips the flag, makes the button selection match it and applies it through
            // switchMic.
            micOn = !micOn
            binding.micBtn.isSelected = micOn
            switchMic(micOn)
        }

        // 闪光灯
        binding.lightBtn.setOnClickListener { v ->
            if (EditTextUtils.isFastClick(v, clickIntervalMs)) return@setOnClickListener

            // With the front camera active, the tap only shows a toast, and the button and
            // flashlightOn keep their values.
            if (frontCamera) {
                ToastUtil.showTextShort(R.string.flashlight_about)
                return@setOnClickListener
            }
            // Follows the button, which a camera flip or a pause turns off.
            flashlightOn = !binding.lightBtn.isSelected
            binding.lightBtn.setSelected(flashlightOn)
            switchFlashlight(flashlightOn)
        }

        // 前置相机
        binding.flipBtn.setOnClickListener { v ->
            if (EditTextUtils.isFastClick(v, clickIntervalMs)) return@setOnClickListener
            // Switching to the front camera clears the light button, hides the zoom panel and
            // clears the zoom button. Setting the seek bar to 0 after switchCamera calls
            // onZoomProgressChanged with 0 if the progress was not already 0.
            frontCamera = !frontCamera
            if (frontCamera) {
                binding.lightBtn.setSelected(false)
                binding.llZoom.visibility = View.GONE
                binding.zoomBtn.setSelected(false)
            }
            binding.flipBtn.setSelected(frontCamera)
            switchCamera(frontCamera)
            binding.zoomSeekbar.progress = 0
        }

        // 退出
        binding.ivBack.setOnClickListener {
            // While pushing, a non-cancelable notice is shown whose only labelled button dismisses
            // it, and the activity stays. Otherwise finish closes just this activity, unlike the
            // back key, which ends the process.
            if (isPushRunning()) {
                val dialogBuilder = CommonDialog.Builder()
                dialogBuilder.setConfirmButton(getString(R.string.cancel)) {
                    screenDialog!!.dismiss()
                }

                dialogBuilder.setCancelButton("") {

                }
                dialogBuilder.setTitle(resources.getString(R.string.push_not_exit))
                screenDialog = dialogBuilder.create(this)
                screenDialog!!.setCancelable(false)
                screenDialog!!.show(116f)
                return@setOnClickListener
            }
            finish()
        }

        // 旋转 / 横屏（视 mode 而定）
        binding.changeScreenBtn.setOnClickListener {
            // The smart cast lets isStreaming be called on CloudPushActivity. While it streams,
            // rotation is refused with a notice.
            if (this is CloudPushActivity && isStreaming()) {
                val dialogBuilder = CommonDialog.Builder()
                dialogBuilder.setConfirmButton(getString(R.string.cancel)) {
                    screenDialog!!.dismiss()
                }

                dialogBuilder.setCancelButton("") {

                }
                dialogBuilder.setTitle(getString(R.string.not_switch))
                screenDialog = dialogBuilder.create(this)
                screenDialog!!.setCancelable(false)
                screenDialog!!.show(116f)
                return@setOnClickListener
            }
            // With mode 0 the screen rotates to landscape only while curFragment is a
            // CameraFragment; other fragments ignore the tap. Any other mode turns the controls
            // back to 0 degrees and portrait and shows tvConnect again.
            if (mode == 0) {
                if (curFragment is CameraFragment) {
                    binding.changeScreenBtn.isSelected = true
                    binding.tvConnect.visibility = View.GONE
                    rotateControls(90f)
                    rotateToLandscape()
                    return@setOnClickListener
                }
                return@setOnClickListener
            }
            binding.changeScreenBtn.isSelected = false
            binding.tvConnect.visibility = View.VISIBLE
            rotateControls(0f)
            rotateToPortrait()
        }

        // 曝光调整开关
        binding.resolutionBtn.setOnClickListener { v ->
            if (EditTextUtils.isFastClick(v, clickIntervalMs)) return@setOnClickListener
            // The exposure range is taken only from a CameraFragment. A null range hides the EV
            // controls in the resolution view; otherwise the slider gets that range.
            var evRange: Range<Int>? = null
            if (curFragment is CameraFragment) {
                evRange = (curFragment as CameraFragment?)?.exposureRange
            }

            if (evRange == null) {
                binding.resolutionView.setEvVisible(false)
            } else {
                binding.resolutionView.setEvVisible(true)
                binding.resolutionView.setEvSeek(evRange)
            }
            // Toggles between VISIBLE and INVISIBLE. GONE, set by a single tap or by the zoom
            // button, also counts as not visible, so the next tap shows the view.
            binding.resolutionView.visibility =
                if (binding.resolutionView.getVisibility() == View.VISIBLE) View.INVISIBLE else View.VISIBLE

            // Opening or closing the exposure panel always closes the zoom panel, so at most one
            // of the two stays open.
            if (binding.zoomBtn.isSelected) {
                binding.zoomBtn.setSelected(false)
                binding.llZoom.setVisibility(View.INVISIBLE)
            }

            binding.resolutionBtn.setSelected(binding.resolutionView.getVisibility() == View.VISIBLE)
        }

        // 缩放调整开关
        binding.zoomBtn.setOnClickListener {
            // This button has no fast-click guard. Zoom is refused for the front camera and while
            // a ProjectionFragment or BindingFragment is current.
            if (frontCamera) {
                ToastUtil.showTextShort(R.string.zoom_about)
                return@setOnClickListener
            }

            if (curFragment is ProjectionFragment || curFragment is BindingFragment) {
                ToastUtil.showTextShort(R.string.zoom_about1)
                return@setOnClickListener
            }


            // Toggles between VISIBLE and GONE and closes the exposure panel, which keeps the two
            // panels exclusive.
            binding.llZoom.visibility =
                if (binding.llZoom.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (binding.resolutionBtn.isSelected) {
                binding.resolutionBtn.setSelected(false)
                binding.resolutionView.visibility = View.GONE
            }
            binding.zoomBtn.setSelected(binding.llZoom.visibility == View.VISIBLE)
        }
        binding.zoomSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Forwards every progress change, including ones set by code such as the reset on
            // camera flip, as long as the seek bar is not null.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar != null) {
                    onZoomProgressChanged(progress, seekBar)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // 放大 / 缩小
        binding.zoomInBtn.setOnClickListener {
            zoomIn()
        }
        binding.zoomOutBtn.setOnClickListener {
            zoomOut()
        }

        // 云端推流（展示 PushSetupSheet）
        binding.cloudBtn.setOnClickListener { v ->
            if (!isPushEnabled()) return@setOnClickListener

            // Uses the same guards as the push button, but only reads lastClickTime. A cloud tap
            // within 1000 ms after a push tap is therefore ignored.
            if (EditTextUtils.isFastClick(v, clickIntervalMs)) return@setOnClickListener
            if (System.currentTimeMillis() - lastClickTime > clickIntervalMs) {

                // A null or empty access token opens a login prompt instead of the sheet. Mode 1
                // uses a ConfirmDialog on the platform fragment manager; other modes use a
                // non-cancelable CommonDialog. Both launch LoginActivity for a result with
                // ScreenSize.loginRequestCode().
                if (TextUtils.isEmpty(AccountStore.instance.getAccessToken(this))) {
                    if (mode == 1) {
                        val login = ConfirmDialog.newInstance(
                            getString(R.string.cloud_login_tip),
                            getString(R.string.cancel),
                            getString(
                                R.string.go_to_login
                            )
                        )
                        login.show(this.fragmentManager, 1)
                        login.setStyle(1)
                        login.setOnDialogClickListener(object :
                            ConfirmDialog.OnDialogClickListener {
                            override fun onConfirm() {
                                login.dismiss()
                                val intent = Intent(this@BasePushActivity, LoginActivity::class.java)
                                startActivityForResult(intent, ScreenSize.loginRequestCode())
                            }

                            override fun onCancel() {
                                login.dismiss()
                            }

                        })
                    } else {
                        val dialogBuilder = CommonDialog.Builder()
                        dialogBuilder.setCancelButton(getString(R.string.cancel)) {
                            loginDialog!!.dismiss()
                        }
                        dialogBuilder.setConfirmButton(getString(R.string.go_to_login)) {
                            loginDialog!!.dismiss()
                            val intent = Intent(this, LoginActivity::class.java)
                            startActivityForResult(intent, ScreenSize.loginRequestCode())
                        }
                        dialogBuilder.setTitle(getString(R.string.cloud_login_tip))
                        loginDialog = dialogBuilder.create(this)
                        loginDialog!!.setCancelable(false)
                        loginDialog!!.show()
                    }
                    return@setOnClickListener
                }

                // While pushing, the tap asks to stop instead. Otherwise a new sheet is shown.
                // Closing it clears pushing and the cloud button. A ready push passes pushId and
                // pushUrl to CloudPushActivity and finishes this activity.
                if (!pushing) {
                    cloudBottomSheet = PushSetupSheet()
                    cloudBottomSheet.callback = object : PushSetupSheet.PushSetupListener {
                        override fun onDismissed() {
                            pushing = false
                            binding.cloudBtn.setSelected(false)
                        }

                        override fun onPushReady(pushResponse: PushResponse) {

                            if (this@BasePushActivity::cloudBottomSheet.isInitialized) {
                                // dismissAllowingStateLoss avoids the exception a normal dismiss
                                // throws after state has been saved.
                                cloudBottomSheet.dismissAllowingStateLoss()
                            }

                            val intent = Intent(
                                this@BasePushActivity,
                                CloudPushActivity::class.java
                            )
                            intent.putExtra(CloudPushActivity.PUSH_ID, pushResponse.pushId)
                            intent.putExtra(CloudPushActivity.PUSH_URL, pushResponse.pushUrl)
                            startActivity(intent)
                            finish()
                        }
                    }
                    cloudBottomSheet.show(supportFragmentManager, "cloud")
                } else {
                    showStopDialog()
                }
            }
        }

        // 隐藏菜单
        binding.hiddenBtn.setOnClickListener {
            // The flag is what lets a later double tap on the preview bring the menu back.
            hiddenMenu = true
            binding.clView.visibility = View.INVISIBLE
            ToastUtil.showTextShort(R.string.double_click_restore_menu)
        }
        // 添加TouchListener以监听单击事件
        val listener = GestureTouchListener(object : GestureTouchListener.Callback {
            // A single tap on the preview closes whichever of the zoom and exposure panels is open
            // and clears its button.
            override fun onSingleTap() {
                if (binding.llZoom.visibility == View.VISIBLE) {
                    binding.llZoom.visibility = View.GONE
                    binding.zoomBtn.setSelected(false)
                }

                if (binding.resolutionView.visibility == View.VISIBLE) {
                    binding.resolutionView.visibility = View.GONE
                    binding.resolutionBtn.setSelected(false)
                }
            }

            override fun onDoubleTap() {
                // A double tap does nothing unless the menu was hidden with hiddenBtn.
                if (!hiddenMenu) {
                    return
                }
                binding.clView.visibility = View.VISIBLE
                hiddenMenu = false
            }
        })
        binding.previewLayout.setOnTouchListener(listener)
    }

    /**
     * 销毁时取消动画
     */
    override fun onDestroy() {
        super.onDestroy()
        // alphaAnimation is lateinit and set in setupListeners during onCreate, so it is ready by
        // the time this runs.
        alphaAnimation.cancel()
        binding.pushBtn.clearAnimation()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Codes 107 and 108 match the requests from the record and mic buttons. On a grant, the
        // action that tap would have done runs now. A denial or an empty result, as when the
        // request is interrupted, changes nothing.
        when (requestCode) {
            107 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (recordMode == 0) {
                        startRecord()
                    } else {
                        binding.projectionBtn.setImageResource(R.drawable.ic_record_circle)
                        stopRecord()
                    }
                }
            }

            108 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    micOn = !micOn
                    binding.micBtn.isSelected = micOn
                    switchMic(micOn)
                }
            }
        }
    }

    /**
     * With mode 1 a ConfirmDialog is used; otherwise a non-cancelable CommonDialog is stored in
     * stopDialog before show, so its buttons can dismiss it. Confirming either one calls
     * resetPushUi; cancelling only closes the dialog.
     */
    fun showStopDialog(){
        if (mode == 1) {
            val dialog = ConfirmDialog.newInstance(
                getString(R.string.stop_tip),
                getString(R.string.cancel),
                getString(
                    R.string.confirm
                )
            )
            dialog.show(this.fragmentManager, 1)
            dialog.setStyle(1)
            dialog.setOnDialogClickListener(object : ConfirmDialog.OnDialogClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                    resetPushUi()
                }

                override fun onCancel() {
                    dialog.dismiss()
                }

            })
            return
        }
        val dialogBuilder = CommonDialog.Builder()
        dialogBuilder.setCancelButton(getString(R.string.cancel)) {
            stopDialog.dismiss()
        }
        dialogBuilder.setConfirmButton(getString(R.string.confirm)) {
            stopDialog.dismiss()
            resetPushUi()
        }
        dialogBuilder.setTitle(getString(R.string.stop_tip))
        stopDialog = dialogBuilder.create(this)
        stopDialog.setCancelable(false)
        stopDialog.show(90f)
    }

    private fun resetPushUi() {
        // stopPush runs first, and then the idle layout comes back. The push and cloud buttons
        // show again, the record button and the animated stop icon are hidden, and the background
        // and connect label are reset. Recording is stopped last, only when recordMode is 1.
        stopPush()
        pushing = false
        binding.pushBtn.isSelected = false
        binding.ivStopPush.visibility = View.GONE
        alphaAnimation.cancel()
        binding.ivStopPush.clearAnimation()
        binding.projectionBtn.visibility = View.GONE
        binding.cloudBtn.visibility = View.VISIBLE
        binding.pushBtn.visibility = View.VISIBLE

        binding.pushLayout.setBackgroundResource(R.drawable.bg_push_fill)
        binding.tvConnect.text = resources.getString(R.string.connected_device)
        if (recordMode == 1) {
            stopRecord()
        }
    }


}
