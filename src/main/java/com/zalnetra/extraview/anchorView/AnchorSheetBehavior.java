/*
 * Bottom-sheet behaviour whose anchor state is Material's half-expanded state, so the sheet can
 * rest between collapsed and fully expanded. Both constructors turn off fit-to-contents, which is
 * what makes the half-expanded state reachable. Callbacks and state handling go straight to
 * BottomSheetBehavior.
 */
package com.zalnetra.extraview.anchorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet that rests collapsed (4), anchored half way up (6) or expanded (3). Set it as the
 * sheet's app:layout_behavior inside a CoordinatorLayout.
 */
public class AnchorSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Same value as STATE_HALF_EXPANDED, so it can be passed to setState and compared with the
     * states that callbacks report.
     */
    public static final int STATE_ANCHOR = STATE_HALF_EXPANDED;

    /** Receives the sheet's state changes and slides. */
    public abstract static class AnchorSheetCallback extends BottomSheetCallback {
    }

    public AnchorSheetBehavior() {
        setFitToContents(false);
    }

    public AnchorSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitToContents(false);
    }

    /** Replaces the callback set before. */
    public void setAnchorSheetCallback(AnchorSheetCallback callback) {
        setBottomSheetCallback(callback);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> AnchorSheetBehavior<V> from(@NonNull V view) {
        // Looks the behaviour up through the view's layout params. It fails fast if the view is
        // not a CoordinatorLayout child or carries a different behaviour, such as a plain
        // BottomSheetBehavior.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof AnchorSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AnchorSheetBehavior");
        }
        // The cast to V is unchecked; the type parameter only follows the caller's view type.
        return (AnchorSheetBehavior<V>) behavior;
    }
}
