/*
 * Lists the kinds of chat file, each carrying a type string equal to its own name.
 */
package com.zalnetra.social.models.chat

enum class ChatFileType(val type:String) {
    FILE("FILE"),
    AUDIO("AUDIO"),
    VIDEO ("VIDEO"),

    IMAGE("IMAGE"),
}
