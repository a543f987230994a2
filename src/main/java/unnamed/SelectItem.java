package unnamed;

/**
 * One entry of a TextSelectAdapter: the model and whether it is selected.
 */
public class SelectItem<M> {

    private final M model;
    boolean selected;

    public SelectItem(M model, boolean selected) {
        this.model = model;
        this.selected = selected;
    }

    public M getModel() {
        return model;
    }
}
