/*
 * Gson type token for deserializing one ChatMessage object from JSON.
 */
package com.zalnetra.social.repositories

import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.chat.ChatMessage

class ChatRepositoryChatMessageItemType : TypeToken<ChatMessage>()
