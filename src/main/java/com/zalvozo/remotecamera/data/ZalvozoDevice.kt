/*
 * Device whose equality and hash both use only the ip, ignoring the name.
 */
package com.zalvozo.remotecamera.data

class ZalvozoDevice(var name: String, var ip: String) {
    override fun equals(other: Any?): Boolean {
        return ip == (other as? ZalvozoDevice)?.ip
    }

    override fun hashCode(): Int {
        return ip.hashCode()
    }
}
