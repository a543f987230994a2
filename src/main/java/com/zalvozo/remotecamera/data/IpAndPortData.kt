/*
 * Mutable record of an ip, port, tag, username and password.
 */
package com.zalvozo.remotecamera.data

class IpAndPortData(var ip:String,var port:Int,var tag:String,var username:String,var password:String)
