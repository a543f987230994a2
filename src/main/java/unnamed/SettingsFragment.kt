package unnamed

/**
 * Declares nothing of its own; everything comes from LockFreeQueue.
 */
class SettingsFragment : LockFreeQueue<TimedTask>(false) {



}
