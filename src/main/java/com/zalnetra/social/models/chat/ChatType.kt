/*
 * Two chat kinds; the type string passed in is not stored.
 */
package com.zalnetra.social.models.chat

enum class ChatType(type: String) {
    DIRECT("DIRECT"),
    GROUP("GROUP");
}
