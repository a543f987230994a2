/*
 * A shared click listener that ignores every click it receives.
 */
package unnamed

import android.view.View

/**
 * 空的点击事件
 */
internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //什么也不能够做
    }
}
