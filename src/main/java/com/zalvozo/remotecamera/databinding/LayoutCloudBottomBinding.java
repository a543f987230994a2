/*
 * Wraps a layout rooted in a FrameLayout that holds an EditText, a push Button and two
 * LinearLayout containers, one for input and one for loading. inflate produces the view tree and
 * passes it to bind. bind resolves the four children in declaration order and throws with the
 * first missing view's resource name. The root cast here is to FrameLayout, not ConstraintLayout.
 */
package com.zalvozo.remotecamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvozo.remotecamera.R;

public final class LayoutCloudBottomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText zalvozoEdit;

  @NonNull
  public final Button zalvozoPush;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  private LayoutCloudBottomBinding(@NonNull FrameLayout rootView, @NonNull EditText zalvozoEdit,
      @NonNull Button zalvozoPush, @NonNull LinearLayout inputContainer,
      @NonNull LinearLayout loadingContainer) {
    this.rootView = rootView;
    this.zalvozoEdit = zalvozoEdit;
    this.zalvozoPush = zalvozoPush;
    this.inputContainer = inputContainer;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCloudBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCloudBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. addView runs only when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_cloud_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCloudBottomBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its id.
    int id;
    // Any lookup that returns null breaks out of this block. The shared id variable then still
    // holds that view's id for the message.
    missingId: {
      id = R.id.zalvozo_edit;
      EditText zalvozoEdit = rootView.findViewById(id);
      if (zalvozoEdit == null) {
        break missingId;
      }

      id = R.id.zalvozo_push;
      Button zalvozoPush = rootView.findViewById(id);
      if (zalvozoPush == null) {
        break missingId;
      }

      id = R.id.input_container;
      LinearLayout inputContainer = rootView.findViewById(id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      // This point is reached only with all four children found. A root that is not a FrameLayout
      // fails this cast.
      return new LayoutCloudBottomBinding((FrameLayout) rootView, zalvozoEdit, zalvozoPush,
          inputContainer, loadingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
