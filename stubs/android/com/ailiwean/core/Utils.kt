// Stands in for the NBZxing scanner library (com.ailiwean.core), which no registry serves:
// its dp-to-pixel helper.
package com.ailiwean.core

import android.content.res.Resources

object Utils {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
