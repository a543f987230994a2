/*
 * Abstract RecyclerView for selectable text items backed by a TextSelectAdapter. Construction
 * reads the item layout from XML attributes, then builds the adapter, lets the subclass install a
 * LayoutManager and attaches the adapter. The data setters replace the adapter's list and refresh
 * it. The selection queries read the adapter's selected items and unwrap their models.
 */
package com.ralrolor.last.view.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zalvozo.remotecamera.R;

import unnamed.SelectItem;
import unnamed.TextSelectAdapter;

/**
 * 可选择的RecyclerView
 */
public abstract class BaseRecyclerGridSelectTextView<MODEL> extends RecyclerViewFx {

    public TextSelectAdapter<MODEL> adapter;

    public int itemLayoutId;

    public BaseRecyclerGridSelectTextView(Context context) {
        this(context, null);
    }

    public BaseRecyclerGridSelectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerGridSelectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes must run before initAdapter because the adapter is created with
        // itemLayoutId.
        readAttributes(context, attrs);
        initAdapter();
    }

    /**
     * 从XML中加载配置属性
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            // Any exception while reading falls back to the same default item layout used when the
            // attribute is absent.
            typedArray = context.getResources().obtainAttributes(attrs, R.styleable.BaseRecyclerGridSelectTextView);
            itemLayoutId = typedArray.getResourceId(R.styleable.BaseRecyclerGridSelectTextView_item_layout, R.layout.item_recycler_grid_select);
        } catch (Exception e) {
            itemLayoutId = R.layout.item_recycler_grid_select;
        } finally {
            if (typedArray != null) {
                try {
                    // recycle sits in finally so the TypedArray is returned even when reading
                    // failed; errors from recycle itself are only printed.
                    typedArray.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化适配器
     */
    public final void initAdapter() {
        // The adapter starts with null data, and setupLayoutManager runs before setAdapter so a
        // LayoutManager is in place when the adapter is attached.
        adapter = new TextSelectAdapter<>(getContext(), itemLayoutId, null, null);
        // 设置LayoutManager
        setupLayoutManager();
        setAdapter(adapter);
    }

    /**
     * 设置LayoutManager，由子类实现
     */
    public abstract void setupLayoutManager();

    /**
     * 获取适配器
     */
    @Override
    public TextSelectAdapter<MODEL> getAdapter() {
        return adapter;
    }

    /**
     * 设置数据
     */
    public void setDataList(MODEL[] dataList) {
        if (adapter != null) {
            // Arrays.asList gives a fixed-size list backed by the array, so later writes to the
            // array show through.
            adapter.setData(Arrays.asList(dataList));
            adapter.refresh();
        }
    }

    /**
     * 设置数据
     */
    public void setDataList(List<MODEL> dataList) {
        if (adapter != null) {
            adapter.setData(dataList);
            adapter.refresh();
        }
    }

    /**
     * 获取原始数据列表
     */
    public List<MODEL> getDataList() {
        return adapter == null ? new ArrayList<MODEL>() : adapter.getDataList();
    }

    /**
     * 设置ItemDecoration
     */
    public void setItemDecoration(RecyclerView.ItemDecoration decor) {
        addItemDecoration(decor);
    }

    /**
     * 设置条目是否被选择
     */
    public void setItemSelected(int index, boolean isSelect) {
        if (adapter != null) {
            adapter.setSelected(index, isSelect);
        }
    }

    /**
     * 获取当前已经选择的条目列表
     * 如果没有选择的条目，则返回null
     */
    public List<MODEL> getSelectModelList() {
        // Returns null rather than an empty list both when there is no adapter and when nothing is
        // selected, so callers must null-check.
        if (adapter == null) {
            return null;
        }
        List<SelectItem<MODEL>> selectList = adapter.getSelectedItems();
        if (selectList.size() == 0) {
            return null;
        } else {
            List<MODEL> resultList = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                SelectItem<MODEL> item = selectList.get(i);
                // Null entries and entries with a null model are skipped, so three selected items
                // where one has no model yield a list of two.
                if (item == null) {
                    continue;
                }
                MODEL model = item.getModel();
                if (model != null) {
                    resultList.add(model);
                }
            }
            return resultList;
        }
    }

    /**
     * 设置索引位置的条目选中
     */
    public void setSelected(int index) {
        setItemSelected(index, true);
    }

    /**
     * 判断是否当前有选中标签
     */
    @Override
    public boolean isSelected() {
        // Overrides View.isSelected to mean that at least one item is selected, not the view's own
        // selected state.
        return adapter != null && adapter.getSelectedItems().size() != 0;
    }
}
