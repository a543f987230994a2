/*
 * Reads a named property by invoking the getter from ReflectiveProperty on the given receiver.
 */
package unnamed;

public class PropertyAccessor extends ReflectiveProperty {
   public PropertyAccessor(Marker owner, String name, String signature) {
      // The owner must be a Holder or the cast throws, and the last argument is 1 unless the owner
      // is a TypedMarker.
      super(Types.NO_RECEIVER, ((Holder)owner).getOwnerClass(), name, signature, !(owner instanceof TypedMarker) ? 1 : 0);
   }

   @Override
   public Object get(Object receiver) {
      return this.getGetter().call(receiver);
   }
}
