/*
 * Base Activity for data binding. The final onCreate inflates the layout through DataBindingUtil
 * and keeps the generated binding of type T in binding. It then hands a non-null launch intent to
 * handleIntent and calls initView, initListener and initData. Permission results go to
 * PermissionUtils; the other overrides only delegate to super.
 */
package com.ralrolor.last.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingUtil;
import unnamed.MVVMActivityContract;
import unnamed.PermissionUtils;

/**
 * MVVM Activity基类
 *
 */
public abstract class BaseMVVMActivity<T extends ViewDataBinding> extends Activity implements MVVMActivityContract {

    public T binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil.setContentView both sets the content view and returns the binding, so
        // binding is assigned before initView runs.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        initView();
        initListener();
        initData();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
