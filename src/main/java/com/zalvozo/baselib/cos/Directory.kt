/*
 * Holds five non-null directory strings: video, app, image, other and common.
 */
package com.zalvozo.baselib.cos

data class Directory(
    var video: String,
    var app: String,
    var image: String,
    var other: String,
    var common: String
)
