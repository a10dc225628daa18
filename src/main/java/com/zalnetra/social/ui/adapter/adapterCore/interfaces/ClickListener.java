/*
 * Receives a click on an adapter row's holder, passed as Object, with its position.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces;

public interface ClickListener extends Listener {
    void onClick(Object holder, int position);
}
