/*
 * Gson type token that keeps the List<Message> element type available at runtime.
 */
package com.zalnetra.social.repositories

import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.chat.Message

class ChatRepositoryMessageItemType : TypeToken<List<Message>>()
