/*
 * Decides which video rows play by re-running updatePlayback in these cases: after each layout,
 * after a scroll or scroll-state change whose state is in the triggering set, and when the mode
 * changes or playback restarts. The active flag gates all of this. stopPlayback and onPause clear
 * it, so later layouts and scrolls change nothing, and only startPlayback or onResume set it
 * again. Rows detached from the window have their players freed at once.
 */
package com.zalnetra.extraview.arvi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * RecyclerView that plays its PlayableItemViewHolder rows while they are at least half in view:
 * the most visible one (ONE_AT_A_TIME) or all of them (MULTIPLE_SIMULTANEOUSLY). Playback is
 * re-evaluated while the scroll state is one of the triggering states, and runs from the start
 * (or from startPlayback/onResume) until stopPlayback/onPause.
 */
public class PlayableItemsRecyclerView extends RecyclerView implements PlayableItemsContainer {
    private AutoplayMode autoplayMode = AutoplayMode.ONE_AT_A_TIME;
    /**
     * By default only the idle state triggers, so rows are not started or stopped while the list
     * is being dragged or is settling.
     */
    private final EnumSet<PlaybackTriggeringState> triggeringStates = EnumSet.of(PlaybackTriggeringState.IDLING);
    private boolean active = true;

    public PlayableItemsRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayableItemsRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAutoplayMode(AutoplayMode autoplayMode) {
        this.autoplayMode = autoplayMode;
        updatePlayback();
    }

    @Override
    public AutoplayMode getAutoplayMode() {
        return autoplayMode;
    }

    @Override
    public void setPlaybackTriggeringStates(PlaybackTriggeringState... states) {
        // Replaces the whole set. Passing no states means scrolling never re-evaluates playback,
        // though layouts still do, and this method does not re-run updatePlayback itself.
        triggeringStates.clear();
        triggeringStates.addAll(Arrays.asList(states));
    }

    private boolean isTriggering(int scrollState) {
        return (scrollState == SCROLL_STATE_IDLE && triggeringStates.contains(PlaybackTriggeringState.IDLING))
                || (scrollState == SCROLL_STATE_DRAGGING && triggeringStates.contains(PlaybackTriggeringState.DRAGGING));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (isTriggering(state)) updatePlayback();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // onScrolled fires on every scroll step, so with DRAGGING enabled playback is re-evaluated
        // continuously while the user drags.
        if (isTriggering(getScrollState())) updatePlayback();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout, including the first, so rows begin playing once the list has
        // children with real sizes.
        updatePlayback();
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        // Detached rows are stopped so their players are freed rather than left running off screen
        // or carried into a recycled row.
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof PlayableItemViewHolder) ((PlayableItemViewHolder) holder).stop();
    }

    /**
     * Only attached children count; rows held in the recycler's caches are not visited.
     */
    private List<PlayableItemViewHolder> playableHolders() {
        List<PlayableItemViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof PlayableItemViewHolder) holders.add((PlayableItemViewHolder) holder);
        }
        return holders;
    }

    /** Starts the rows that should play now and stops the others. */
    public void updatePlayback() {
        if (!active) return;
        List<PlayableItemViewHolder> holders = playableHolders();
        // best is the wanting row with the largest visible share, and on a tie the earlier child
        // keeps it. For example, rows at 0.6 and 0.9 both want to play, so the 0.9 row wins.
        PlayableItemViewHolder best = null;
        for (PlayableItemViewHolder holder : holders) {
            if (holder.wantsToPlay() && (best == null || holder.visibleAreaOffset() > best.visibleAreaOffset())) {
                best = holder;
            }
        }
        for (PlayableItemViewHolder holder : holders) {
            // In ONE_AT_A_TIME every other row is stopped, which frees its player, rather than
            // paused. If no row wants to play, best is null and all rows stop.
            boolean play = autoplayMode == AutoplayMode.ONE_AT_A_TIME ? holder == best : holder.wantsToPlay();
            if (play) holder.start();
            else holder.stop();
        }
    }

    @Override
    public void startPlayback() {
        active = true;
        updatePlayback();
    }

    @Override
    public void stopPlayback() {
        active = false;
        for (PlayableItemViewHolder holder : playableHolders()) holder.stop();
    }

    @Override
    public void onResume() {
        startPlayback();
    }

    @Override
    public void onPause() {
        active = false;
        // pause keeps each player and its position, unlike stopPlayback, which frees them.
        for (PlayableItemViewHolder holder : playableHolders()) holder.pause();
    }

    @Override
    public void onDestroy() {
        stopPlayback();
    }
}
