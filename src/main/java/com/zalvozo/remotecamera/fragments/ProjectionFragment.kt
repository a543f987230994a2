/*
 * Runs screen sharing from a single toggle button. startPush checks Wi-Fi, then either asks the
 * user for screen capture permission or offers a dialog leading to Wi-Fi settings. A granted
 * result flows through onActivityResult and startRecord into bindService, whose connection hands
 * the result, the mic state and the projection manager to ProjectionService. stopPush, reached
 * from the button or from an EventBus stop event, stops recording, unbinds and restores the start
 * state. projectionManager must be set by startPush before the service connects, since
 * onServiceConnected reads it.
 */
package com.zalvozo.remotecamera.fragments

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.zalvozo.baselib.utils.LogUtil
import com.zalvozo.remotecamera.MainActivity
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.databinding.FragmentProjectionBinding
import com.zalvozo.remotecamera.services.ProjectionService
import com.zalvozo.remotecamera.util.isWifi
import com.zalvozo.remotecamera.weight.CustomDialog
import com.zalvozo.remotecamera.weight.FloatRecordView
import com.zalvozo.remotecamera.weight.PushController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AudioRecorder
import unnamed.SurfaceFactory

class ProjectionFragment : Fragment(), PushController, OnClickListener {

    /**
     * Tags the screen capture request so onActivityResult can tell its result from others.
     */
    private val RECORD_REQUEST_CODE = 11;

    private lateinit var dialog: CustomDialog


    private lateinit var projectionService: ProjectionService
    private lateinit var projectionManager: MediaProjectionManager


    /**
     * Set from the return value of bindService and cleared by unbindService, so it decides whether
     * an unbind is owed.
     */
    private var isServiceConnect = false

    private var _binding: FragmentProjectionBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get()= _binding!!


    private lateinit var serviceConnection: ServiceConnection;
    /**
     * Drives which action the projection button takes and what isPush reports.
     */
    private var isPushing = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so stopClick receives events for the fragment's
        // whole life rather than only while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProjectionBinding.inflate(inflater, container, false)
        binding.projection.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (!isPushing) {
                    startPush()
                } else {
                    stopPush()
                }
            }
        })

        // 切换麦克风静音状态，已连接服务时同步到服务
        binding.switchMic.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // Selected means muted: the same flag is sent to setMuted here and to
                // createProject when sharing starts.
                binding.switchMic.isSelected = !binding.switchMic.isSelected
                if (::projectionService.isInitialized) {
                    projectionService.setMuted(binding.switchMic.isSelected)
                }
            }

        })
        return binding.root
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RECORD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {//RESULT_OK == -1
                if (data != null) {
                    // A null result intent starts nothing and leaves the button in its start
                    // state.
                    startRecord(resultCode,data)
                }
            } else {
                //这里我们点击了否
                Toast.makeText(requireContext(), "用户拒绝录制屏幕", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The UI switches to the stop state right away, before the service has connected.
     */
    private fun startRecord(resultCode: Int, data: Intent) {
        bindService(resultCode, data)
        isPushing = true
        binding.projection.text = "停止共享屏幕"
        binding.projection.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.btn_stop_push))
        (activity as MainActivity).setTabLayoutGone()
    }


    override fun onDestroy() {
        super.onDestroy()
        unbindService()

        EventBus.getDefault().unregister(this)
    }


    private fun bindService(resultCode: Int, data: Intent) {

        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                LogUtil.d("onServiceDisconnected")
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder?) {
                // The cast assumes ProjectionService returns a ProjectionBinder from onBind.
                val binder = service as ProjectionService.ProjectionBinder
                projectionService = binder.getService()
                // Sharing actually begins here, once the connection arrives, using the permission
                // result captured when bindService was called.
                projectionService.createProject(
                    binding.switchMic.isSelected,
                    resultCode,
                    data,
                    projectionManager
                )
                isServiceConnect = true
                LogUtil.d("onServiceConnected")

            }

        }

        // If bindService returns false, isServiceConnect stays false and unbindService skips the
        // unbind.
        isServiceConnect = requireContext().bindService(
            Intent(requireContext(), ProjectionService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )

    }

    private fun unbindService() {
        // isServiceConnect holds from bindService until this unbinds, whether or not the service
        // has connected yet, so a pending bind is cancelled too.
        if (::serviceConnection.isInitialized && isServiceConnect) {
            requireContext().unbindService(serviceConnection)
            isServiceConnect = false

        }
    }

    /**
     * MAIN delivery keeps the button and activity updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopClick(event: FloatRecordView.StopRecordEvent) {
        stopPush()
        // Sharing started from the push screen is ended there, which goes back to the camera.
        (activity as MainActivity).binding.projectionBtn.setImageResource(R.drawable.ic_record_circle)
        (activity as MainActivity).stopProjection()
    }

    /** The push screen's mode changed: a screen this fragment shares follows it. */
    fun updateMode(mode: Int) {
        // Before any service has connected, a mode change is ignored.
        if (::projectionService.isInitialized) {
            projectionService.updateMode(SurfaceFactory.getInstance(), AudioRecorder.instance, projectionManager, mode)
        }
    }

    override fun stopPush() {
        // The field keeps the last connected service, so this is skipped only if no connection has
        // arrived yet.
        if (::projectionService.isInitialized) projectionService.stopRecord()
        // A bind still pending is dropped with it, so its connection starts no sharing later.
        unbindService()
        // Running the UI reset even when no service connected lets a cancelled or pending start
        // still return to the start state.
        binding.projection.text = "开始共享屏幕"
        binding.projection.backgroundTintList =
            ColorStateList.valueOf(resources.getColor(R.color.btn_start_push))
        (activity as MainActivity).setTabLayoutVisible()
        // Cleared last, so the next button click calls startPush.
        isPushing = false
    }

    override fun isPush(): Boolean {
        return isPushing
    }

    override fun startPush() {

        /**
         * 投屏
         */

        if (isWifi(requireContext())) {
            //投屏授权
            projectionManager =
                requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // The user's answer comes back through onActivityResult under RECORD_REQUEST_CODE.
            val intent: Intent = projectionManager.createScreenCaptureIntent()
            startActivityForResult(intent, RECORD_REQUEST_CODE)
        } else {
            // This fragment listens to both buttons, and onClick tells them apart by view id.
            dialog = CustomDialog.Builder()
                .setNegativeButton(getString(R.string.cancel), this)
                .setPositiveButton(getString(R.string.setting), this)
                .setTitle(getString(R.string.wifi_not_open))
                .create(requireContext())
            dialog.show()

        }


    }

    /**
     * Only the two dialog button ids act; any other view, or a null one, does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_cancel -> dialog.dismiss()
            R.id.dialog_confirm -> {
                // The dialog is dismissed after the settings screen is launched, and nothing
                // retries sharing when the user returns.
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                dialog.dismiss()
            }
        }
    }


}
