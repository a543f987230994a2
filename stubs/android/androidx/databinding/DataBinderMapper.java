// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime),
// which no registry serves.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Turns an inflated layout into its binding. Each module has one generated subclass that knows
 * its own layouts and names the mappers of the modules it depends on.
 */
public abstract class DataBinderMapper {

  /** Returns the binding for a layout whose root is view, or null if this mapper lacks it. */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId);

  /** The same for a merge layout whose top-level views are views. */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId);

  /** The mappers of the modules this one depends on. */
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
