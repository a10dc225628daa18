/*
 * Wraps one immutable integer pressedEvent value, assigned once at construction.
 */
package com.zalnetra.social.models.events

class ControlButtonsEvent(pressedEvent: Int){
    val pressedEvent : Int
    init {
        this.pressedEvent = pressedEvent
    }
}
