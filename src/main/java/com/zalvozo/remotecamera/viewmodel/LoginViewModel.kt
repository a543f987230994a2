/*
 * Drives login for the UI through the shared NetWorkApi. On a result code of 1, each login method
 * stores the returned LoginResponse through UserInfoManager before setting loginResult to true.
 * Any other result code, or a failed response, sets it to false. SMS-code and logout requests are
 * sent through the same NetWorkApi.
 */
package com.zalvozo.remotecamera.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvozo.baselib.AppUtils
import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.baselib.network.BaseResponseCallBack
import com.zalvozo.remotecamera.network.NetWorkApi
import com.zalvozo.remotecamera.network.repo.LoginResponse
import com.zalvozo.remotecamera.util.UserInfoManager
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginViewModel : ViewModel() {
    private var netWorkApi: NetWorkApi = NetWorkApi.instance
    /**
     * Assigned with value rather than postValue, so the callbacks that set it must run on the main
     * thread. True means the record is already saved when observers see it.
     */
    val loginResult = MutableLiveData<Boolean>()

    fun wxLogin(code: String) {
        netWorkApi.wxLogin(code, object : BaseResponseCallBack<LoginResponse>() {
            override fun onResponseSuccess(response: Response<ApiResponse<LoginResponse>>) {
                super.onResponseSuccess(response)
                // Only resultCode 1 counts as success. The data is saved before the flag is set,
                // so an observer of true can read the token straight away.
                if (response.body()!!.resultCode == 1) {
                    UserInfoManager.instance.saveUserInfo(AppUtils.application, response.body()!!.data!!)
                    loginResult.value = true
                } else {
                    loginResult.value = false
                }
            }

            // A failed response reports the same false as a rejected login.
            override fun onResponseFailure(response: Response<ApiResponse<LoginResponse>>) {
                super.onResponseFailure(response)
                loginResult.value = false
            }
        })
    }

    fun getSmsCode(phone: String) {
        netWorkApi.getSmsCode(phone, object : Callback<JSONObject> {
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {

            }

            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {

            }

        })
    }

    /**
     * Same flow as wxLogin, with the phone and SMS code as credentials. Both paths write the same
     * stored record, so the last successful login wins.
     */
    fun loginBySms(phone: String, code: String) {
        netWorkApi.loginBySms(phone, code, object : BaseResponseCallBack<LoginResponse>() {
            override fun onResponseSuccess(response: Response<ApiResponse<LoginResponse>>) {
                super.onResponseSuccess(response)
                if (response.body()!!.resultCode == 1) {
                    UserInfoManager.instance.saveUserInfo(AppUtils.application, response.body()!!.data!!)
                    loginResult.value = true
                } else {
                    loginResult.value = false
                }
            }

            override fun onResponseFailure(response: Response<ApiResponse<LoginResponse>>) {
                super.onResponseFailure(response)
                loginResult.value = false
            }
        })
    }

    fun logOut() {
        netWorkApi.logOut(object : Callback<JSONObject> {
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {

            }

            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {

            }

        })
    }
}
