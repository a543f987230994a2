/*
 * Keeps the signed-in account as one Gson-serialized LoginResponse stored through FileStore under
 * the fixed pair "accountFile"/"userInfo". Every getter rereads and reparses that record on each
 * call, so nothing is cached in memory. Each setter reads the record, changes one field and writes
 * the whole record back through saveAccount. A single shared object is reached through instance.
 */
package unnamed

import android.content.Context
import com.zalvozo.remotecamera.network.repo.LoginResponse
import com.google.gson.Gson
import com.zalvozo.baselib.AppUtils
import kotlin.LazyThreadSafetyMode

class AccountStore {
    companion object {

        /**
         * The object is created once, on the first read of instance; SYNCHRONIZED makes concurrent
         * first reads get the same object.
         */
        private val lazyInstance = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED
        ) { AccountStore() }

        val instance by lazyInstance
    }

    /**
     * Overwrites the record with an empty string rather than removing it, using the application
     * context so no caller context is needed.
     */
    fun clearAccount() {
        FileStore.write("accountFile", "userInfo", "", AppUtils.application)
    }

    fun getCustomName(context: Context): String? {
        val accountString = FileStore.read("accountFile", "userInfo", context)
        val accountRes = Gson().fromJson(accountString, LoginResponse::class.java)
        // The ?. yields null whenever fromJson returns no object.
        return accountRes?.customName
    }

    fun getNickname(context: Context): String? {
        val accountString = FileStore.read("accountFile", "userInfo", context)
        val accountRes = Gson().fromJson(accountString, LoginResponse::class.java)
        return accountRes?.nickname
    }

    fun getPhone(context: Context): String? {
        val accountString = FileStore.read("accountFile", "userInfo", context)
        val accountRes = Gson().fromJson(accountString, LoginResponse::class.java)
        return accountRes?.phone
    }

    fun getRefreshToken(context: Context): String? {
        val accountString = FileStore.read("accountFile", "userInfo", context)
        val accountRes = Gson().fromJson(accountString, LoginResponse::class.java)
        return accountRes?.refreshToken
    }

    fun getDisplayName(context: Context): String? {
        val accountString = FileStore.read("accountFile", "userInfo", context)
        val accountRes = Gson().fromJson(accountString, LoginResponse::class.java)

        // Falls back to phone when nickname is null or empty: with nickname "" and phone "p1" the
        // result is "p1", and with nickname "Sam" it is "Sam".
        return if (accountRes?.nickname.isNullOrEmpty()) {
            accountRes?.phone
        } else accountRes?.nickname
    }

    fun getAccessToken(context: Context): String? {
        val accountString = FileStore.read("accountFile", "userInfo", context)
        val accountRes = Gson().fromJson(accountString, LoginResponse::class.java)
        return accountRes?.accessToken
    }

    fun setAccessToken(token: String) {
        val accountString = FileStore.read("accountFile", "userInfo", AppUtils.application)
        val accountRes = Gson().fromJson(accountString, LoginResponse::class.java)
        // With no stored record nothing is written, so the token is dropped instead of starting a
        // new record.
        accountRes?.let {
            accountRes.accessToken = token
            saveAccount(AppUtils.application, accountRes)
        }
    }

    fun setCustomName(context: Context, customName: String) {
        val accountString = FileStore.read("accountFile", "userInfo", context)
        val accountRes = Gson().fromJson(accountString, LoginResponse::class.java)
        accountRes?.let {
            accountRes.customName = customName
            saveAccount(context, accountRes)
        }
    }

    fun saveAccount(context: Context, loginRes: LoginResponse) {
        // Replaces the entire stored record; with Gson's default settings, null fields of loginRes
        // are left out of the JSON.
        FileStore.write("accountFile", "userInfo", Gson().toJson(loginRes), context)
    }

}
