/*
 * Supplies the same comment-item layout for every adapter position, ignoring the position passed
 * in.
 */
package com.zalnetra.social.ui.main.profile.post

import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory

class CommentItemLayoutFactory : LayoutFactory {
    override fun getLayoutId(position: Int): Int = R.layout.layout_post_comment_item
}
