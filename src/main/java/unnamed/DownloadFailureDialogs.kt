/*
 * Shows the dialogs for a failed update check and for low storage. Their action button calls
 * startUpdateAction, which reads upgradeType from the update data. For "1" it starts UpdateService
 * with the icon and the data as extras. For "2" it opens a progress dialog through
 * showDownloadProgress, which passes its views to UpdateManager.startDownloadWithProgress. Each
 * dialog is shown first, then its window is sized to wrap-content width and a height from
 * DensityUtils.dp2px for 152, and then it gets the dialog_bg background.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvozo.baselib.AppUtils
import com.zalvozo.remotecamera.R
import retrofit2.Response

import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.update.data.UpdateResponse
import com.zalvozo.update.ui.UpdateService

/**
 * Builds the dialogs shown when an update download fails (retry after a failed check, storage
 * full). Every dialog here is non-cancelable, so the back key cannot close it and one of its
 * buttons has to be used.
 */
internal class DownloadFailureDialogs {
    /**
     * 显示重试弹框
     * @param response 为了获取更新数据
     */
    fun showRetryDialog(
        response: Response<ApiResponse<UpdateResponse>>,
        appName: String,
        icon: Int
    ) {
        // Without a current activity the retry dialog is not shown and nothing else happens.
        val activity = AppUtils.currentActivity
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setCancelable(false)
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.layout_dialog_retry, null)
            builder.setView(view)
            val dialog = builder.create()
            val retryTv = view.findViewById<TextView>(R.id.verify_retry)
            retryTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                    // At click time this forces currentActivity, the response body and its data to
                    // be non-null, so any of them being null throws here.
                    startUpdateAction(
                        dialog,
                        icon,
                        AppUtils.currentActivity!!,
                        appName,
                        response.body()!!.data!!
                    )
                }
            })
            val cancelTv = view.findViewById<TextView>(R.id.verify_close)
            // Close goes to ForceExitListener, which ends the process when upgradeType is "2" and
            // otherwise only dismisses the dialog.
            cancelTv.setOnClickListener(ForceExitListener(response, dialog))
            dialog.show()
            val window = dialog.window
            // A null window skips only the sizing; the background call below handles null on its
            // own.
            if (window != null) {
                val width = ViewGroup.LayoutParams.WRAP_CONTENT
                val height = DensityUtils.dp2px(activity, 152f)
                window.setLayout(width, height)
            }
            dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
        }
    }

    /**
     * 显示内存不足弹框，mode 为 1 时按钮只关闭弹框
     * @param response 为了获取更新数据
     */
    fun showUpdateDialog(
        response: Response<ApiResponse<UpdateResponse>>,
        appName: String,
        icon: Int,
        mode: Int,
        context: Context
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_memory_out, null)
        builder.setView(view)
        val dialog = builder.create()
        val retryView = view.findViewById<TextView>(R.id.update_retry)
        // In mode 1 the action button is relabelled to the close string, and its click below only
        // dismisses the dialog.
        if (mode == 1) {
            retryView.text = context.getString(R.string.update_close)
        }
        retryView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mode == 1) {
                    dialog.dismiss()
                } else {
                    // currentActivity only decides whether the update starts; the update itself
                    // runs on the passed context, unlike in the retry dialog.
                    if (AppUtils.currentActivity != null) {
                        startUpdateAction(
                            dialog,
                            icon,
                            context,
                            appName,
                            response.body()!!.data!!
                        )
                    }
                    // Runs even when no activity is current, so the dialog always closes; for
                    // types "1" and "2" startUpdateAction has already dismissed it.
                    dialog.dismiss()
                }
            }
        })
        val cancelTv = view.findViewById<TextView>(R.id.go_clear)
        // The go_clear button gets a listener that does nothing, so tapping it leaves this dialog
        // open.
        cancelTv.setOnClickListener(EmptyClickListener)
        dialog.show()
        val window = dialog.window
        if (window != null) {
            val width = ViewGroup.LayoutParams.WRAP_CONTENT
            val height = DensityUtils.dp2px(context, 152f)
            window.setLayout(width, height)
        }
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
    }

    /**
     * 前台更新
     * 更新时显示更新进度，此时不能退出应用
     */
    private fun showDownloadProgress(
        context: Context,
        appName: String,
        builder: AlertDialog.Builder,
        updateResponse: UpdateResponse
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_update_progress, null)
        val progressBar = view.findViewById<ProgressBar>(R.id.update_progress)
        val subTitleView = view.findViewById<TextView>(R.id.update_subtitle)
        subTitleView.text = context.getString(R.string.update_sub_title, appName)
        val speedView = view.findViewById<TextView>(R.id.update_speed)
        val percentView = view.findViewById<TextView>(R.id.progress_text)
        // The builder comes from startUpdateAction already set non-cancelable, and this dialog is
        // never dismissed in this class, so it stays up for the whole download.
        builder.setView(view)
        val dialog: Dialog = builder.create()
        dialog.show()
        val window = dialog.window
        if (window != null) {
            val width = ViewGroup.LayoutParams.WRAP_CONTENT
            val height = DensityUtils.dp2px(context, 152f)
            window.setLayout(width, height)
        }
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
        // Runs only after the dialog is shown; UpdateManager gets the speed, percent, subtitle and
        // progress bar views to update.
        UpdateManager.startDownloadWithProgress(
            context,
            speedView,
            percentView,
            subTitleView,
            progressBar,
            updateResponse
        )
    }

    /**
     * 采取方式更新：前台还是后台？
     */
    private fun startUpdateAction(
        dialog: AlertDialog,
        icon: Int,
        currentActivity: Context,
        appName: String,
        response: UpdateResponse
    ) {
        // Any other upgradeType, including null, does nothing here, so the caller's own dismiss is
        // the only one.
        when (response.upgradeType) {
            "1" -> {
                dialog.dismiss()
                val intent = Intent(currentActivity, UpdateService::class.java)
                intent.putExtra("icon", icon)
                // Passes the whole UpdateResponse as an extra, which putExtra accepts only for a
                // Serializable or Parcelable type.
                intent.putExtra("response", response)
                currentActivity.startService(intent)
            }
            "2" -> {
                dialog.dismiss()
                val builder = AlertDialog.Builder(currentActivity)
                builder.setCancelable(false)
                showDownloadProgress(currentActivity, appName, builder, response)
            }
        }
    }
}
