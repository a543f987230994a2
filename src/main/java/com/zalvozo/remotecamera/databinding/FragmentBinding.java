/*
 * View binding for a layout with no views with ids: inflate builds it and optionally adds it to
 * parent, and bind wraps the root as a FrameLayout.
 */
package com.zalvozo.remotecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvozo.remotecamera.R;

/**
 * Binding for fragment, which exposes only its root.
 */
public final class FragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBinding bind(@NonNull View rootView) {
    // A null root fails here with a message naming the argument, before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than FrameLayout throws ClassCastException.
    return new FragmentBinding((FrameLayout) rootView);
  }
}
