package unnamed

import org.json.JSONObject

/**
 * Both outcomes are ignored; the response and errors are discarded.
 */
class LogoutCallback : ResponseCallback<JSONObject> {
    override fun onResponse(call: HttpCall<JSONObject>, response: HttpResult<JSONObject>) {

    }

    override fun onFailure(call: HttpCall<JSONObject>, e: Throwable) {

    }

}
