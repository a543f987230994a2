/*
 * Typed view holder for layout activity_base_push: each public final field is one view, assigned
 * once by the protected constructor from a subclass that has already looked the views up. The
 * static factories add no logic of their own: each inflate passes R.layout.activity_base_push to
 * ViewDataBinding.inflateInternal, and bind casts what ViewDataBinding's bind returns for an
 * existing view, both using the default component when none is given. No variable setters are
 * declared, so the class is only a set of view references.
 */
package com.zalvozo.remotecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvozo.remotecamera.R;
import com.zalvozo.remotecamera.weight.ResolutionView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityBasePushBinding extends ViewDataBinding {
  @NonNull
  public final TextView account;

  @NonNull
  public final TextView batteryTv;

  @NonNull
  public final TextView bitrateTv;

  /**
   * Several fields are typed plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View changeScreenBtn;

  @NonNull
  public final View clView;

  @NonNull
  public final View cloudBtn;

  @NonNull
  public final View connectLayout;

  /**
   * ActivityBasePushBindingImpl passes this field the same view object as resolutionView, so
   * settings made through one field show on the other.
   */
  @NonNull
  public final ResolutionView evSeekView;

  @NonNull
  public final View flipBtn;

  @NonNull
  public final View hiddenBtn;

  @NonNull
  public final View ivBack;

  @NonNull
  public final View ivStopPush;

  @NonNull
  public final View lightBtn;

  @NonNull
  public final View llZoom;

  @NonNull
  public final TextView lossTv;

  @NonNull
  public final AppBarLayout menuLayout;

  @NonNull
  public final View micBtn;

  @NonNull
  public final View previewLayout;

  @NonNull
  public final ImageView projectionBtn;

  @NonNull
  public final View pushBtn;

  @NonNull
  public final View pushLayout;

  @NonNull
  public final ImageView resolutionBtn;

  @NonNull
  public final ImageView resolutionIv;

  @NonNull
  public final TextView resolutionTv;

  @NonNull
  public final ResolutionView resolutionView;

  @NonNull
  public final TextView speedTv;

  @NonNull
  public final TextView switchMode;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final View zoomBtn;

  @NonNull
  public final View zoomInBtn;

  @NonNull
  public final View zoomOutBtn;

  @NonNull
  public final SeekBar zoomSeekbar;

  /**
   * Parameters run in alphabetical order of field name, not layout order; adding a view means
   * inserting its parameter at the matching place here and the matching cast in
   * ActivityBasePushBindingImpl. _localFieldCount is the number of observed fields, which the
   * implementation passes as 0.
   */
  protected ActivityBasePushBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView account, TextView batteryTv, TextView bitrateTv, View changeScreenBtn, View clView,
      View cloudBtn, View connectLayout, ResolutionView evSeekView, View flipBtn, View hiddenBtn,
      View ivBack, View ivStopPush, View lightBtn, View llZoom, TextView lossTv,
      AppBarLayout menuLayout, View micBtn, View previewLayout, ImageView projectionBtn,
      View pushBtn, View pushLayout, ImageView resolutionBtn, ImageView resolutionIv,
      TextView resolutionTv, ResolutionView resolutionView, TextView speedTv, TextView switchMode,
      TabLayout tabLayout, TextView tvConnect, View zoomBtn, View zoomInBtn, View zoomOutBtn,
      SeekBar zoomSeekbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.batteryTv = batteryTv;
    this.bitrateTv = bitrateTv;
    this.changeScreenBtn = changeScreenBtn;
    this.clView = clView;
    this.cloudBtn = cloudBtn;
    this.connectLayout = connectLayout;
    this.evSeekView = evSeekView;
    this.flipBtn = flipBtn;
    this.hiddenBtn = hiddenBtn;
    this.ivBack = ivBack;
    this.ivStopPush = ivStopPush;
    this.lightBtn = lightBtn;
    this.llZoom = llZoom;
    this.lossTv = lossTv;
    this.menuLayout = menuLayout;
    this.micBtn = micBtn;
    this.previewLayout = previewLayout;
    this.projectionBtn = projectionBtn;
    this.pushBtn = pushBtn;
    this.pushLayout = pushLayout;
    this.resolutionBtn = resolutionBtn;
    this.resolutionIv = resolutionIv;
    this.resolutionTv = resolutionTv;
    this.resolutionView = resolutionView;
    this.speedTv = speedTv;
    this.switchMode = switchMode;
    this.tabLayout = tabLayout;
    this.tvConnect = tvConnect;
    this.zoomBtn = zoomBtn;
    this.zoomInBtn = zoomInBtn;
    this.zoomOutBtn = zoomOutBtn;
    this.zoomSeekbar = zoomSeekbar;
  }

  /**
   * Usual entry point; equivalent to the four-argument form with DataBindingUtil's default
   * component.
   */
  @NonNull
  public static ActivityBasePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBasePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated views are added to root; with it false root only
    // supplies layout parameters.
    return ViewDataBinding.<ActivityBasePushBinding>inflateInternal(inflater, R.layout.activity_base_push, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the inflater ignores the root view's layout_
   * attributes.
   */
  @NonNull
  public static ActivityBasePushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBasePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBasePushBinding>inflateInternal(inflater, R.layout.activity_base_push, null, false, component);
  }

  /**
   * For a view already inflated from activity_base_push, such as an activity's content view.
   */
  public static ActivityBasePushBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBasePushBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding built for this layout id is this type.
    return (ActivityBasePushBinding)bind(component, view, R.layout.activity_base_push);
  }
}
