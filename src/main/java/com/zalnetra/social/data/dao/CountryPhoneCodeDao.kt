/*
 * Room access to the codes table: reads of all rows or one id, inserts that skip rows whose key
 * exists, deletes and an atomic reload.
 */
package com.zalnetra.social.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.models.secondary.CountryPhoneCode

@Dao
interface CountryPhoneCodeDao {

    @Query("SELECT * FROM codes")
    fun getAllAsLiveData(): LiveData<List<CountryPhoneCode>>

    @Query("SELECT * FROM codes")
    fun getAll(): List<CountryPhoneCode>

    @Query("SELECT * FROM codes where id = :id")
    fun getItem(id: Long): LiveData<CountryPhoneCode>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(itemDaos: List<CountryPhoneCode>)

    @Delete
    fun removeItem(likedNewsPost: CountryPhoneCode)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: CountryPhoneCode)

    @Query("DELETE FROM codes")
    fun removeAll()

    /**
     * Runs in one transaction, so getAllAsLiveData observers see the old set or the new one. An id
     * repeated in the list keeps only its first entry.
     */
    @Transaction
    fun reload(itemDaos: List<CountryPhoneCode>) {
        removeAll()
        insertAll(itemDaos)
    }
}
