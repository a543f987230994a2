/*
 * Base Retrofit callback that turns API failures and network errors into toasts, while start and
 * success do nothing unless a subclass overrides them. A failed response with a body takes
 * errorCode and errorDesc from that body. A failed response without a body reads the raw error
 * body as ErrorRes JSON through Gson. If handling either kind throws, a fixed fallback toast is
 * shown instead.
 */
package unnamed

import android.text.TextUtils
import com.zalvozo.baselib.AppUtils
import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.baselib.network.BaseCallback
import com.zalvozo.baselib.network.ErrorRes
import com.zalvozo.baselib.utils.DIALOG_TYPE_FORBID
import com.zalvozo.baselib.utils.DIALOG_TYPE_KICK
import com.zalvozo.baselib.utils.LogUtil
import com.zalvozo.baselib.utils.ToastUtil
import com.zalvozo.remotecamera.R
import com.google.gson.Gson
import retrofit2.Response

open class NetworkCallback<T> : BaseCallback<T>() {
    override fun onStart() {
    }

    override fun onResponseSuccess(response: Response<ApiResponse<T>>) {

    }

    override fun onResponseFailure(response: Response<ApiResponse<T>>) {
        if(response.body()!=null){
            val errorDesc= response.body()?.errorDesc
            // When errorDesc is null nothing is shown at all, even for the codes checked below.
            if(errorDesc!=null){
                try{
                    val code= response.body()?.errorCode
                    // The two silent codes show no toast. The two auth codes use showForbid with
                    // the forbid type. Any other code shows errorDesc plainly.
                    if("NF-MEDIA-0105"==code){
                        // No toast for this code.
                    }else if("NF-AUTH-0024"==code||"NF-AUTH-0025"==code){
                        ToastUtil.showForbid(errorDesc,DIALOG_TYPE_FORBID)
                    }else if("XLAB-XUA-000170"==code){
                        // No toast for this code.
                    }else{
                        ToastUtil.showTextShort(errorDesc)
                    }
                }catch(e:Exception){
                    ToastUtil.showTextShort("数据异常~")
                }
            }
        }else{
            if (response.errorBody() != null) {
                try {
                    // string() reads the error body stream, which can be read only once, so it is
                    // parsed in this single place.
                    val res = Gson().fromJson(response.errorBody()!!.string(), ErrorRes::class.java)
                    // This gateway code shows a fixed message with the kick type instead of the
                    // server's errorDesc.
                    if("XLAB-GATEWAY-000009"==res.errorCode){
                        ToastUtil.showForbid("已在其它设备上登录,如有问题请立即修改密码",DIALOG_TYPE_KICK)
                    }else{
                        if(res!=null){
                            val errorDesc= res.errorDesc
                            // A null or empty errorDesc from the error body shows no toast.
                            if(errorDesc!=null&&!TextUtils.isEmpty(errorDesc)){

                                ToastUtil.showTextShort(errorDesc)
                            }
                        }
                    }
                }catch(e:Exception){
                    ToastUtil.showTextShort("数据异常~")
                }
            }
        }
    }

    override fun onFailure(t: Throwable) {

        LogUtil.e(t.toString())
        // Any toast still on screen is cancelled first so that the network error message shows at
        // once.
        ToastUtil.cancleToast()
        val string = AppUtils.application.getString(R.string.network_error)
        ToastUtil.showTextShort(string)
    }

}
