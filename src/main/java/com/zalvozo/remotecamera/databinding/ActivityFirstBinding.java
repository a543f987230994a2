/*
 * Base binding for the home screen layout. It holds the six views with ids as public final fields,
 * set once by this constructor; ActivityFirstBindingImpl does the view lookup.
 */
package com.zalvozo.remotecamera.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

/**
 * Binding for activity_first: the banner, the camera and storage buttons, the account icon and
 * the list of transferred files with its title.
 */
public abstract class ActivityFirstBinding extends ViewDataBinding {
  @NonNull
  public final Banner banner;

  @NonNull
  public final View btnCamera;

  @NonNull
  public final View btnStorage;

  @NonNull
  public final ImageView ivAccount;

  @NonNull
  public final RecyclerView rvTransferFileList;

  @NonNull
  public final TextView tvTransferredFileTitle;

  /**
   * The views arrive already found; _localFieldCount is the number of observable fields the
   * subclass tracks, and ActivityFirstBindingImpl passes 0.
   */
  protected ActivityFirstBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner banner, View btnCamera, View btnStorage, ImageView ivAccount,
      RecyclerView rvTransferFileList, TextView tvTransferredFileTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.btnCamera = btnCamera;
    this.btnStorage = btnStorage;
    this.ivAccount = ivAccount;
    this.rvTransferFileList = rvTransferFileList;
    this.tvTransferredFileTitle = tvTransferredFileTitle;
  }
}
