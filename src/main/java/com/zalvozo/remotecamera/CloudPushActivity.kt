/*
 * Runs a live push session: it takes a push id and URL from the launching intent, shows the push
 * fragment and, once that fragment reports its view created, switches the controls to the
 * streaming state and starts the push. Toolbar callbacks for the mic, flash, camera, zoom,
 * resolution and projection are forwarded to whichever fragment is current, and only if it is the
 * fragment type that supports the action. The pushing flag, recordMode and curFragment are the
 * shared state that decide which branch each callback takes. stopPush deletes the server-side push
 * record in the background, tears down the current fragment and returns to MainActivity.
 */
package com.zalvozo.remotecamera

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import com.zalvozo.remotecamera.weight.BasePushActivity
import com.tencent.live2.V2TXLiveDef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseFragment
import unnamed.BindingFragment
import unnamed.CloudRepository
import unnamed.PushFragment
import unnamed.PushListener
import unnamed.RecordManager
import unnamed.StreamManager

/**
 * 推流页
 *
 */
class CloudPushActivity : BasePushActivity(), PushListener {

    /**
     * Extra names for the launching intent; onCreate requires both to be present.
     */
    companion object {
        val PUSH_ID = "pushid"
        val PUSH_URL = "pushUrl"
    }

    /**
     * An empty value means there is no server-side push left to delete.
     */
    private var pushId: String = ""
    /**
     * Only this class sets it; startProjection records only while it is non-empty.
     */
    var pushUrl: String = ""
        private set
    private var resolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a missing extra throw a NullPointerException here, before any fragment is
        // shown.
        pushId = intent.getStringExtra(PUSH_ID)!!
        pushUrl = intent.getStringExtra(PUSH_URL)!!
        // Selects the push fragment and sets recordMode to 0, so curFragment is read after the
        // switch.
        switchFragment(0)
        val fragment = curFragment
        if (fragment is PushFragment) {
            // The push is started from this callback rather than directly, so the UI switch and
            // startPush wait until the fragment reports its view created.
            fragment.setOnCreateViewListener(object : PushFragment.OnCreateViewListener {
                override fun onViewCreated() {
                    // The flag is set before startPush is called, so isStreaming() already reports
                    // true while the connection is being set up.
                    pushing = true
                    binding.tvConnect.text = resources.getString(R.string.unconnected_device)
                    binding.connectLayout.setBackgroundResource(R.drawable.bg_stop_fill)
                    binding.pushBtn.visibility = View.GONE
                    binding.ivStopPush.visibility = View.VISIBLE
                    binding.ivStopPush.animation = alphaAnimation
                    binding.projectionBtn.visibility = View.VISIBLE
                    binding.cloudBtn.visibility = View.GONE
                    binding.menuLayout.setExpanded(false)
                    // Passes this activity as the PushListener, so onPushStarted is called back
                    // here.
                    fragment.startPush(binding.micBtn.isSelected, pushUrl, this@CloudPushActivity)
                }
            })
        }
    }

    override fun stopPush() {
        // The server-side delete runs on the IO dispatcher, outside the lifecycle scope, so it also
        // runs when called from onDestroy. Clearing pushId afterwards makes any later stopPush call
        // skip the delete.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.IO) {
                if (!TextUtils.isEmpty(pushId)) {
                    CloudRepository.instance.deletePush(pushId)
                    pushId = ""
                    pushUrl = ""
                }
            }
        }
        // This runs while the delete is still in flight. recordMode 0 ends the camera preview, and
        // any other mode only hides the keyboard of the binding fragment.
        val fragment = curFragment
        if (recordMode == 0) {
            if (fragment is PushFragment) {
                fragment.endPreview()
            }
        } else {
            if (fragment is BindingFragment) {
                fragment.hideKeyboard()
            }
        }
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onHomeClicked() {
        // Brings up the launcher without finishing this activity.
        val home = Intent(Intent.ACTION_MAIN)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    override fun onCameraSelected() {
        // Mode 0 is camera and 1 is projection, copied into the fragment's cameraMode.
        mode = 0
        val fragment = curFragment
        if (fragment is PushFragment) {
            fragment.cameraMode = 0
        }
    }

    override fun onProjectionSelected() {
        mode = 1
        val fragment = curFragment
        if (fragment is PushFragment) {
            fragment.cameraMode = 1
        }
    }

    override fun onResolutionSelected(resolution: Int) {
        setResolution(resolution)
    }

    fun setResolution(resolution: Int) {
        // Maps index 0, 1 and 2 to a bitrate, icon, label and encoder resolution, for example 1
        // gives 1280x720. Any other index changes none of these but still re-sends the previous
        // resolution.
        when (resolution) {
            0 -> {
                StreamManager.setBitrate(30)
                binding.resolutionIv.setImageResource(R.drawable.ic__1080)
                binding.resolutionTv.text = resources.getString(R.string.resolution_1080)
                this.resolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080
            }
            1 -> {
                StreamManager.setBitrate(2)
                binding.resolutionIv.setImageResource(R.drawable.ic__720)
                binding.resolutionTv.text = resources.getString(R.string.resolution_720)
                this.resolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720
            }
            2 -> {
                StreamManager.setBitrate(13)
                binding.resolutionIv.setImageResource(R.drawable.ic__480)
                binding.resolutionTv.text = resources.getString(R.string.resolution_480)
                this.resolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540
            }
        }
        // Built after the when, so it carries the newly chosen resolution, always in portrait
        // mode.
        val encoderParam = V2TXLiveDef.V2TXLiveVideoEncoderParam(this.resolution)
        encoderParam.videoResolutionMode =
            V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
        val fragment = curFragment
        if (fragment is PushFragment) {
            fragment.changeResolution(encoderParam)
        }
    }

    fun isFlipSelected(): Boolean {
        return binding.flipBtn.isSelected
    }

    fun isMicSelected(): Boolean {
        return binding.micBtn.isSelected
    }

    /**
     * This is true from the moment the push is requested, not only once it is confirmed.
     */
    fun isStreaming(): Boolean {
        return pushing
    }

    override fun onMicToggled(isChecked: Boolean) {
        val fragment = curFragment
        if (fragment is BaseFragment) {
            fragment.setMicEnabled(isChecked)
        }
    }

    override fun switchCamera(front: Boolean) {
        val fragment = curFragment
        if (fragment is BaseFragment) {
            fragment.toggleCamera()
        }
    }

    override fun setFlashEnabled(isChecked: Boolean) {
        val fragment = curFragment
        if (fragment is BaseFragment) {
            fragment.setFlashlight(isChecked)
        }
    }

    override fun onZoomIn() {
        // Zoom moves one step at a time and is accepted only in 1..10. For example, progress 10
        // gives 11, which is rejected and leaves everything unchanged.
        val zoom = binding.zoomSeekbar.progress + 1
        if (zoom > 0 && zoom <= 10) {
            binding.zoomSeekbar.progress = zoom
            val fragment = curFragment
            if (fragment is PushFragment) {
                fragment.zoom = zoom
            }
        }
    }

    override fun onZoomOut() {
        // The fragment's zoom follows only when the result is 1 to 10. Going from 1 to 0 leaves
        // the fragment at its previous zoom.
        val zoom = binding.zoomSeekbar.progress - 1
        binding.zoomSeekbar.progress = zoom
        if (zoom > 0 && zoom <= 10) {
            binding.zoomSeekbar.progress = zoom
            val fragment = curFragment
            if (fragment is PushFragment) {
                fragment.zoom = zoom
            }
        }
    }

    override fun onZoomChanged(progress: Float, seekBar: SeekBar) {
        val fragment = curFragment
        if (fragment is PushFragment) {
            // A fractional progress is truncated toward zero, so 3.9 becomes 3.
            fragment.zoom = progress.toInt()
        }
    }

    override fun onPushStarted() {
        pushing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // A session that never started pushing skips the server delete and the return to
        // MainActivity.
        if (pushing) {
            stopPush()
        }
    }


    /**
     * Lets prepareCamera show the default fragment only on its first call.
     */
    private var permissionShown = false

    /**
     * The permission fragment is shown once, under the camera push. It calls back here when the
     * permissions are granted, and the camera push then starts again with them.
     */
    override fun prepareCamera() {
        if (!permissionShown) {
            permissionShown = true
            showDefaultFragment()
        } else {
            (curFragment as? PushFragment)?.resetLivePlayer()
        }
    }

    override fun initCamera() {
        // Unlike switchFragment, this always creates a new fragment for the current recordMode
        // instead of reusing a tagged one.
        if (recordMode == 1) {
            val fragment = BindingFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, fragment).commit()
            curFragment = fragment
        } else {
            val fragment = PushFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, fragment).commit()
            curFragment = fragment
        }
        // Re-applies the flash state shown on the light button to the new fragment.
        this.setFlashEnabled(binding.lightBtn.isSelected)
    }


    fun switchFragment(fragmentMode: Int): Boolean {
        try {
            // A fragment already registered under its class name is reused. Otherwise a new one is
            // created.
            if (fragmentMode == 0) {
                var fragment =
                    supportFragmentManager.findFragmentByTag(PushFragment::class.java.name)
                if (fragment == null) {
                    fragment = PushFragment()
                }
                switchFragment(fragment)
                binding.projectionBtn.isSelected = false
                binding.flipBtn.isEnabled = true
                binding.lightBtn.isEnabled = true
            } else if (fragmentMode == 1) {
                var fragment =
                    supportFragmentManager.findFragmentByTag(BindingFragment::class.java.name)
                if (fragment == null) {
                    fragment = BindingFragment()
                }
                switchFragment(fragment)
                binding.projectionBtn.isSelected = true
                binding.flipBtn.isEnabled = false
                // The flip and light buttons are disabled in projection mode and re-enabled in
                // camera mode.
                binding.lightBtn.isEnabled = false
            }
            // This is reached for any mode value, so an unknown value changes recordMode without
            // switching fragments.
            recordMode = fragmentMode
            return true
        } catch (e: Exception) {
            // On failure, recordMode keeps its old value.
            return false
        }


    }

    override fun onLoginRequested() {
    }

    override fun onRecordRequested() {
        // Goes back to camera mode, releases the recorder and restarts the live player.
        switchFragment(0)
        RecordManager.release(this)
        val fragment = curFragment
        if (fragment is PushFragment) {
            fragment.resetLivePlayer()
        }
    }

    override fun onRecordRefused(resultCode: Int) {
        // Falls back to camera mode and resets the projection button before telling the user
        // recording was refused.
        onRecordRequested()
        binding.projectionBtn.setImageResource(R.drawable.ic_record_circle)
        binding.projectionBtn.isSelected = false
        Toast.makeText(
            this,
            resources.getString(R.string.refused_record),
            Toast.LENGTH_SHORT
        ).show()
        recordMode = 0
    }

    override fun startProjection() {
        // The binding fragment is shown even when recording does not start.
        switchFragment(1)
        if (!TextUtils.isEmpty(pushUrl) && pushing) {
            RecordManager.startRecording(binding.micBtn.isSelected, this, pushUrl, this)
            // The listener only swaps the projection icon between stop and record to match the
            // recording state.
            RecordManager.listener = object : RecordManager.RecordListener {
                override fun onRecordStateChanged(isRecording: Boolean) {
                    if (isRecording) {
                        binding.projectionBtn.setImageResource(R.drawable.ic_stop_circle)
                    } else {

                        binding.projectionBtn.setImageResource(R.drawable.ic_record_circle)

                    }
                }
            }
        }
    }

    override fun onFlipChanged(which: Int) {
    }
}
