/*
 * Keeps the signed-in account as one LoginResponse record. Gson turns it into JSON, and FileStore
 * holds it under the single ACCOUNT_FILE/USER_INFO pair. Every getter reads and parses the whole
 * record again, so nothing is cached and a write shows up on the next read. Updates are
 * read-modify-write: they load the record, change fields and pass it back to saveUserInfo, which
 * overwrites the stored string. Updates need a record from an earlier saveUserInfo, and after
 * clearUserInfo blanks the string the getters return null.
 */
package com.zalvozo.remotecamera.util

import android.content.Context
import android.text.TextUtils
import com.zalvozo.baselib.AppUtils
import unnamed.FileStore
import com.zalvozo.remotecamera.network.repo.LoginResponse
import com.google.gson.Gson

class UserInfoManager private constructor() {

    companion object {
        private const val ACCOUNT_FILE = "accountFile"
        private const val USER_INFO = "userInfo"

        /**
         * Created on first access under a lock, so all callers share one instance. It holds no
         * fields; all state lives in FileStore.
         */
        val instance: UserInfoManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UserInfoManager()
        }
    }

    /**
     * Replaces the whole stored string, so a field that is null in loginRes is lost rather than
     * kept from the old record.
     */
    fun saveUserInfo(context: Context, loginRes: LoginResponse) {
        val gson = Gson()
        val json: String = gson.toJson(loginRes)
        FileStore.putString(ACCOUNT_FILE, USER_INFO, json, context)

    }

    /**
     * With nothing stored, or after clearUserInfo wrote an empty string, Gson parses to null and
     * this returns null; the other getters behave the same way.
     */
    fun getToken(context: Context): String? {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, context)
        val gson = Gson()
        val loginRes: LoginResponse? = gson.fromJson(json, LoginResponse::class.java)
        return loginRes?.accessToken
    }

    fun getRefreshToken(context: Context): String? {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, context)
        val gson = Gson()
        val loginRes: LoginResponse? = gson.fromJson(json, LoginResponse::class.java)
        return loginRes?.refreshToken
    }

    /**
     * Prefers the nickname and falls back to the phone. Nickname "Ann" gives "Ann", while a null
     * or empty nickname gives the phone, which may itself be null.
     */
    fun getShowAccount(context: Context): String? {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, context)
        val gson = Gson()
        val loginRes: LoginResponse? = gson.fromJson(json, LoginResponse::class.java)
        return if (!loginRes?.nickname.isNullOrEmpty()) loginRes?.nickname
        else loginRes?.phone
    }

    fun getPhone(context: Context): String? {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, context)
        val gson = Gson()
        val loginRes: LoginResponse? = gson.fromJson(json, LoginResponse::class.java)
        return loginRes?.phone
    }

    fun getNickName(context: Context): String? {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, context)
        val gson = Gson()
        val loginRes: LoginResponse? = gson.fromJson(json, LoginResponse::class.java)
        return loginRes?.nickname
    }

    fun getCustomName(context: Context): String? {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, context)
        val gson = Gson()
        val loginRes: LoginResponse? = gson.fromJson(json, LoginResponse::class.java)
        return loginRes?.customName
    }

    /**
     * Read-modify-write of the whole record, so the tokens and other fields keep their stored
     * values. With no stored record the name is dropped; no new record is created.
     */
    fun saveCustomName(context: Context, customName: String) {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, context)
        val gson = Gson()
        val loginRes: LoginResponse = gson.fromJson(json, LoginResponse::class.java) ?: return
        loginRes.customName = customName
        saveUserInfo(context, loginRes)
    }

    /**
     * Replaces only the access token. The refresh token stays as stored; with no stored record
     * nothing is saved.
     */
    fun refreshToken(token: String) {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, AppUtils.application)
        val gson = Gson()
        val loginRes: LoginResponse = gson.fromJson(json, LoginResponse::class.java) ?: return
        loginRes.accessToken = token
        saveUserInfo(AppUtils.application, loginRes)
    }

    /**
     * Unlike the getters, checks for an empty string itself before parsing, and returns the whole
     * record. It reads through AppUtils.application rather than a passed context.
     */
    fun getUserInfo(): LoginResponse? {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, AppUtils.application)
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(json, LoginResponse::class.java)
    }

    /**
     * An empty avatar keeps the stored one. The nickname is always replaced, even by an empty
     * string. With no stored record nothing is saved.
     */
    fun refreshInfo(avatar: String, nickName: String) {
        val json = FileStore.getString(ACCOUNT_FILE, USER_INFO, AppUtils.application)
        val gson = Gson()
        val loginRes: LoginResponse = gson.fromJson(json, LoginResponse::class.java) ?: return
        if (!TextUtils.isEmpty(avatar)) {
            loginRes.avatar = avatar
        }
        loginRes.nickname = nickName
        saveUserInfo(AppUtils.application, loginRes)
    }

    /**
     * Writes an empty string rather than removing the key, so later reads parse to null. The
     * update methods save nothing until saveUserInfo is called again.
     */
    fun clearUserInfo() {
        FileStore.putString(ACCOUNT_FILE, USER_INFO, "", AppUtils.application)
    }
}
