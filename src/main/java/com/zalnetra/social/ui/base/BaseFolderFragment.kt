/*
 * Builds destination paths for new images and videos and writes bitmaps to them as JPEG. On SDK 30
 * and above a path comes from inserting a MediaStore row and resolving its URI through
 * FileUtils.getRealPathFromURI; below that it is a timestamped name in the public Pictures or
 * Movies folder. saveImage and saveEditedImage pick one of these generators, compress the bitmap
 * into the file and return the path, or "" when no path was resolved or writing failed. Every path
 * property is recomputed on each read, so each read of an Api29 property inserts a fresh
 * MediaStore row.
 */
package com.zalnetra.social.ui.base

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.zalnetra.social.utils.files.utils.FileUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

abstract class BaseFolderFragment : BaseFragment() {
    fun saveImage(finalBitmap: Bitmap?): String {
        var saveImageFilePath: String? = null

        //If android version >29
        saveImageFilePath = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // Taken only when SDK_INT is 30 or higher; API 29 itself is not greater than Q and
            // uses the legacy folder path.
            imageFilePathApi29
        } else {
            imageFilePath
        }

        // A null path means the MediaStore target could not be resolved. Nothing is written and ""
        // is returned. Open and write failures are logged, and "" is returned as well.
        if (saveImageFilePath != null) {
            val file = File(saveImageFilePath)
            try {
                // Opening the stream creates or truncates the file, so a path is returned even if
                // nothing is compressed into it afterwards.
                val outputStream = FileOutputStream(file)

                // JPEG at quality 100; if finalBitmap is null the call is skipped and the empty
                // file's path is still returned.
                finalBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

                outputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                saveImageFilePath = null
            } catch (e: IOException) {
                e.printStackTrace()
                saveImageFilePath = null
            }
        }

        return saveImageFilePath ?: ""
    }

    /**
     * Follows the same flow as saveImage but takes its path from the edited-image generators, so
     * originals and edited copies get different display names.
     */
    fun saveEditedImage(finalBitmap: Bitmap?): String {
        var editedImageFileName: String? = null

        //If android version >29
        editedImageFileName = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            imageEditedFilePathApi29
        } else {
            filteredImageFilePath
        }

        if (editedImageFileName != null) {
            val file = File(editedImageFileName)
            try {
                val outputStream = FileOutputStream(file)

                finalBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

                outputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                editedImageFileName = null
            } catch (e: IOException) {
                e.printStackTrace()
                editedImageFileName = null
            }
        }

        return editedImageFileName ?: ""
    }

    /**
     * On the legacy branch only a path string is built; no file or MediaStore row is created until
     * something writes to it.
     */
    val videoFilePath: String
        get() {
            //If android version >29
            val videoFileName: String
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                videoFileName = videoFilePathApi29
            } else {
                val myDir = AndroidMoviesFolder
                // The pattern gives year and month, an underscore, the day, a hyphen, then hours,
                // minutes and seconds, so two calls within the same second produce the same name.
                val timeStamp =
                    SimpleDateFormat("yyyyMM_dd-HHmmss").format(
                        Date()
                    )
                val videoFile = timeStamp + "social"
                // The timestamp is joined to "social" without a separator and ".mp4" is appended,
                // in the public Movies directory.
                videoFileName = "${myDir.absolutePath}/$videoFile.mp4"
            }

            return videoFileName
        }

    val AndroidMoviesFolder: File
        get() {
            val myDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            return myDir
        }

    val imageFilePath: String
        get() {
            val myDir = AndroidImageFolder
            val timeStamp =
                SimpleDateFormat("yyyyMM_dd-HHmmss").format(
                    Date()
                )
            val imageFileName = timeStamp + "cameraRecorder.png"

            return "${myDir.absolutePath}/$imageFileName"
        }

    val AndroidImageFolder: File
        get() {
            val myDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            return myDir
        }

    /**
     * Each read inserts a new row under DCIM/Social with MIME type image/jpeg; insert can return
     * null, and the resolved path is nullable, which saveImage treats as "nothing to write".
     */
    val imageFilePathApi29: String?
        get() {
            val contentResolver = requireContext().contentResolver
            val contentValues = ContentValues()
            val timeStamp =
                SimpleDateFormat("yyyyMM_dd-HHmmss").format(
                    Date()
                )
            val mediaFileName =
                timeStamp + "socialImage"
            contentValues.put(
                MediaStore.MediaColumns.DISPLAY_NAME,
                mediaFileName
            )
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Social")
            val imageUri =
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            return FileUtils.getRealPathFromURI(
                requireContext(),
                imageUri
            )
        }

    /**
     * Same insertion as imageFilePathApi29 but with the "socialFilteredImage" display name, used
     * by saveEditedImage on SDK 30 and above.
     */
    val imageEditedFilePathApi29: String
        get() {
            val contentResolver = requireContext().contentResolver
            val contentValues = ContentValues()
            val timeStamp =
                SimpleDateFormat("yyyyMM_dd-HHmmss").format(
                    Date()
                )
            val filteredMedia =
                timeStamp + "socialFilteredImage"
            contentValues.put(
                MediaStore.MediaColumns.DISPLAY_NAME,
                filteredMedia
            )
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Social")
            val imageUri =
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            return FileUtils.getRealPathFromURI(requireContext(), imageUri)
        }

    /**
     * Inserts a video row under Movies/Social with MIME type video/mp4 and returns its resolved
     * file path, which videoFilePath hands out on SDK 30 and above.
     */
    val videoFilePathApi29: String
        get() {
            val contentResolver = requireContext().contentResolver
            val values = ContentValues()
            val timeStamp =
                SimpleDateFormat("yyyyMM_dd-HHmmss").format(
                    Date()
                )
            val mediaMp4 =
                timeStamp + "socialVideo"
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaMp4)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/Social")
            val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)

            return FileUtils.getRealPathFromURI(requireContext(), uri)
        }

    /**
     * Legacy counterpart of imageEditedFilePathApi29: a timestamped name in the public Pictures
     * directory, built without touching MediaStore.
     */
    val filteredImageFilePath: String
        get() {
            val myDir = AndroidImageFolder
            val timeStamp =
                SimpleDateFormat("yyyyMM_dd-HHmmss").format(
                    Date()
                )
            val imageFileName = timeStamp + "socialFilteredImage" + ".png"

            return "${myDir.absolutePath}/$imageFileName"
        }
}
