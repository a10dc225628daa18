/*
 * Gson type token for deserializing one ChatUserTypingProfile object from JSON.
 */
package com.zalnetra.social.repositories

import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.chat.ChatUserTypingProfile

class ChatRepositoryChatTypingProfileType : TypeToken<ChatUserTypingProfile>()
