/*
 * Builds an iperf3 UDP client command line from public settings and passes it, with a working
 * directory, to native code, returning that call's string result.
 */
package com.rensazo.castsdk;

public class Iperf3Client {
    public String host = "";
    public int port = -1;
    public int bandwidthMbps = 50;
    public long durationSec = 5;
    public long connectTimeoutMs = 1000;
    public String workingDir = "";
    public String runTest() {
        // If any setting is empty or not positive, runTest returns an empty string without calling
        // native code; port starts at -1, so it has to be set first.
        if (host.isEmpty() || port <= 0 ||
                bandwidthMbps <= 0 || durationSec <= 0 || connectTimeoutMs <= 0) {
            return "";
        }
        String targetHost = "-c " + host;
        String targetPort = "-p " + port;
        // For example, the default bandwidthMbps of 50 yields "-b 50M".
        String targetBandwidthMbps = "-b " + bandwidthMbps + "M";
        String targetDuration = "-t " + durationSec;
        String connectTimeoutMillis = "--connect-timeout " + connectTimeoutMs;
        String cmd = "./iperf3 " + "-Z " + "-u " + targetHost + " " + targetPort + " " + targetBandwidthMbps + " " + targetDuration + " " + connectTimeoutMillis;
        return nativeIperf3ClientRunCMD(cmd, workingDir);
    }

    /**
     * iperf3 所在子目录
     */
    public void setWorkingDir(String path) {
        workingDir = path;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }
    public static native String nativeIperf3ClientRunCMD(String cmd, String workingDir);
    static {
        System.loadLibrary("xcast-lib");
    }
}
