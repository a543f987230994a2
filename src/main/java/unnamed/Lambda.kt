/*
 * Abstract serializable lambda base with a fixed arity; toString delegates to Reflection.
 */
package unnamed

import java.io.Serializable

public abstract class Lambda<out R>(public override val arity: Int) : Counted<R>, Serializable {
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
