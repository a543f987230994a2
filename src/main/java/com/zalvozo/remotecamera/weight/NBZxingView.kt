/*
 * Binds a FreeZxingView scanner to the nbzxing_style1_floorview layout. Each hook returns a child
 * view found by ID in that layout, so the layout must contain scanBarView, locView and
 * scanRectView with the matching types. No light callback is given, and onScanResult does nothing,
 * leaving result handling to subclasses such as FileScanView.
 */
package com.zalvozo.remotecamera.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ailiwean.core.Result
import com.ailiwean.core.view.FreeZxingView
import com.ailiwean.core.view.ScanBarCallBack
import com.ailiwean.core.view.ScanLightViewCallBack
import com.ailiwean.core.view.ScanLocViewCallBack
import com.ailiwean.core.view.style1.LocationView
import com.zalvozo.remotecamera.R

open class NBZxingView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : FreeZxingView(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int {
        return R.layout.nbzxing_style1_floorview
    }

    override fun getScanBarCallBack(): ScanBarCallBack {
        return findViewById<ScanBarView>(R.id.scanBarView)
    }

    /**
     * Returning null means no flashlight control view is supplied.
     */
    override fun getScanLightCallBack(): ScanLightViewCallBack? {
        return null
    }

    override fun getScanLocCallBack(): ScanLocViewCallBack {
        return findViewById<LocationView>(R.id.locView)
    }

    override fun getScanRectView(): View {
        return findViewById(R.id.scanRectView)
    }

    override fun onScanResult(content: Result) {

    }
}
