/*
 * Concrete selectable grid with three vertical columns; it supplies the LayoutManager that the
 * base constructor requests and exposes it and its span count.
 */
package com.ralrolor.last.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrolor.last.view.recycler.layout_manager.OpenGridLayoutManager;

import unnamed.SpanConstants;

/**
 * 列数为 3 的可选择网格 RecyclerView
 */
public class RecyclerGridSelectTextView<MODEL> extends BaseRecyclerGridSelectTextView<MODEL> {

    public OpenGridLayoutManager layoutManager;

    public RecyclerGridSelectTextView(Context context) {
        this(context, null);
    }

    public RecyclerGridSelectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerGridSelectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupLayoutManager() {
        // Runs from the base constructor before this class's constructor body, so it must not rely
        // on anything that body sets; per-item span sizes come from
        // SpanConstants.SPAN_SIZE_LOOKUP.
        layoutManager = new OpenGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(SpanConstants.SPAN_SIZE_LOOKUP);
        setLayoutManager(layoutManager);
    }

    /**
     * 获取布局管理器
     */
    @Override
    public OpenGridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * 获取列数
     */
    public int getSpanCount() {
        // Returns -1 when no layout manager exists yet, otherwise the current column count, which
        // starts at 3 as set up above.
        return layoutManager != null ? layoutManager.getSpanCount() : -1;
    }
}
