/*
 * A RecyclerView subclass that adds no behaviour; its one constructor hands context, attributes
 * and default style straight to RecyclerView.
 */
package com.ralrolor.last.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The module's RecyclerView base.
 */
public class RecyclerViewFx extends RecyclerView {

    public RecyclerViewFx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
