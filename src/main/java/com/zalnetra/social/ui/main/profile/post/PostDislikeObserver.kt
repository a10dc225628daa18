/*
 * Handles the result of a dislike request for MyPostDetailFragment. Only an error does something:
 * it sets the shared newsPost back to liked on the UI thread. Success, loading and last pass
 * silently.
 */
package com.zalnetra.social.ui.main.profile.post

import androidx.lifecycle.Observer
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.main.addPost.RunOnUiThread

class PostDislikeObserver<T>(
    private val fragment: MyPostDetailFragment
) : Observer<Resource<Void>> {

    override fun onChanged(resource: Resource<Void>?) {

        when {

            // A null resource throws here.
            resource!!.fetchStatus.isOnSuccess -> {

            }

            resource.fetchStatus.isOnError -> {

                val runOnUiThread = RunOnUiThread(fragment.context)
                runOnUiThread.safely {

                    fragment.newsPost.isLikedByUser = true

                }


            }

            resource.fetchStatus.isOnLoading -> {

            }

            resource.fetchStatus.isOnLast -> {


            }

        }

    }

}
