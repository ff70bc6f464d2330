// Replacement for the DiscreteScrollView library (not served here): a horizontal RecyclerView
// that snaps one item to the centre and lets a transformer restyle items by their offset.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DiscreteScrollView extends RecyclerView {
    private DiscreteScrollItemTransformer itemTransformer;

    public DiscreteScrollView(Context context) {
        super(context);
        init();
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The library lays items out with its own layout manager and throws if setLayoutManager is
        // called. This stub instead uses a plain horizontal LinearLayoutManager with a
        // LinearSnapHelper and does not stop it being replaced.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformer();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Side padding lets the first and the last item stand in the centre as well.
        View first = getChildAt(0);
        if (first != null && getPaddingLeft() == 0) {
            int side = (getWidth() - first.getWidth()) / 2;
            setClipToPadding(false);
            setPadding(side, 0, side, 0);
            scrollToPosition(0);
            super.onLayout(changed, l, t, r, b);
        }
        applyItemTransformer();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransformer();
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) {
            return;
        }
        float centerX = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getWidth();
            if (width == 0) {
                continue;
            }
            float childCenterX = (child.getLeft() + child.getRight()) / 2f;
            float position = (childCenterX - centerX) / width;
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }
}
