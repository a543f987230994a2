/*
 * Concrete binding for activity_base_push. A static table maps each view id to a slot index;
 * mapBindings fills an array of that size from the view tree, with the root in slot 0, and the
 * private constructor casts each slot in the order the superclass constructor expects. No
 * variables or observed fields exist, so the dirty flag only records whether a rebind is pending
 * and executeBindings merely clears it.
 */
package com.zalvozo.remotecamera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvozo.remotecamera.R;
import com.zalvozo.remotecamera.weight.ResolutionView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ActivityBasePushBindingImpl extends ActivityBasePushBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view resource ids, values are slot indexes into the array mapBindings returns.
        sViewsWithIds = new SparseIntArray();
        // Slot 10 is never mapped, so that array entry stays null and is never read; slot 27 is
        // read twice.
        sViewsWithIds.put(R.id.account, 1);
        sViewsWithIds.put(R.id.switch_mode, 2);
        sViewsWithIds.put(R.id.tab_layout, 3);
        sViewsWithIds.put(R.id.battery_tv, 4);
        sViewsWithIds.put(R.id.bitrate_tv, 5);
        sViewsWithIds.put(R.id.change_screen_btn, 6);
        sViewsWithIds.put(R.id.cl_view, 7);
        sViewsWithIds.put(R.id.cloud_btn, 8);
        sViewsWithIds.put(R.id.connect_layout, 9);
        sViewsWithIds.put(R.id.flip_btn, 11);
        sViewsWithIds.put(R.id.hidden_btn, 12);
        sViewsWithIds.put(R.id.iv_back, 13);
        sViewsWithIds.put(R.id.iv_stop_push, 14);
        sViewsWithIds.put(R.id.light_btn, 15);
        sViewsWithIds.put(R.id.ll_zoom, 16);
        sViewsWithIds.put(R.id.loss_tv, 17);
        sViewsWithIds.put(R.id.menu_layout, 18);
        sViewsWithIds.put(R.id.mic_btn, 19);
        sViewsWithIds.put(R.id.preview_layout, 20);
        sViewsWithIds.put(R.id.projection_btn, 21);
        sViewsWithIds.put(R.id.push_btn, 22);
        sViewsWithIds.put(R.id.push_layout, 23);
        sViewsWithIds.put(R.id.resolution_btn, 24);
        sViewsWithIds.put(R.id.resolution_iv, 25);
        sViewsWithIds.put(R.id.resolution_tv, 26);
        sViewsWithIds.put(R.id.resolutionView, 27);
        sViewsWithIds.put(R.id.speed_tv, 28);
        sViewsWithIds.put(R.id.tv_connect, 29);
        sViewsWithIds.put(R.id.zoom_btn, 30);
        sViewsWithIds.put(R.id.zoom_in_btn, 31);
        sViewsWithIds.put(R.id.zoom_out_btn, 32);
        sViewsWithIds.put(R.id.zoom_seekbar, 33);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityBasePushBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 slots: the root plus the 33 id views. This count and the table above must change
        // together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast throws ClassCastException if the layout's view at that id has another type; both
     * evSeekView and resolutionView receive bindings[27], the view with id resolutionView.
     */
    private ActivityBasePushBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (View) bindings[6]
            , (View) bindings[7]
            , (View) bindings[8]
            , (View) bindings[9]
            // evSeekView is the exposure bar the user moves: the one in the resolution panel
            , (ResolutionView) bindings[27]
            , (View) bindings[11]
            , (View) bindings[12]
            , (View) bindings[13]
            , (View) bindings[14]
            , (View) bindings[15]
            , (View) bindings[16]
            , (TextView) bindings[17]
            , (AppBarLayout) bindings[18]
            , (View) bindings[19]
            , (View) bindings[20]
            , (ImageView) bindings[21]
            , (View) bindings[22]
            , (View) bindings[23]
            , (ImageView) bindings[24]
            , (ImageView) bindings[25]
            , (TextView) bindings[26]
            , (ResolutionView) bindings[27]
            , (TextView) bindings[28]
            , (TextView) bindings[2]
            , (TabLayout) bindings[3]
            , (TextView) bindings[29]
            , (View) bindings[30]
            , (View) bindings[31]
            , (View) bindings[32]
            , (SeekBar) bindings[33]
            );
        // Throws ClassCastException unless the layout's root is a ConstraintLayout.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag the layout put on the root, and setRootTag then stores this binding on
        // root so it can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and asks for a first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough since nothing but a full rebind is ever requested.
                mDirtyFlags = 0x1L;
        }
        // Schedules a later executePendingBindings pass rather than binding now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and ignores the value, reporting success.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so a change never dirties the binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass: no views are updated here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
