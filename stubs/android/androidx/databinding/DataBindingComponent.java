// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime),
// which no registry serves.
package androidx.databinding;

/**
 * Holds the binding adapters of a layout. The app's layouts use no adapters, so it has no members.
 */
public interface DataBindingComponent {
}
