// Stands in for the NBZxing scanner library (com.ailiwean.core.view.style1), which no registry
// serves: the view that marks where a code was found.
package com.ailiwean.core.view.style1

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import com.ailiwean.core.view.ScanLocViewCallBack

class LocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr), ScanLocViewCallBack {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GREEN }
    private var point: PointF? = null

    override fun toLocation(x: Float, y: Float) {
        point = PointF(x, y)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        point?.let { canvas.drawCircle(it.x, it.y, 10 * resources.displayMetrics.density, paint) }
    }
}
