/*
 * A GridLayoutManager subclass with no added behaviour; its constructor passes span count,
 * orientation and the reverse-layout flag unchanged to GridLayoutManager.
 */
package com.ralrolor.last.view.recycler.layout_manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The module's grid layout manager.
 */
public class OpenGridLayoutManager extends GridLayoutManager {

    public OpenGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
