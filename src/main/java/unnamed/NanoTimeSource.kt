package unnamed

/**
 * Clock backed by System.nanoTime: it is monotonic with an arbitrary origin, so only differences
 * between reads mean anything.
 */
object NanoTimeSource : ClockSource() {
    override fun read(): Long = System.nanoTime()
}
