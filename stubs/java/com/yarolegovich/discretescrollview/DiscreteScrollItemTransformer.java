// Replacement for the DiscreteScrollView library's item transformer hook (library not served here).
package com.yarolegovich.discretescrollview;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position is the item's offset from the centre in item widths, from -1 to 1. */
    void transformItem(View item, float position);
}
