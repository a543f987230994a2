/*
 * Integer dialog codes: the kick code is 1, so the forbid code works out to 2.
 */
package com.zalvozo.baselib.utils

const val DIALOG_TYPE_KICK = 1//被踢下线
const val DIALOG_TYPE_FORBID = DIALOG_TYPE_KICK + 1//封禁
