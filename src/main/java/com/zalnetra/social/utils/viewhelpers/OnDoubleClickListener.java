package com.zalnetra.social.utils.viewhelpers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells a single tap from a double tap: a second click within DOUBLE_CLICK_TIME_MS gives
 * onDoubleClick, otherwise onSingleClick follows once that time has passed.
 */
public abstract class OnDoubleClickListener implements View.OnClickListener {

    public static final long DOUBLE_CLICK_TIME_MS = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingleClick;

    @Override
    public void onClick(final View v) {
        if (pendingSingleClick != null) {
            handler.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            onDoubleClick(v);
            return;
        }
        pendingSingleClick = () -> {
            pendingSingleClick = null;
            onSingleClick(v);
        };
        handler.postDelayed(pendingSingleClick, DOUBLE_CLICK_TIME_MS);
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
