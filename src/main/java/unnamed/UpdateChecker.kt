/*
 * Decides whether and how to offer an app update. checkUpdate does one of three things: it replays
 * a response saved earlier when installing was blocked, it refuses while a download runs, or it
 * enqueues the latest-version request, whose UpdateCallback leads back to handleUpdateResponse.
 * That method compares version codes and stores the response in UpdateManager. It then starts
 * UpdateService silently, shows one of the UpdateDialogs, or saves the body under justInstall and
 * updateResponse for a later replay. Those two preference keys and the downloading flag are the
 * state shared across calls.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvozo.baselib.AppUtils
import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.baselib.utils.LogUtil
import com.zalvozo.baselib.utils.ToastUtil
import com.zalvozo.remotecamera.R
import com.zalvozo.update.data.UpdateResponse
import com.zalvozo.update.ui.UpdateService
import retrofit2.Response

object UpdateChecker {

    /**
     * In mode 1, a check that finds no newer version shows a toast, and a newer version gets the
     * self-update dialog. When the server sends no data, the toast appears only if silent is true.
     * authorities is stored on UpdateHelper before the request is enqueued.
     */
    fun checkUpdate(
        appName: String,
        icon: Int,
        context: Context,
        mode: Int,
        silent: Boolean,
        authorities: String
    ){
        // When an earlier attempt could not install, the saved response is replayed instead of
        // querying the server, once: the flag is cleared as it is replayed. If installing is still
        // not allowed, nothing happens and the flag stays set.
        if(PrefsHelper.getBoolean("justInstall",false)){
            val response = PrefsHelper.getValue("updateResponse")
            val helper = UpdateHelper(context,"")
            if(helper.canInstall()){
                PrefsHelper.putValue("justInstall",false)
                // The stored value must be the JSON text of the body saved by handleUpdateResponse;
                // it is read back and wrapped in a Response again.
                handleUpdateResponse(Response.success(Gson().fromJson<ApiResponse<UpdateResponse>>(response as String, object : TypeToken<ApiResponse<UpdateResponse>>() {}.type)),mode,context,appName,icon,silent)
            }
            return
        }

        // A running download blocks a new check, and the user only gets a toast.
        if(downloading){
            val str = context.getString(R.string.package_downing)
            ToastUtil.showTextShort(str)
            return
        }
        UpdateHelper.authorities = authorities
        CloudRepository.latestVersionRequest()
            .enqueue(UpdateCallback(mode, context, appName, icon,silent))
    }

    /**
     * Called from UpdateCallback on success and from the replay in checkUpdate. The body must not
     * be null; a null body throws a NullPointerException at the !! operator.
     */
    fun handleUpdateResponse(
        updateResponse: Response<ApiResponse<UpdateResponse>>,
        mode: Int,
        context: Context,
        appName: String,
        icon: Int,
        silent: Boolean
    ) {
        val response = updateResponse.body()!!
        val updateInfo = response.data
        if (updateInfo == null) {
            if (silent) {
                val str = context.getString(R.string.need_not_down)
                ToastUtil.showTextShort(str)
            }
            return
        }
        LogUtil.d("updateInfo = " + updateInfo.toString())

        val newVersionCode = updateInfo.versionCode?.toInt() ?: 0
        val oldVersionCode = AppUtils.versionCode.toInt()
        // A missing versionCode becomes 0, so it never passes this check against a positive
        // installed code. For example, server 12 against installed 12 returns here, while 13
        // against 12 goes on to offer the update.
        if (newVersionCode <= oldVersionCode) {
            if (mode == 1){
                val str = context.getString(R.string.need_not_down)
                ToastUtil.showTextShort(str)
            }
            return
        }

        // The download listeners reopen the update and retry dialogs with these.
        UpdateManager.updateResponse = updateResponse
        UpdateManager.appName = appName
        UpdateManager.icon = icon
        // showUpgrade "2" installs without any dialog by starting UpdateService with silence set.
        // If canInstall returns false, the body is saved and justInstall is set, so the next
        // checkUpdate replays it.
        if (updateInfo.showUpgrade == "2") {
            val helper = UpdateHelper(context, "")
            if(!helper.canInstall()){
                PrefsHelper.putValue("justInstall",true)
                PrefsHelper.putObject("updateResponse",updateResponse.body()!!)
                return
            }
            val intent = Intent(context, UpdateService::class.java)
            intent.putExtra("icon", icon)
            intent.putExtra("response", updateInfo)
            intent.putExtra("silence", true)
            context.startService(intent)
            // Cleared once the service has started, so a later check asks the server again.
            PrefsHelper.putValue("justInstall",false)
        } else {
            // Mode 1 shows the self-update dialog. If installing is not allowed, it saves the
            // response for a replay, the same way the silent path does.
            if (mode == 1) {
                val helper = UpdateHelper(context, "")
                if (helper.canInstall()) {
                    val dialog = UpdateDialogs()
                    dialog.showSelfUpdateDialog(appName, icon, context, updateInfo)
                }else{
                    PrefsHelper.putValue("justInstall",true)
                    PrefsHelper.putObject("updateResponse",updateResponse.body()!!)
                }
            } else {
                // Other modes choose by upgradeType: "2" shows the force dialog, "1" shows the
                // normal dialog unless this version was skipped, and anything else shows a toast.
                when (updateInfo.upgradeType) {
                    "2" -> {
                        val dialog = UpdateDialogs()
                        dialog.showForceUpdateDialog(appName, context, updateInfo)
                    }

                    "1" -> {
                        // Holds the version name written by SkipVersionClickListener; when it
                        // matches, no dialog appears for this version.
                        val version = FileStore.read("versionFile", "version", context)
                        if (version != updateInfo.versionName) {
                            val dialog = UpdateDialogs()
                            dialog.showNormalUpdateDialog(appName, icon, context, updateInfo)
                        }
                    }

                    else -> {
                        val string = context.getString(R.string.need_not_down)
                        ToastUtil.showTextShort(string)
                    }
                }
            }
        }
    }

    @JvmField
    var downloading = false

}
