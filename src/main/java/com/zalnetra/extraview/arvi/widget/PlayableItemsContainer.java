package com.zalnetra.extraview.arvi.widget;

/** A list whose playable rows start and stop as they come into and leave view. */
public interface PlayableItemsContainer {
    enum AutoplayMode { ONE_AT_A_TIME, MULTIPLE_SIMULTANEOUSLY }

    /** The scroll states in which playback is re-evaluated. */
    enum PlaybackTriggeringState { IDLING, DRAGGING }

    void setAutoplayMode(AutoplayMode autoplayMode);

    AutoplayMode getAutoplayMode();

    void setPlaybackTriggeringStates(PlaybackTriggeringState... states);

    void startPlayback();

    void stopPlayback();

    void onResume();

    void onPause();

    void onDestroy();
}
