/*
 * getDocs runs queryDocs on the IO dispatcher within viewModelScope, then sets the result on
 * docData back on the main dispatcher, where observers of lvDocData receive it. Each call sets a
 * new map, and clearing the ViewModel cancels pending work.
 */
package com.zalnetra.social.utils.files.doc

import android.app.Application
import android.content.ContentUris
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalnetra.social.utils.files.doc.models.Document
import com.zalnetra.social.utils.files.doc.models.FileType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Finds the device's documents through the ContentResolver (non-media rows of the MediaStore files
 * table) and groups them by file type.
 */
class VMDocPicker(application: Application) : AndroidViewModel(application) {

    private val docData = MutableLiveData<Map<FileType, List<Document>>>()
    val lvDocData: LiveData<Map<FileType, List<Document>>> get() = docData

    fun getDocs(fileTypes: List<FileType>, comparator: Comparator<Document>?) {
        viewModelScope.launch {
            docData.value = withContext(Dispatchers.IO) { queryDocs(fileTypes, comparator) }
        }
    }

    internal fun queryDocs(fileTypes: List<FileType>, comparator: Comparator<Document>?): Map<FileType, List<Document>> {
        val contentUri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(FileColumns._ID, FileColumns.DISPLAY_NAME, FileColumns.MIME_TYPE, FileColumns.SIZE)
        val documents = ArrayList<Document>()
        // Only rows whose media type is none match, so image, video and audio rows are left out. A
        // null cursor leaves documents empty.
        getApplication<Application>().contentResolver.query(contentUri, projection,
            "${FileColumns.MEDIA_TYPE} = ?", arrayOf(FileColumns.MEDIA_TYPE_NONE.toString()),
            "${FileColumns.DATE_ADDED} DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                // Indexes follow the projection: 0 id, 1 name, 2 mime type, 3 size. Rows without a
                // name, or whose name fits no given type, are skipped.
                val name = cursor.getString(1) ?: continue
                // The first matching type in fileTypes wins.
                val fileType = fileTypes.firstOrNull { it.matches(name) } ?: continue
                val id = cursor.getLong(0)
                val size = if (cursor.isNull(3)) null else cursor.getLong(3)
                documents.add(Document(id, name, ContentUris.withAppendedId(contentUri, id), cursor.getString(2), size, fileType))
            }
        }
        // LinkedHashMap keeps the order of fileTypes. Types with no documents get no key, and a
        // null comparator keeps the newest-first order of the query.
        val groups = LinkedHashMap<FileType, List<Document>>()
        for (fileType in fileTypes) {
            val ofType = documents.filter { it.fileType === fileType }
            if (ofType.isNotEmpty()) groups[fileType] = if (comparator != null) ofType.sortedWith(comparator) else ofType
        }
        return groups
    }
}
