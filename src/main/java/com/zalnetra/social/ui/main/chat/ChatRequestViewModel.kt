/*
 * A ViewModel that only holds a ChatRepository and defines no members of its own.
 */
package com.zalnetra.social.ui.main.chat

import androidx.lifecycle.ViewModel

import com.zalnetra.social.repositories.ChatRepository

class ChatRequestViewModel(
    private val chatRepository: ChatRepository
) : ViewModel() {
}
