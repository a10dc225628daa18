/*
 * Gson type token that keeps the List<ChatItem> element type available at runtime.
 */
package com.zalnetra.social.repositories

import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.chat.ChatItem

class ChatRepositoryChatItemType : TypeToken<List<ChatItem>>()
