/*
 * Holds typed references into a camera layout with a ConstraintLayout root: a TextureView preview,
 * a start Button and three TextViews for camera, light and mic. Each inflate overload inflates the
 * layout and delegates to bind. bind resolves the five children in a fixed order and stops at the
 * first absent one, throwing with that view's resource name. All fields are final and set once in
 * the private constructor.
 */
package com.zalvozo.remotecamera.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalvozo.remotecamera.R;

public final class FragmentCamera2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextureView preview;

  @NonNull
  public final Button startCamera;

  @NonNull
  public final TextView switchCamera;

  @NonNull
  public final TextView switchLight;

  @NonNull
  public final TextView switchMic;

  private FragmentCamera2Binding(@NonNull ConstraintLayout rootView, @NonNull TextureView preview,
      @NonNull Button startCamera, @NonNull TextView switchCamera, @NonNull TextView switchLight,
      @NonNull TextView switchMic) {
    this.rootView = rootView;
    this.preview = preview;
    this.startCamera = startCamera;
    this.switchCamera = switchCamera;
    this.switchLight = switchLight;
    this.switchMic = switchMic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCamera2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCamera2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching the root. Attachment, when requested, is
    // done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCamera2Binding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its id.
    int id;
    // Leaving this labeled block by break skips the constructor and falls through to the throw, so
    // only a full set of five views produces a binding.
    missingId: {
      id = R.id.preview;
      TextureView preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.start_camera;
      Button startCamera = rootView.findViewById(id);
      if (startCamera == null) {
        break missingId;
      }

      id = R.id.switch_camera;
      TextView switchCamera = rootView.findViewById(id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.switch_light;
      TextView switchLight = rootView.findViewById(id);
      if (switchLight == null) {
        break missingId;
      }

      id = R.id.switch_mic;
      TextView switchMic = rootView.findViewById(id);
      if (switchMic == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed. The children were checked
      // for presence only, with their types fixed by the assignments above.
      return new FragmentCamera2Binding((ConstraintLayout) rootView, preview, startCamera,
          switchCamera, switchLight, switchMic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
