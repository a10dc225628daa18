/*
 * Carries one immutable play-state flag, set once in the initializer.
 */
package com.zalnetra.social.models.events

class ArviControlEvent(isOnPlay: Boolean){
    val isOnPlay: Boolean

    init {
        this.isOnPlay = isOnPlay
    }
}
