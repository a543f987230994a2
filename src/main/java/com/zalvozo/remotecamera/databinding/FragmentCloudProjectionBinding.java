/*
 * Binds a layout with a ConstraintLayout root holding a mic TextView and a projection Button.
 * inflate builds the tree and passes it to bind. bind finds both children by id and either returns
 * a binding holding them or throws naming the first missing id.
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

public final class FragmentCloudProjectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView switchMic;

  @NonNull
  public final Button txProjection;

  private FragmentCloudProjectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView switchMic, @NonNull Button txProjection) {
    this.rootView = rootView;
    this.switchMic = switchMic;
    this.txProjection = txProjection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudProjectionBinding inflate(@NonNull LayoutInflater inflater) {
    // This is shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudProjectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. The root is added to parent afterwards only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cloud_projection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudProjectionBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its id.
    int id;
    // switch_mic is looked up before tx_projection. If both are missing, the exception names
    // switch_mic.
    missingId: {
      id = R.id.switch_mic;
      TextView switchMic = rootView.findViewById(id);
      if (switchMic == null) {
        break missingId;
      }

      id = R.id.tx_projection;
      Button txProjection = rootView.findViewById(id);
      if (txProjection == null) {
        break missingId;
      }

      return new FragmentCloudProjectionBinding((ConstraintLayout) rootView, switchMic,
          txProjection);
    }
    // getResourceName turns the failed integer id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
