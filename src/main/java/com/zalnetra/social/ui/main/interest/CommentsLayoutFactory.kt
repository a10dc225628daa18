/*
 * Gives every row of the comments list the same post comment item layout, whatever its position.
 */
package com.zalnetra.social.ui.main.interest

import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory

class CommentsLayoutFactory : LayoutFactory {
    override fun getLayoutId(position: Int): Int = R.layout.layout_post_comment_item
}
