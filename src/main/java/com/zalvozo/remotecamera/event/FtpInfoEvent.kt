/*
 * Event carrying an ip, a port and a list of transfer-state records.
 */
package com.zalvozo.remotecamera.event

import com.zalvozo.remotecamera.data.FileTransmissionStateData

class FtpInfoEvent(var ip: String, var port: Int, var pathList: MutableList<FileTransmissionStateData>)
