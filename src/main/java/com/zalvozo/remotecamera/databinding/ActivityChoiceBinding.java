/*
 * Typed holder for the two buttons of layout activity_choice, local and remoter; the constructor
 * assigns them once and the static factories inflate or bind that layout through ViewDataBinding
 * with the default component unless one is passed.
 */
package com.zalvozo.remotecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvozo.remotecamera.R;

public abstract class ActivityChoiceBinding extends ViewDataBinding {
  @NonNull
  public final Button local;

  @NonNull
  public final Button remoter;

  /**
   * Subclasses pass the views already looked up; parameters follow field-name order.
   */
  protected ActivityChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button local, Button remoter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.local = local;
    this.remoter = remoter;
  }

  @NonNull
  public static ActivityChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Equivalent to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChoiceBinding>inflateInternal(inflater, R.layout.activity_choice, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChoiceBinding>inflateInternal(inflater, R.layout.activity_choice, null, false, component);
  }

  /**
   * Binds a view already inflated from activity_choice.
   */
  public static ActivityChoiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChoiceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding made for activity_choice is this type.
    return (ActivityChoiceBinding)bind(component, view, R.layout.activity_choice);
  }
}
