/*
 * Typed holder for the eleven id views of layout activity_login, including an SmsCodeView and two
 * separate Toolbars. The protected constructor assigns each field once from views a subclass has
 * looked up, and the static factories pass R.layout.activity_login to ViewDataBinding for
 * inflating or binding, using the default component unless one is given.
 */
package com.zalvozo.remotecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvozo.remotecamera.R;
import com.zalvozo.remotecamera.weight.SmsCodeView;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final Button login;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final TextView signNotifyText;

  @NonNull
  public final SmsCodeView smsBtn;

  @NonNull
  public final ImageView thirdLogin;

  @NonNull
  public final TextView thirdText;

  /**
   * toolBar and toolbar are distinct views: ActivityLoginBindingImpl fills them from ids tool_bar
   * and toolbar.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View wechatBtn;

  /**
   * Parameters follow alphabetical field order; a new view needs its parameter inserted at the
   * right place and a matching cast in ActivityLoginBindingImpl.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox, EditText codeEdit, Button login, EditText phoneEdit,
      TextView signNotifyText, SmsCodeView smsBtn, ImageView thirdLogin, TextView thirdText,
      Toolbar toolBar, Toolbar toolbar, View wechatBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.codeEdit = codeEdit;
    this.login = login;
    this.phoneEdit = phoneEdit;
    this.signNotifyText = signNotifyText;
    this.smsBtn = smsBtn;
    this.thirdLogin = thirdLogin;
    this.thirdText = thirdText;
    this.toolBar = toolBar;
    this.toolbar = toolbar;
    this.wechatBtn = wechatBtn;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching; the inflater ignores the root's layout_ attributes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding made for activity_login is this type.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
