/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.zalnetra.social.models.chat

class UploadChatFile
