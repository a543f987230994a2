package unnamed

interface RangeProbeCallback {
    fun onProbeFailed()
    /**
     * lastModified and fileSize are nullable, so implementations must handle null.
     */
    fun onProbeResult(acceptRanges: Boolean, rangeResponse: Boolean, lastModified: String?, fileSize: Long?)
}
