/*
 * Exposes a cloud video layout with a ConstraintLayout root: three TextViews for camera, light and
 * mic, a TXCloudVideoView and a start Button. inflate turns the layout resource into a view tree
 * and hands the root to bind. bind looks up each child in turn, and on the first id it cannot find
 * it throws a NullPointerException naming that id. The views are captured once in final fields and
 * never re-resolved.
 */
package com.zalvozo.remotecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalvozo.remotecamera.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class FragmentCloudCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView switchCamera;

  @NonNull
  public final TextView switchLight;

  @NonNull
  public final TextView switchMic;

  @NonNull
  public final TXCloudVideoView txCloudView;

  @NonNull
  public final Button txStartCamera;

  private FragmentCloudCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView switchCamera, @NonNull TextView switchLight, @NonNull TextView switchMic,
      @NonNull TXCloudVideoView txCloudView, @NonNull Button txStartCamera) {
    this.rootView = rootView;
    this.switchCamera = switchCamera;
    this.switchLight = switchLight;
    this.switchMic = switchMic;
    this.txCloudView = txCloudView;
    this.txStartCamera = txStartCamera;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent and attachToParent false, so the caller must add getRoot()
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and then added with addView only on request. In that case
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_cloud_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudCameraBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its id.
    int id;
    // The five lookups run in declaration order, so when several views are absent only the
    // earliest, switch_camera first, is reported.
    missingId: {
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

      // The video view is found by id like the plain widgets. The assignment to a TXCloudVideoView
      // variable fixes its expected type.
      id = R.id.tx_cloud_view;
      TXCloudVideoView txCloudView = rootView.findViewById(id);
      if (txCloudView == null) {
        break missingId;
      }

      id = R.id.tx_start_camera;
      Button txStartCamera = rootView.findViewById(id);
      if (txStartCamera == null) {
        break missingId;
      }

      // All five lookups succeeded at this point. The root itself is cast to ConstraintLayout and
      // fails if it is another type.
      return new FragmentCloudCameraBinding((ConstraintLayout) rootView, switchCamera, switchLight,
          switchMic, txCloudView, txStartCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
