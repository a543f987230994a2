/*
 * Turns raw touches into two callbacks. onTouch passes every event to a GestureDetector that is
 * built on the first touch from that view's context. The detector's listener reports either a
 * confirmed single tap or a double tap to callback.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Touch listener that tells a single tap (once it is sure no second tap follows) from a double tap.
 */
class GestureTouchListener(private val callback: Callback) : View.OnTouchListener {
    private var detector: GestureDetector? = null

    interface Callback {
        fun onSingleTap()
        fun onDoubleTap()
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Returning true here makes onTouch report the down event as handled, so the view keeps
        // sending the rest of the gesture and taps can be recognised.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            callback.onSingleTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            callback.onDoubleTap()
            return true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val gestureDetector = detector ?: GestureDetector(v.context, gestureListener).also { detector = it }
        return gestureDetector.onTouchEvent(event)
    }
}
