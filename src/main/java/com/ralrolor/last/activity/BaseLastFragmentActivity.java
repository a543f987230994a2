/*
 * Base FragmentActivity with the same startup sequence as the plain base Activity: layout,
 * optional ButterKnife binding, intent handling, then initView, initListener and initData. It adds
 * a beforeCreate hook that runs ahead of super.onCreate. The binder is released in onDestroy, and
 * permission results are passed to PermissionUtils.
 */
package com.ralrolor.last.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.LastActivityContract;
import unnamed.PermissionUtils;

/**
 * Fragment Activity基类
 *
 */
public abstract class BaseLastFragmentActivity extends FragmentActivity implements LastActivityContract {

    public Unbinder unbinder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // beforeCreate runs before super.onCreate and before any content view exists, so overrides
        // must not touch the layout.
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // 判断是否使用ButterKnife
        if (useButterKnife()) {
            unbinder = ButterKnife.bind(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        initView();
        initListener();

        // initData runs last, after views and listeners are set up, so loaded data can be shown
        // right away.
        initData();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Final so subclasses cannot override the persistable variant; it only delegates to super.
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * 是否使用ButterKnife
     */
    public boolean useButterKnife() {
        return false;
    }

    /**
     * 子类的onCreate之前的回调
     *
     * @param savedInstanceState 上次Activity结束时回调onSaveInstanceState保存的数据
     */
    public void beforeCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is set only when useButterKnife returned true, so this check skips unbinding
        // otherwise.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
