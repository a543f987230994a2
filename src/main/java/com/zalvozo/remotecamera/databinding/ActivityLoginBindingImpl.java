/*
 * Concrete binding for activity_login. The static table numbers the eleven id views 1 to 11,
 * mapBindings fills a 12-slot array from the view tree with the root at 0, and the private
 * constructor reorders the slots into the superclass's alphabetical parameter order. There are no
 * variables, so the dirty flag only marks a pending rebind.
 */
package com.zalvozo.remotecamera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvozo.remotecamera.R;
import com.zalvozo.remotecamera.weight.SmsCodeView;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 1);
        sViewsWithIds.put(R.id.phone_edit, 2);
        sViewsWithIds.put(R.id.sms_btn, 3);
        sViewsWithIds.put(R.id.code_edit, 4);
        sViewsWithIds.put(R.id.login, 5);
        sViewsWithIds.put(R.id.third_login, 6);
        sViewsWithIds.put(R.id.third_text, 7);
        sViewsWithIds.put(R.id.checkbox, 8);
        sViewsWithIds.put(R.id.sign_notify_text, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.wechat_btn, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: the root plus eleven id views. Changing the layout's ids means updating this
        // count and the table together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot to parameter example: checkbox is slot 8 yet the first parameter, tool_bar's slot 1
        // feeds toolBar and slot 10 feeds toolbar; a wrong index here binds the wrong view or
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[8]
            , (EditText) bindings[4]
            , (Button) bindings[5]
            , (EditText) bindings[2]
            , (TextView) bindings[9]
            , (SmsCodeView) bindings[3]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]
            , (Toolbar) bindings[1]
            , (Toolbar) bindings[10]
            , (View) bindings[11]
            );
        // The root must be a ConstraintLayout or the cast throws.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view after its layout tag is cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit: only a full rebind exists.
                mDirtyFlags = 0x1L;
        }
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
        // Reports any variable id as set without using the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so nothing triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
