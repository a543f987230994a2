/*
 * Bridges the login screen to UserRepository. login and loginByCode both turn the server answer
 * into loginState. On resultCode 1 the returned LoginResponse is saved through AccountStore first,
 * and only then is success posted, so observers reacting to success can already read the account.
 * sendCode and requestLogout pass callbacks whose bodies do nothing, so their outcomes never reach
 * loginState.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvozo.baselib.AppUtils
import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.remotecamera.network.repo.LoginResponse
import retrofit2.Response

class LoginViewModel : ViewModel() {
    private val userRepository = UserRepository.instance
    /**
     * Set through value, which LiveData allows only on the main thread, so the repository
     * callbacks must be delivered there.
     */
    val loginState = MutableLiveData<LoginEntity>()
    fun sendCode(phone: String) {
        userRepository.sendCode(phone, SendCodeCallback())
    }

    fun requestLogout() {
        userRepository.logout(LogoutCallback())
    }


    fun login(phone: String, code: String) {
        userRepository.login(phone, code, object : NetworkCallback<LoginResponse>() {
            override fun onResponseSuccess(response: Response<ApiResponse<LoginResponse>>) {
                super.onResponseSuccess(response)
                if (response.body()!!.resultCode == 1) {
                    AccountStore.instance.saveAccount(
                        AppUtils.application, response.body()!!.data!!
                    )
                    loginState.value = LoginEntity(true)
                } else {
                    loginState.value = LoginEntity(false)
                }

            }

            override fun onResponseFailure(response: Response<ApiResponse<LoginResponse>>) {
                super.onResponseFailure(response)
                // A failure carries the server's error code and description to observers; an answer
                // with no body (an HTTP error) carries none.
                loginState.value = LoginEntity(false, response.body()?.errorCode ?: "", response.body()?.errorDesc ?: "")
            }
        })

    }

    /**
     * Same result handling as login; only the repository call differs.
     */
    fun loginByCode(code: String) {
        userRepository.loginByCode(code, object : NetworkCallback<LoginResponse>() {
            override fun onResponseSuccess(response: Response<ApiResponse<LoginResponse>>) {
                super.onResponseSuccess(response)
                if (response.body()!!.resultCode == 1) {
                    AccountStore.instance.saveAccount(
                        AppUtils.application, response.body()!!.data!!
                    )
                    loginState.value = LoginEntity(true)
                } else {
                    loginState.value = LoginEntity(false)
                }

            }

            override fun onResponseFailure(response: Response<ApiResponse<LoginResponse>>) {
                super.onResponseFailure(response)
                // Same failure mapping as login.
                loginState.value = LoginEntity(false, response.body()?.errorCode ?: "", response.body()?.errorDesc ?: "")
            }
        })

    }
}
