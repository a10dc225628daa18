/*
 * Gson type token for deserializing one OnlineProfile object from JSON.
 */
package com.zalnetra.social.repositories

import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.chat.OnlineProfile

class ChatRepositoryChatProfileOnlineType : TypeToken<OnlineProfile>()
