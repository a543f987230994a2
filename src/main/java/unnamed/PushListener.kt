package unnamed

/**
 * Told by the cloud pushes (PushFragment's camera push, RecordManager's screen push) once the
 * push reaches the live service.
 */
interface PushListener {
    fun onPushStarted()
}
