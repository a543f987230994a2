package unnamed

import org.json.JSONObject
import retrofit2.Call as HttpCall
import retrofit2.Callback as ResponseCallback
import retrofit2.Response as HttpResult

/**
 * Both outcomes are ignored; the response and errors are discarded.
 */
class LogoutCallback : ResponseCallback<JSONObject> {
    override fun onResponse(call: HttpCall<JSONObject>, response: HttpResult<JSONObject>) {

    }

    override fun onFailure(call: HttpCall<JSONObject>, e: Throwable) {

    }

}
