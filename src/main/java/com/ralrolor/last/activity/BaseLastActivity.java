/*
 * Base Activity that fixes the startup order for subclasses. The final onCreate sets the layout,
 * optionally binds ButterKnife, hands a non-null launch intent to handleIntent, then calls
 * initView, initListener and initData in that order. onDestroy releases the binder, and permission
 * results are forwarded to PermissionUtils.
 */
package com.ralrolor.last.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.LastActivityContract;
import unnamed.PermissionUtils;

/**
 * Activity基类
 *
 */
public abstract class BaseLastActivity extends Activity implements LastActivityContract {

    public Unbinder unbinder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife binds, since binding looks up views in
        // the inflated layout.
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
        initData();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * 是否使用ButterKnife
     */
    public boolean useButterKnife() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder stays null unless useButterKnife returned true, so in the default case nothing
        // is unbound.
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
