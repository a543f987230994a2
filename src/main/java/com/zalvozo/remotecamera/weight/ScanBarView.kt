/*
 * Shows a bar image that slides down this FrameLayout in a loop, fading as it moves. The bar is
 * added and the first animation started in a posted task, after layout has measured the view. The
 * ScanBarCallBack calls then either show the view and start the animator, or hide it and cancel
 * the animator.
 */
package com.zalvozo.remotecamera.weight

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.ailiwean.core.Utils
import com.ailiwean.core.view.ScanBarCallBack
import com.zalvozo.remotecamera.R

class ScanBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ScanBarCallBack {

    private val barHeight: Int = Utils.dp2px(60f)
    private val barRatio: Float = 1.0f
    private val barView: ImageView by lazy {
        ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                barHeight
            )
            setBackgroundResource(R.drawable.ic_scan_bar)
        }
    }
    private var animator: ValueAnimator? = null

    init {
        post {
            addView(barView)
            startScan()
        }
    }


    override fun onCameraOpened() {
    }

    override fun stopScanAnimator() {
        stopScan()
    }

    override fun startScanAnimator() {
        startScan()
    }

    fun startScan() {
        // Avoids starting a second animator when startScanAnimator() is called while one is already running.
        if (animator?.isRunning == true) return
        // At zero height the fade threshold would also be zero, so nothing starts.
        if (measuredHeight == 0)return
        val threshold = barRatio * measuredHeight
        visibility = VISIBLE
        // The bar travels from one bar-height above the top to the bottom edge, and each pass
        // restarts every 4 seconds.
        animator = ValueAnimator.ofFloat(-barHeight.toFloat(), measuredHeight.toFloat())
            .setDuration(4000)
        animator?.addUpdateListener {
            val trans = it.animatedValue as Float
            // On a 600px view the threshold is 600, so at offset 300 the bar is half opaque.
            barView.alpha = if (trans <= threshold)
                trans / threshold
            else
                (measuredHeight - trans) / threshold
            barView.translationY = trans
        }
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.repeatMode = ValueAnimator.RESTART
        animator?.start()
    }

    fun stopScan() {
        visibility = INVISIBLE
        animator?.cancel()
    }
}
