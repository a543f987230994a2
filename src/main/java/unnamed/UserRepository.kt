package unnamed

import com.zalvozo.baselib.network.BaseCallback
import com.zalvozo.remotecamera.network.NetWorkApi
import com.zalvozo.remotecamera.network.repo.LoginResponse
import org.json.JSONObject
import retrofit2.Callback

/**
 * The account endpoints, all through the app's one backend client (NetWorkApi).
 */
class UserRepository private constructor() {
    companion object {
        val instance by lazy { UserRepository() }
    }

    fun sendCode(phone: String, callback: Callback<JSONObject>) {
        NetWorkApi.instance.getSmsCode(phone, callback)
    }

    fun login(phone: String, code: String, callback: BaseCallback<LoginResponse>) {
        callback.onStart()
        NetWorkApi.instance.loginBySms(phone, code, callback)
    }

    /** WeChat login with the code the WeChat app handed back. */
    fun loginByCode(code: String, callback: BaseCallback<LoginResponse>) {
        callback.onStart()
        NetWorkApi.instance.wxLogin(code, callback)
    }

    fun logout(callback: Callback<JSONObject>) {
        NetWorkApi.instance.logOut(callback)
    }

    /** Deletes the logged-in account on the server. */
    fun logoff(callback: BaseCallback<JSONObject>) {
        callback.onStart()
        NetWorkApi.instance.logoff(callback)
    }
}
