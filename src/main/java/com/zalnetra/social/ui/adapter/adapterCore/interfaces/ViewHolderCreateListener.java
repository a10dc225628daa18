/*
 * Receives a newly created view holder, passed as Object, to register its views' events.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces;

/**
 * 注册ViewHolder 的控件事件
 */
public interface ViewHolderCreateListener extends Listener {
    void onCreateViewHolder(Object holder);
}
