/*
 * Returns the post comment item layout for every position, so the list has a single view type.
 */
package com.zalnetra.social.ui.main.users

import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory

class PostCommentLayoutFactory: LayoutFactory {
    override fun getLayoutId(position: Int): Int = R.layout.layout_post_comment_item
}
