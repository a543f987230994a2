/*
 * Builds the update dialogs from layout resources: force, normal, self-update and progress. Each
 * one inflates its layout and puts the version description in a tips TextView inside a scroll
 * container. It then creates an AlertDialog from a non-cancelable builder, wires the buttons, and
 * sets the window size and background only after show. The force dialog leads into
 * showProgressDialog with the same builder, which hands its views to UpdateManager. The normal and
 * self-update dialogs delegate to click listener classes that start UpdateService, record a
 * skipped version, or just dismiss.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvozo.remotecamera.R
import com.zalvozo.update.data.UpdateResponse
import com.zalvozo.update.ui.CountButton

class UpdateDialogs {

    /**
     * Used for upgradeType "2". The dialog cannot be cancelled, and both the button timeout and a
     * click lead to the progress dialog, so the only way out is to update.
     */
    fun showForceUpdateDialog(appName: String, ctx: Context, info: UpdateResponse) {

        val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)
        builder.setCancelable(false)
        val customView = LayoutInflater.from(ctx).inflate(
            R.layout.update_dialog_force, null
        )
        val title = customView.findViewById<TextView>(R.id.tv_app_version_tip)
        val btnUpdate = customView.findViewById<CountButton>(R.id.update)
        val tvContent = customView.findViewById<ScrollView>(R.id.update_content_container)

        val desc = info.versionDesc
        val inflater = LayoutInflater.from(ctx)
        // A ScrollView accepts only one direct child, so the description goes into a single
        // inflated TextView.
        val content = inflater.inflate(R.layout.layout_tips, null) as TextView
        content.text = desc
        tvContent.addView(content)

        title.text = ctx.getString(R.string.update_title_normal, appName, info.versionName)
        builder.setView(customView)
        val dialog = builder.create()

        // A timeout reported by CountButton does the same thing as a click, so the update starts
        // even if the user does nothing.
        btnUpdate.setTimeOutListener(object : CountButton.TimeOutListener{
            override fun onTimeout() {
                dialog.dismiss()
                // Passing this builder on keeps setCancelable(false) for the progress dialog;
                // setView there replaces the custom view.
                showProgressDialog(ctx,appName,builder,info)
            }
        })

        btnUpdate.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
                showProgressDialog(ctx,appName,builder,info)
            }

        })

        dialog.show()
        var window = dialog.window
        window?.run {
            // Sizes the window at 400 by 346 dp, converted to pixels by DensityUtils.
            setLayout(DensityUtils.dp2px(ctx,400F),DensityUtils.dp2px(ctx,346F))
            setBackgroundDrawableResource(R.drawable.dialog_bg)
        }
    }

    /**
     * Used for upgradeType "1". Update now starts UpdateService, skip records this version name so
     * it is not offered again, and later only closes the dialog.
     */
    fun  showNormalUpdateDialog(appName:String,icon: Int, ctx: Context, info: UpdateResponse){
        val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)
        builder.setCancelable(false)
        val customView = LayoutInflater.from(ctx).inflate(
            R.layout.update_dialog_normal, null
        )
        val title = customView.findViewById<TextView>(R.id.tv_app_version_tip)
        title.text = ctx.getString(R.string.update_title_normal,appName,info.versionName)
        val tvContent = customView.findViewById<ScrollView>(R.id.update_content_container)

        val desc = info.versionDesc
        val inflater = LayoutInflater.from(ctx)
        val content = inflater.inflate(R.layout.layout_tips, null) as TextView
        content.text = desc
        tvContent.addView(content)

        builder.setView(customView)
        val dialog = builder.create()

        val updateNow = customView.findViewById<Button>(R.id.update_now)
        updateNow.setOnClickListener(UpdateNowClickListener(dialog,ctx,icon,info))
        val skipVersion= customView.findViewById<TextView>(R.id.skip_version)
        skipVersion.setOnClickListener(SkipVersionClickListener(info,ctx,dialog))
        val next = customView.findViewById<TextView>(R.id.update_next)
        next.setOnClickListener(NextLaterClickListener(dialog))

        dialog.show()
        val window = dialog.window
        window?.run {
            // The normal dialog uses a smaller window than the force dialog: 300 by 220 dp.
            setLayout(DensityUtils.dp2px(ctx,300F),DensityUtils.dp2px(ctx,220F))
            setBackgroundDrawableResource(R.drawable.dialog_bg)
        }
    }

    /**
     * Builds the progress dialog from the caller's builder, so it stays non-cancelable. The speed,
     * percentage, subtitle and progress bar views go to UpdateManager.startDownloadWithProgress
     * along with the update info.
     */
    fun showProgressDialog(ctx: Context,appName: String,builder: AlertDialog.Builder, info: UpdateResponse){
        val customView = LayoutInflater.from(ctx).inflate(
            R.layout.layout_update_progress, null
        )

        val progress = customView.findViewById<ProgressBar>(R.id.update_progress)
        val subTitle = customView.findViewById<TextView>(R.id.update_subtitle)
        subTitle.text = ctx.getString(R.string.update_sub_title,appName)
        val speed = customView.findViewById<TextView>(R.id.update_speed)
        val pro = customView.findViewById<TextView>(R.id.progress_text)

        builder.setView(customView)
        val dialog = builder.create()
        dialog.show()
        var window = dialog.window
        window?.run {
            // Width wraps its content and height is fixed at 152 dp.
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(ctx, 152F))
            setBackgroundDrawableResource(R.drawable.dialog_bg)
        }

        // Called after show(), so the views passed in already belong to a visible dialog.
        UpdateManager.startDownloadWithProgress(ctx,speed,pro,subTitle,progress,info)
    }
    
    /**
     * Used by handleUpdateResponse in mode 1, only after canInstall passes. Update now clears
     * justInstall and starts UpdateService; close only dismisses the dialog.
     */
    fun showSelfUpdateDialog(appName:String,icon: Int, ctx: Context, info: UpdateResponse){
        val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)
        builder.setCancelable(false)
        val customView = LayoutInflater.from(ctx).inflate(
            R.layout.update_dialog_self, null
        )
        val title = customView.findViewById<TextView>(R.id.tv_app_version_tip)
        title.text = ctx.getString(R.string.update_title_self,appName,info.versionName)
        val tvContent = customView.findViewById<ScrollView>(R.id.update_content_container)

        val desc = info.versionDesc
        val inflater = LayoutInflater.from(ctx)
        val content = inflater.inflate(R.layout.layout_tips, null) as TextView
        content.text = desc
        tvContent.addView(content)

        builder.setView(customView)
        val dialog = builder.create()

        val updateNow = customView.findViewById<Button>(R.id.update_now)
        updateNow.setOnClickListener(SelfUpdateNowClickListener(dialog,ctx,icon,info))
        val close = customView.findViewById<TextView>(R.id.update_close)
        close.setOnClickListener(CloseClickListener(dialog))

        dialog.show()
        val window = dialog.window
        window?.run {
            // Same 300 by 220 dp window as the normal dialog.
            setLayout(DensityUtils.dp2px(ctx,300F),DensityUtils.dp2px(ctx,220F))
            setBackgroundDrawableResource(R.drawable.dialog_bg)
        }
    }
}
