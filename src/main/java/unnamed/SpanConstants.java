package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span sizes for the selectable grids: every cell takes one span.
 */
public final class SpanConstants {

    public static final GridLayoutManager.SpanSizeLookup SPAN_SIZE_LOOKUP =
            new GridLayoutManager.DefaultSpanSizeLookup();

    private SpanConstants() {
    }
}
