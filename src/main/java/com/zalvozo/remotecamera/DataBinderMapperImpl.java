/*
 * Turns a layout resource id into the generated binding for one of five app layouts. The id goes
 * through a lookup table to a small local constant, the view's tag is checked against the expected
 * "layout/<name>_0", and the matching *BindingImpl is built. Layouts missing from the table yield
 * null, so the merging root mapper can try the dependency mappers listed by collectDependencies.
 * Only single-root layouts are bound; the view-array variant never returns a binding.
 */
package com.zalvozo.remotecamera;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvozo.remotecamera.databinding.ActivityBasePushBindingImpl;
import com.zalvozo.remotecamera.databinding.ActivityChoiceBindingImpl;
import com.zalvozo.remotecamera.databinding.ActivityFirstBindingImpl;
import com.zalvozo.remotecamera.databinding.ActivityLoginBindingImpl;
import com.zalvozo.remotecamera.databinding.ActivityLogoutBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The app module's mapper: each data-binding layout to its *BindingImpl, chosen by the root tag
 * "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYBASEPUSH = 1;

  private static final int LAYOUT_ACTIVITYCHOICE = 2;

  private static final int LAYOUT_ACTIVITYFIRST = 3;

  private static final int LAYOUT_ACTIVITYLOGIN = 4;

  private static final int LAYOUT_ACTIVITYLOGOUT = 5;

  /**
   * Maps a resource id to a local constant 1–5; SparseIntArray.get gives 0 for an id not put here,
   * which is why callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_base_push, LAYOUT_ACTIVITYBASEPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choice, LAYOUT_ACTIVITYCHOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_first, LAYOUT_ACTIVITYFIRST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_logout, LAYOUT_ACTIVITYLOGOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_login maps to 4 and, with the tag "layout/activity_login_0",
    // yields an ActivityLoginBindingImpl; an unknown layout maps to 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout without a tag was not inflated through data binding, so this throws
        // instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBASEPUSH: {
          if ("layout/activity_base_push_0".equals(tag)) {
            return new ActivityBasePushBindingImpl(component, view);
          }
          // A tag naming another layout or variant is rejected; each of these layouts has only the
          // _0 variant.
          throw new IllegalArgumentException("The tag for activity_base_push is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOICE: {
          if ("layout/activity_choice_0".equals(tag)) {
            return new ActivityChoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choice is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFIRST: {
          if ("layout/activity_first_0".equals(tag)) {
            return new ActivityFirstBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_first is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGOUT: {
          if ("layout/activity_logout_0".equals(tag)) {
            return new ActivityLogoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_logout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of these layouts is a <merge> layout.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; even a known layout with a tag ends in null below.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Mappers of the modules this one depends on; layouts missing from the table here are looked
    // up in them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.solvaria.widget.DataBinderMapperImpl());
    return result;
  }
}
