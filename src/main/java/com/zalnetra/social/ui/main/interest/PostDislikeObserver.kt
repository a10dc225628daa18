/*
 * Watches the result of a dislike request for the detail fragment and acts only on an error,
 * putting newsPost back to liked. Success, loading and the last state need no work.
 */
package com.zalnetra.social.ui.main.interest

import androidx.lifecycle.Observer
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.main.addPost.RunOnUiThread

class PostDislikeObserver(
    private val fragment: InterestsProfilePostDetailFragment,
) : Observer<Resource<Void>> {
    override fun onChanged(data: Resource<Void>) {
            when {
                data.fetchStatus.isOnSuccess -> {
                }
                data.fetchStatus.isOnError -> {
                    // Dislike failed: restore the liked state
                    RunOnUiThread(fragment.context).safely {
                        fragment.newsPost.isLikedByUser = true
                    }
                }

                data.fetchStatus.isOnLoading -> {
                }

                data.fetchStatus.isOnLast -> {
                }
            }
    }
}
