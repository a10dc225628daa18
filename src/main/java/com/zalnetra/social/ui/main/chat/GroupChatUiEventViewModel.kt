/*
 * Exposes one MutableLiveData flag, isLeaveGroupChat. It starts with no value, and callers set and
 * observe it.
 */
package com.zalnetra.social.ui.main.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.repositories.ChatRepository

class GroupChatUiEventViewModel(
    private val chatRepository: ChatRepository
) : ViewModel() {
    var isLeaveGroupChat: MutableLiveData<Boolean> = MutableLiveData()

}
