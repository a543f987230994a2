/*
 * View binding for the camera preview layout. inflate builds the layout and passes it to bind,
 * which finds the preview TextureView and wraps it together with the FrameLayout root.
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
import com.zalvozo.remotecamera.weight.AdaptiveTextureView;

/**
 * View binding for camera_preview: a FrameLayout root holding the preview TextureView.
 */
public final class CameraPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AdaptiveTextureView preview;

  private CameraPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull AdaptiveTextureView preview) {
    this.rootView = rootView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the root's layout params come from parent, then added by hand;
    // parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.camera_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPreviewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits early when the view is missing, so id still holds the failing id
    // for the error message below.
    missingId: {
      id = R.id.preview;
      AdaptiveTextureView preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a root of any other type throws ClassCastException.
      return new CameraPreviewBinding((FrameLayout) rootView, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
