/*
 * Declares a Room DAO with no queries or operations of its own.
 */
package com.zalnetra.social.data.dao.chats

import androidx.room.Dao

@Dao
interface ChatDao
