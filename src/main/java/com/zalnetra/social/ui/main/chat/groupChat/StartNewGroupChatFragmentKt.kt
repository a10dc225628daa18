package com.zalnetra.social.ui.main.chat.groupChat

/**
 * Private to this file, not visible elsewhere.
 */
private const val ORDER = "ORDER_START_GROUP_CHAT"
