/*
 * Holds the models as SelectItem wrappers in list order, and cell positions index that list
 * directly. The constructor fills the list with setData and then marks the initial selection. Taps
 * and setSelected flip a wrapper's flag and redraw only that cell. setData does not notify the
 * view, so refresh must follow it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each model's text in a cell of itemLayoutId (a TextView); a tap toggles the cell's
 * selection, any number of cells can be selected.
 */
public class TextSelectAdapter<M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final int itemLayoutId;
    private final List<SelectItem<M>> items = new ArrayList<>();

    /**
     * @param dataList     the models shown, or null for none yet
     * @param selectedList the models selected at first, or null for none
     */
    public TextSelectAdapter(Context context, int itemLayoutId, List<M> dataList, List<M> selectedList) {
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutId = itemLayoutId;
        setData(dataList);
        if (selectedList != null) {
            for (SelectItem<M> item : items) {
                // Matching uses equals, so every entry equal to a selected model is marked,
                // duplicates included.
                item.selected = selectedList.contains(item.getModel());
            }
        }
    }

    /** Replaces the models; all start unselected. refresh() shows them. */
    public void setData(List<M> dataList) {
        // Earlier selections are discarded along with the old items.
        items.clear();
        if (dataList != null) {
            for (M model : dataList) {
                items.add(new SelectItem<>(model, false));
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public List<M> getDataList() {
        List<M> list = new ArrayList<>();
        for (SelectItem<M> item : items) {
            list.add(item.getModel());
        }
        return list;
    }

    public void setSelected(int index, boolean isSelect) {
        // Indexes out of range are ignored.
        if (index >= 0 && index < items.size()) {
            items.get(index).selected = isSelect;
            notifyItemChanged(index);
        }
    }

    /**
     * Returns a new list, but it holds the same SelectItem instances the adapter keeps.
     */
    public List<SelectItem<M>> getSelectedItems() {
        List<SelectItem<M>> list = new ArrayList<>();
        for (SelectItem<M> item : items) {
            if (item.selected) {
                list.add(item);
            }
        }
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(itemLayoutId, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectItem<M> item = items.get(position);
        ((TextView) holder.itemView).setText(String.valueOf(item.getModel()));
        holder.itemView.setSelected(item.selected);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because bound positions can go stale; NO_POSITION
            // means the holder is not bound to an item.
            int index = holder.getBindingAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                setSelected(index, !items.get(index).selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
