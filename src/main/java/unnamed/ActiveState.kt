/*
 * A singleton implementing lu0 whose string form is "Active".
 */
package unnamed

object ActiveState : lu0 {
    override fun toString(): String = "Active"
}
