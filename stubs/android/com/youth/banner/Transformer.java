// Stands in for the Banner 1.x library (com.youth.banner), which no registry serves.
package com.youth.banner;

import android.view.View;

/**
 * How the banner turns from one page to the next. DEFAULT hides the leaving page and shows the
 * entering one.
 */
public final class Transformer {

    public static final Transformer DEFAULT = new Transformer();

    private Transformer() {
    }

    void turn(View leaving, View entering) {
        leaving.setVisibility(View.INVISIBLE);
        entering.setVisibility(View.VISIBLE);
    }
}
