/*
 * loadFiles registers a CursorLoader on the activity's LoaderManager, with its filter built by
 * selectionOf from the Configurations. The finished cursor goes through readMediaFiles, which
 * copies each row into a MediaFile, and the list is passed to the callback. The loader and its
 * cached result live in the LoaderManager, not in this object.
 */
package com.zalnetra.social.utils.files.loader

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.zalnetra.social.utils.files.config.Configurations
import com.zalnetra.social.utils.files.model.MediaFile

/**
 * Lists the device's media through the ContentResolver (MediaStore files table), newest first,
 * on a loader of the activity: the result reaches the callback on the main thread.
 */
object FileLoader {

    /**
     * readMediaFiles looks each column up by name with getColumnIndexOrThrow, so every name it
     * reads must stay listed here.
     */
    private val PROJECTION = arrayOf(
        FileColumns._ID, FileColumns.DISPLAY_NAME, FileColumns.MIME_TYPE, FileColumns.MEDIA_TYPE,
        FileColumns.SIZE, FileColumns.DATE_ADDED, "duration", FileColumns.WIDTH, FileColumns.HEIGHT
    )

    /**
     * restart runs the query again; otherwise a loader already holding data for the same
     * configuration answers at once. args are handed to the loader unchanged.
     */
    fun loadFiles(activity: FragmentActivity, callback: FileResultCallback, configs: Configurations, args: Bundle?, restart: Boolean) {
        val loaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                val (selection, selectionArgs) = selectionOf(configs)
                return CursorLoader(activity, MediaStore.Files.getContentUri("external"), PROJECTION,
                    selection, selectionArgs, "${FileColumns.DATE_ADDED} DESC")
            }

            override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
                // A null cursor yields an empty list, so the callback never receives null from
                // here.
                callback.onResult(if (data == null) ArrayList() else readMediaFiles(data))
            }

            // The list holds copied values, not the cursor, so there is nothing to drop on reset.
            override fun onLoaderReset(loader: Loader<Cursor>) {}
        }
        // One loader per configuration, so screens listing different kinds do not share results
        val loaderId = listOf(configs.isShowImages, configs.isShowVideos, configs.isShowAudios,
            configs.isShowFiles, configs.isSkipZeroSizeFiles).fold(1) { id, flag -> id * 2 + if (flag) 1 else 0 }
        // The id starts at 1 and takes one bit per flag, images first. With only images and videos
        // on, it runs 1, 3, 7, 14, 28, 56, so the id is 56. The leading 1 keeps every id within
        // 32..63, and each flag set gets a different id.
        val loaderManager = LoaderManager.getInstance(activity)
        if (restart) loaderManager.restartLoader(loaderId, args, loaderCallbacks)
        else loaderManager.initLoader(loaderId, args, loaderCallbacks)
    }

    /**
     * Each chosen kind adds one "?" and one bound argument: images and videos give "media_type IN
     * (?,?)" with ["1", "3"].
     */
    fun selectionOf(configs: Configurations): Pair<String, Array<String>> {
        val types = ArrayList<String>()
        if (configs.isShowImages) types.add(FileColumns.MEDIA_TYPE_IMAGE.toString())
        if (configs.isShowVideos) types.add(FileColumns.MEDIA_TYPE_VIDEO.toString())
        if (configs.isShowAudios) types.add(FileColumns.MEDIA_TYPE_AUDIO.toString())
        if (configs.isShowFiles) types.add(FileColumns.MEDIA_TYPE_NONE.toString())
        var selection = "${FileColumns.MEDIA_TYPE} IN (${types.joinToString(",") { "?" }})"
        // The size condition is literal text with no argument, so selectionArgs still matches the
        // "?" count.
        if (configs.isSkipZeroSizeFiles) selection += " AND ${FileColumns.SIZE} > 0"
        return selection to types.toTypedArray()
    }

    fun readMediaFiles(cursor: Cursor): ArrayList<MediaFile> {
        val files = ArrayList<MediaFile>()
        // Rewinds to before the first row, so a cursor already moved elsewhere is still read from
        // its start.
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            val file = MediaFile()
            file.id = cursor.getLong(cursor.getColumnIndexOrThrow(FileColumns._ID))
            file.name = cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.DISPLAY_NAME))
            file.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.MIME_TYPE))
            file.mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(FileColumns.MEDIA_TYPE))
            file.size = cursor.getLong(cursor.getColumnIndexOrThrow(FileColumns.SIZE))
            file.date = cursor.getLong(cursor.getColumnIndexOrThrow(FileColumns.DATE_ADDED))
            file.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"))
            file.width = cursor.getLong(cursor.getColumnIndexOrThrow(FileColumns.WIDTH))
            file.height = cursor.getLong(cursor.getColumnIndexOrThrow(FileColumns.HEIGHT))
            // Images, videos and audio get their own collection's URI, and anything else keeps the
            // files table URI. The thumbnail is the same URI.
            file.uri = ContentUris.withAppendedId(contentUriOf(file.mediaType), file.id)
            file.thumbnail = file.uri
            files.add(file)
        }
        return files
    }

    private fun contentUriOf(mediaType: Int): Uri = when (mediaType) {
        MediaFile.TYPE_IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        MediaFile.TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        MediaFile.TYPE_AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        else -> MediaStore.Files.getContentUri("external")
    }
}
