/*
 * Forwards the main screen's requests to the profile, interests, post, chat and user repositories
 * and keeps no state of its own. Each list load first clears that repository's retrieved items and
 * then requests page 0, so every call restarts from the first page. LiveData results are passed
 * back straight from the repositories. Contact sync runs off the main thread, and logOut clears
 * cached lists, interest picks and chat data before the user repository logs the user out.
 */
package com.zalnetra.social.ui.main

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.models.responses.FullProfileResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.repositories.UserRepository
import org.jetbrains.anko.doAsync

class MainViewModel(
    private val profileRepository: ProfileRepository,
    private val interestsRepository: InterestsRepository,
    private val postRepository: PostRepository,
    private val chatRepository: ChatRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    fun getPosts() {
        postRepository.clearRetrievedPosts()
        postRepository.getPostList(0)
    }

    fun getContacts(contentResolver: ContentResolver): MutableLiveData<ArrayList<String>> {
        // The cast requires the repository to return a MutableLiveData; any other LiveData type
        // throws ClassCastException at this line.
        return profileRepository.loadContactsFromPhone(contentResolver) as MutableLiveData<ArrayList<String>>
    }

    fun syncContacts(phoneNumbers: List<String>) {
        // Anko's doAsync runs the block on a background executor, so this method returns at once
        // and the caller gets no result back.
        doAsync {
            val sendContactsRequest = SendContactsRequest()
            sendContactsRequest.contacts = phoneNumbers
            chatRepository.syncChatContacts(sendContactsRequest)
        }
    }

    fun getInterests() {
        interestsRepository.clearRetrievedInterests()
        interestsRepository.getInterestsByCategories(0)
    }

    fun getLikedPosts() {
        postRepository.clearRetrievedLikedPosts()
        postRepository.getMyLikedPostList(0)
    }

    fun getFullProfile(): LiveData<Resource<FullProfileResponse>> = profileRepository.getFullProfile()

    fun getInterestsCategories(): LiveData<Resource<List<InterestCategory>>> =
        interestsRepository.getCategories()

    /**
     * The activity calls this from onStart and calls disConnectToChatSocket from onStop, so the
     * socket follows the activity's visible lifetime.
     */
    fun connectToChatSocket() {
        chatRepository.start()
    }

    fun disConnectToChatSocket() {
        chatRepository.stop()
    }

    /**
     * Both return the repository's own LiveData objects, so a new observer also receives the last
     * value the repository set before it subscribed.
     */
    fun onSocketConnectError(): MutableLiveData<Boolean> = chatRepository.onSocketConnectError

    fun onSocketConnectSuccess(): MutableLiveData<Boolean> = chatRepository.onSocketConnect

    /**
     * Clears the post and interest caches, the category picks and the chat data before logging
     * out, so the next login starts without this account's lists.
     */
    fun logOut() {
        postRepository.clearRetrievedLikedPosts()
        postRepository.clearRetrievedPosts()
        interestsRepository.clearRetrievedInterests()
        interestsRepository.setInterestCategoriesIsPicked(false)
        interestsRepository.clearPickedCategories()
        chatRepository.clearChatRep()
        userRepository.logOutUser()
    }

}
