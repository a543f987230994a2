/*
 * Runnable with a mutable delay and dispatcher; the no-arg form uses 0 and
 * TaskContexts.NON_BLOCKING.
 */
package unnamed

abstract class TimedTask(
    var delayMillis: Long, var dispatcher: TaskContext
) : Runnable {
    constructor() : this(0, TaskContexts.NON_BLOCKING)
}
