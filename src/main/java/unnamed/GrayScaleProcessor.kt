/*
 * Turns each frame grey using one of five grayscale filters. A new filter is picked at random on
 * every call, so back-to-back frames may use different filters.
 */
package unnamed

import java.util.Random

object GrayScaleProcessor : ImageProcessor {
    private var processors = ArrayList<ImageProcessor>()
    private var random = Random()

    init {
        processors.add(GrayScaleFilter1())
        processors.add(GrayScaleFilter2())
        processors.add(GrayScaleFilter3())
        processors.add(GrayScaleFilter4())
        processors.add(GrayScaleFilter5())
    }

    override fun process(data: ByteArray?, width: Int, height: Int): ByteArray {
        // nextInt(5) returns an index from 0 to 4, so each filter is equally likely.
        return processors[random.nextInt(processors.size)].process(data, width, height)
    }
}
