package unnamed

import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback used by requestLogout; both handlers ignore their input, so the answer and any
 * network error are discarded.
 */
class LogoutCallback : Callback<JSONObject> {
    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {

    }

    override fun onFailure(call: Call<JSONObject>, e: Throwable) {

    }

}
