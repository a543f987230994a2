package com.zalvozo.remotecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvozo.remotecamera.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for activity_base_push; exposes the account, switch-mode and tab views as non-null
 * fields set once in the constructor.
 */
public abstract class ActivityBasePushBinding extends ViewDataBinding {
  @NonNull
  public final TextView account;

  @NonNull
  public final TextView switchMode;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * _localFieldCount is the number of observed fields; the subclass passes 0.
   */
  protected ActivityBasePushBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView account, TextView switchMode, TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.switchMode = switchMode;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static ActivityBasePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component; the deprecated overloads take the component
    // explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBasePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBasePushBinding>inflateInternal(inflater, R.layout.activity_base_push, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBasePushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBasePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view.
    return ViewDataBinding.<ActivityBasePushBinding>inflateInternal(inflater, R.layout.activity_base_push, null, false, component);
  }

  /**
   * view must be the root of an activity_base_push layout.
   */
  public static ActivityBasePushBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBasePushBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBasePushBinding)bind(component, view, R.layout.activity_base_push);
  }
}
