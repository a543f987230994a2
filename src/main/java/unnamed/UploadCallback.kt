package unnamed

interface UploadCallback {
    fun onUploadStart()
    /**
     * path and size are nullable, so implementations must handle null.
     */
    fun onUploadResult(uploadResult: Boolean, push: Boolean, path: String?, size: Long?)
}
