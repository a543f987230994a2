/*
 * Names a LockFreeQueue of TimedTask built with false, adding nothing.
 */
package unnamed

class GlobalQueue : LockFreeQueue<TimedTask>(false) {



}
