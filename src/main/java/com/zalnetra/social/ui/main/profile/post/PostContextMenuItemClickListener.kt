/*
 * Handles clicks in the post detail popup menu. Edit navigates to the edit screen with the post id
 * under postId. Delete first asks for confirmation in a two-button dialog, and only then does the
 * fragment delete the post.
 */
package com.zalnetra.social.ui.main.profile.post

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment

class PostContextMenuItemClickListener(
    private val fragment: MyPostDetailFragment,
    private val newsPost: NewsPost
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {

        // A null item throws here.
        when(item!!.itemId) {

            R.id.action_post_edit -> {


                fragment.findNavController().navigate(R.id.action_myPostDetailFragment_to_myPostEdtFragment, bundleOf("postId" to newsPost.id))

            }

            R.id.action_post_delete -> {

                // Two-button dialog with the delete title and an empty message.
                val optionsDialogFragment = OptionsDialogFragment.newInstance(
                    fragment.getString(R.string.post_delete_action_title),
                    "",
                    OptionsDialogEnum.DOUBLE_BUTTON,
                    fragment.getString(R.string.positive),
                    fragment.getString(R.string.negative)
                )
                optionsDialogFragment.show(fragment.requireActivity().supportFragmentManager, "PostPublishedDialog")
                // The delete runs only when the positive button is chosen; a negative choice does
                // nothing here.
                optionsDialogFragment.setSelector(object : OptionsDialogFragment.OptionsDialogSelector {
                    override fun onClick(isPositiveClicked: Boolean) {
                        if (isPositiveClicked) {
                            fragment.observePostDelete(fragment.postId)
                        }
                    }

                })

            }

        }

        // Every item, matched or not, is reported as handled.
        return true
    }
}
