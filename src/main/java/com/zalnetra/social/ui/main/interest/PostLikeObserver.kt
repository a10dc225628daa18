/*
 * Counterpart of the dislike observer for like requests: an error sets newsPost back to not liked,
 * while success, loading and the last state are left without action.
 */
package com.zalnetra.social.ui.main.interest

import androidx.lifecycle.Observer
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.main.addPost.RunOnUiThread

class PostLikeObserver(
    private val fragment: InterestsProfilePostDetailFragment,
) : Observer<Resource<Void>> {
    override fun onChanged(data: Resource<Void>) {
        when {
                data.fetchStatus.isOnSuccess -> {
                }
                data.fetchStatus.isOnError -> {
                    // Like failed: restore the unliked state
                    RunOnUiThread(fragment.context).safely {
                        fragment.newsPost.isLikedByUser = false
                    }
                }

                data.fetchStatus.isOnLoading -> {
                }

                data.fetchStatus.isOnLast -> {
                }
            }
    }
}
