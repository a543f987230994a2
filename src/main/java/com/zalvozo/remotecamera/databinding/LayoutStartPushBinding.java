/*
 * Binds a form-style layout rooted in a FrameLayout, with two EditTexts, a help view, a
 * ConstraintLayout input container, a LinearLayout loading container, a start Button and two
 * Toolbars. The inflate overloads inflate the layout and delegate to bind. bind resolves all eight
 * children in a fixed sequence, and the first one absent stops the sequence and is reported by
 * resource name in a NullPointerException. Every public field is final and non-null once
 * construction succeeds.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalvozo.remotecamera.R;

public final class LayoutStartPushBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText accountEdit;

  /**
   * The help view is typed as plain View, so any widget under help_button satisfies the lookup.
   */
  @NonNull
  public final View helpButton;

  @NonNull
  public final ConstraintLayout inputContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final EditText nameEdit;

  /**
   * The two Toolbars come from separate ids, push_tool_bar and toolbar, and are held
   * independently.
   */
  @NonNull
  public final Toolbar pushToolBar;

  @NonNull
  public final Button startPush;

  @NonNull
  public final Toolbar toolbar;

  private LayoutStartPushBinding(@NonNull FrameLayout rootView, @NonNull EditText accountEdit,
      @NonNull View helpButton, @NonNull ConstraintLayout inputContainer,
      @NonNull LinearLayout loadingContainer, @NonNull EditText nameEdit,
      @NonNull Toolbar pushToolBar, @NonNull Button startPush, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.accountEdit = accountEdit;
    this.helpButton = helpButton;
    this.inputContainer = inputContainer;
    this.loadingContainer = loadingContainer;
    this.nameEdit = nameEdit;
    this.pushToolBar = pushToolBar;
    this.startPush = startPush;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStartPushBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, so the root has no container layout params until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStartPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. When attachToParent is true the root is added
    // afterwards, and parent must be non-null then.
    View root = inflater.inflate(R.layout.layout_start_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStartPushBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its id.
    int id;
    // There are eight lookups in declaration order. For example, if name_edit is missing, the
    // first four are found, the message names name_edit, and push_tool_bar, start_push and toolbar
    // are never searched.
    missingId: {
      id = R.id.account_edit;
      EditText accountEdit = rootView.findViewById(id);
      if (accountEdit == null) {
        break missingId;
      }

      id = R.id.help_button;
      View helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.input_container;
      // The assignment types this container as a ConstraintLayout, while the root is cast to
      // FrameLayout below.
      ConstraintLayout inputContainer = rootView.findViewById(id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.name_edit;
      EditText nameEdit = rootView.findViewById(id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.push_tool_bar;
      Toolbar pushToolBar = rootView.findViewById(id);
      if (pushToolBar == null) {
        break missingId;
      }

      id = R.id.start_push;
      Button startPush = rootView.findViewById(id);
      if (startPush == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The constructor gets the root cast to FrameLayout plus all eight children. Any other root
      // type fails the cast.
      return new LayoutStartPushBinding((FrameLayout) rootView, accountEdit, helpButton,
          inputContainer, loadingContainer, nameEdit, pushToolBar, startPush, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
