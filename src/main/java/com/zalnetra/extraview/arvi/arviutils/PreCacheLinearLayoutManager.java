package com.zalnetra.extraview.arvi.arviutils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that lays out one extra screen of rows beyond the visible ones, so the
 * rows next in line (and their players) are ready before they scroll in.
 */
public class PreCacheLinearLayoutManager extends LinearLayoutManager {

    public PreCacheLinearLayoutManager(Context context) {
        super(context);
    }

    public PreCacheLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** Same as isItemPrefetchEnabled, for callers that use the itemPrefetchEnabled property. */
    public boolean getItemPrefetchEnabled() {
        return isItemPrefetchEnabled();
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        int extra = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
        extraLayoutSpace[0] = extra;
        extraLayoutSpace[1] = extra;
    }
}
