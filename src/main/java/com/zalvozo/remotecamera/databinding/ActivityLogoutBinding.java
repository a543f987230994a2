/*
 * Typed holder for the eleven id views of layout activity_logout, assigned once by the protected
 * constructor; the static factories inflate or bind that layout through ViewDataBinding with the
 * default component unless one is given. It only exposes views and declares no variable setters.
 */
package com.zalvozo.remotecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvozo.remotecamera.R;

public abstract class ActivityLogoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView agreementText;

  @NonNull
  public final View cancelAccount;

  @NonNull
  public final ImageView change;

  /**
   * logOut is typed Button and logoutButton plain View, so only the first exposes Button methods
   * without a cast.
   */
  @NonNull
  public final Button logOut;

  @NonNull
  public final View logoutButton;

  @NonNull
  public final EditText nameText;

  @NonNull
  public final TextView phoneText;

  /**
   * toolBar and toolbar are two separate fields, differing only in letter case.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView wxText;

  /**
   * Parameters follow alphabetical field order, so a subclass must pass views in that order, not
   * layout order; _localFieldCount counts observed fields.
   */
  protected ActivityLogoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView agreementText, View cancelAccount, ImageView change, Button logOut,
      View logoutButton, EditText nameText, TextView phoneText, Toolbar toolBar, Toolbar toolbar,
      TextView versionText, TextView wxText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementText = agreementText;
    this.cancelAccount = cancelAccount;
    this.change = change;
    this.logOut = logOut;
    this.logoutButton = logoutButton;
    this.nameText = nameText;
    this.phoneText = phoneText;
    this.toolBar = toolBar;
    this.toolbar = toolbar;
    this.versionText = versionText;
    this.wxText = wxText;
  }

  @NonNull
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLogoutBinding>inflateInternal(inflater, R.layout.activity_logout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLogoutBinding>inflateInternal(inflater, R.layout.activity_logout, null, false, component);
  }

  /**
   * For a view already inflated from activity_logout.
   */
  public static ActivityLogoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLogoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding made for activity_logout is this type.
    return (ActivityLogoutBinding)bind(component, view, R.layout.activity_logout);
  }
}
