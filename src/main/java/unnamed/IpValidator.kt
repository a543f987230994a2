package unnamed

/**
 * Accepts a dotted IPv4 address: four decimal parts of 0..255.
 */
object IpValidator {
    fun isValid(ip: String): Boolean {
        val parts = ip.split(".")
        return parts.size == 4 && parts.all { part ->
            part.isNotEmpty() && part.length <= 3 && part.all { it in '0'..'9' } && part.toInt() <= 255
        }
    }
}
