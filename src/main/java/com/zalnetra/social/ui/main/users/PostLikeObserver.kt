/*
 * Watches the result of a like request for the detail fragment's post. Only an error does
 * anything: it resets isLikedByUser to false on the UI thread, so the post reads as not liked.
 * Success, loading and last states change nothing.
 */
package com.zalnetra.social.ui.main.users

import androidx.lifecycle.Observer
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.main.addPost.RunOnUiThread

class PostLikeObserver(private val fragment: UsersPostDetailFragment): Observer<Resource<Void>> {
    override fun onChanged(response: Resource<Void>) {
        if (response.fetchStatus.isOnSuccess) {

        } else if (response.fetchStatus.isOnError) {
            // Restore the unliked state when the like request fails
            RunOnUiThread(fragment.context).safely{
                fragment.newsPost.isLikedByUser = false
            }
        } else if (response.fetchStatus.isOnLoading) {

        } else if (response.fetchStatus.isOnLast) {

        }
    }
}
