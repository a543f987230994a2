package unnamed

import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.remotecamera.network.NetWorkApi
import com.zalvozo.remotecamera.network.repo.PushResponse
import com.zalvozo.update.data.UpdateResponse
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * The cloud-push and version endpoints, all through the app's one backend client (NetWorkApi).
 * The push calls are synchronous: run them off the main thread.
 */
class CloudRepository private constructor() {
    companion object {
        val instance by lazy { CloudRepository() }

        /** The latest-version request for the installed app, not yet sent. */
        fun latestVersionRequest(): Call<ApiResponse<UpdateResponse>> = NetWorkApi.instance.getLatestVersion()
    }

    fun requestPushUrl(phone: String, pushName: String): Response<ApiResponse<PushResponse>>? =
        NetWorkApi.instance.getPushUrl(phone, pushName)

    fun deletePush(pushId: String): Response<JSONObject>? = NetWorkApi.instance.stopPush(pushId)
}
