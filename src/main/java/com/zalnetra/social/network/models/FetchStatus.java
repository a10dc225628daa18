package com.zalnetra.social.network.models;

/**
 * State of a {@link Resource}. Java, so Kotlin callers may write both {@code isOnSuccess} and {@code isOnSuccess()}.
 */
public enum FetchStatus {
    LOADING, SUCCESS, ERROR, LAST;

    public boolean isOnLoading() { return this == LOADING; }

    public boolean isOnSuccess() { return this == SUCCESS; }

    public boolean isOnError() { return this == ERROR; }

    public boolean isOnLast() { return this == LAST; }
}
