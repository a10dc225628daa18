/*
 * Receives a holder to fill for a position, along with the payload list for that bind.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces;

import java.util.List;

/**
 * ViewHolder 绑定数据
 */
public interface ViewHolderBindListener extends Listener {
    void onBindViewHolder(Object holder, int position, List<Object> payloads);
}
