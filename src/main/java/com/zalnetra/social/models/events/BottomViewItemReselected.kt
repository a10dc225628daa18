/*
 * Wraps one immutable integer item id, assigned once at construction.
 */
package com.zalnetra.social.models.events

class BottomViewItemReselected(itemId: Int){

    val itemId: Int

    init {
        this.itemId = itemId
    }
}
