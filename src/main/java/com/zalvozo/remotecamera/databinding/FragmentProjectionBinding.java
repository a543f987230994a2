/*
 * Binds a layout with a ConstraintLayout root containing a projection Button and a mic TextView.
 * The inflate overloads inflate and then call bind. bind checks the two children in order and
 * throws a NullPointerException naming the first id it cannot find.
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

public final class FragmentProjectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button projection;

  @NonNull
  public final TextView switchMic;

  private FragmentProjectionBinding(@NonNull ConstraintLayout rootView, @NonNull Button projection,
      @NonNull TextView switchMic) {
    this.rootView = rootView;
    this.projection = projection;
    this.switchMic = switchMic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params, and the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching. It is added to parent by hand only when requested,
    // so a true flag needs a real parent.
    View root = inflater.inflate(R.layout.fragment_projection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectionBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its id.
    int id;
    // The lookup order is projection then switch_mic. If projection is absent, switch_mic is never
    // searched.
    missingId: {
      id = R.id.projection;
      Button projection = rootView.findViewById(id);
      if (projection == null) {
        break missingId;
      }

      id = R.id.switch_mic;
      TextView switchMic = rootView.findViewById(id);
      if (switchMic == null) {
        break missingId;
      }

      // Success requires both children, and the root must be a ConstraintLayout for the cast.
      return new FragmentProjectionBinding((ConstraintLayout) rootView, projection, switchMic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
