/*
 * Receives a long click on a row's holder and position and returns a boolean.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces;

public interface LongClickListener extends Listener {
    boolean onLongClick(Object holder, int position);
}
