/*
 * Wraps a Runnable as an mw0 task with a delay and dispatcher, and calls b.I() once the runnable
 * returns or throws.
 */
package unnamed

internal class RunnableTask(
    @JvmField val runnable: Runnable,
    delayMillis: Long,
    dispatcher: nw0
) : mw0(delayMillis, dispatcher) {

    override fun run() {
        try {
            runnable.run()
        } finally {
            b.I()
        }
    }

    override fun toString() = "Task[${ys0.a(runnable)}@${ys0.b(runnable)}, $a_4, $b]"
}
