/*
 * Robolectric unit tests for helper utilities: AppUtils formatting and validation, encrypted
 * SecurePreferences, FileUtils multipart parts, FileLoader's MediaStore selection and cursor
 * reading, the debounced text listener and the double-click listener. Each test builds its input
 * directly, with a real file in the cache directory, a MatrixCursor or a hand-made LifecycleOwner,
 * and asserts on the returned values. The timing tests advance the paused main looper's fake clock
 * instead of sleeping.
 */
package com.zalnetra.social.utils

import android.app.Application
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore.Files.FileColumns
import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.zalnetra.social.utils.files.config.Configurations
import com.zalnetra.social.utils.files.loader.FileLoader
import com.zalnetra.social.utils.files.model.MediaFile
import com.zalnetra.social.utils.files.utils.FileUtils
import com.zalnetra.social.utils.security.SecurePreferences
import com.zalnetra.social.utils.util.DebouncingEditTextListener
import com.zalnetra.social.utils.viewhelpers.OnDoubleClickListener
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.io.File
import java.time.Duration

/**
 * The plain Application stands in for the app's own Application class, so none of that class's
 * startup runs in these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilsTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun appUtilsRules() {
        // Worked numbers: 1500 gives 1.5K; 999999 gives 999.9K, so the value is truncated, not
        // rounded; 2000000 gives 2M with no ".0"; 1234567890 gives 1.2B.
        assertEquals(listOf("999", "1K", "1.5K", "999.9K", "2M", "1.2B"),
            listOf(999, 1000, 1500, 999_999, 2_000_000, 1_234_567_890).map { AppUtils.compressCounts(it) })
        assertTrue(AppUtils.checkEmail("user.name@mail.example"))
        assertFalse(AppUtils.checkEmail("user@"))
        assertTrue(AppUtils.checkValidUsername("john_doe.7"))
        // A two-character name and a name with a space are rejected, while underscores, dots and
        // digits are accepted.
        assertFalse(AppUtils.checkValidUsername("jo"))
        assertFalse(AppUtils.checkValidUsername("john doe"))
        // Every non-digit is dropped, so "+7 (912) 345-67-89" becomes 79123456789.
        assertEquals("79123456789", AppUtils.removeMask("+7 (912) 345-67-89"))
        assertEquals("a,b,c", AppUtils.listAsString(listOf("a", "b", "c")))
        // Five items in chunks of 2 give [1,2], [3,4] and a last chunk that holds only the
        // remainder, [5].
        val chunks = AppUtils.chopped(arrayListOf(1, 2, 3, 4, 5), 2) as ArrayList<ArrayList<Int>>
        assertEquals(listOf(listOf(1, 2), listOf(3, 4), listOf(5)), chunks)
        val types = listOf(MediaFile.TYPE_IMAGE, MediaFile.TYPE_VIDEO, MediaFile.TYPE_AUDIO, MediaFile.TYPE_FILE)
            .map { type -> AppUtils.getChatFileTypes(MediaFile().apply { mediaType = type }) }
        assertEquals(listOf("IMAGE", "VIDEO", "AUDIO", "FILE"), types)
    }

    @Test
    fun securePreferencesKeepValuesEncrypted() {
        SecurePreferences.setValue(context, "user_session", "token-123")
        SecurePreferences.setValue(context, "user_id", 42L)
        SecurePreferences.setValue(context, "interest_category_is_picked", true)
        assertEquals("token-123", SecurePreferences.getStringValue(context, "user_session", ""))
        assertEquals(42L, SecurePreferences.getLongValue(context, "user_id", 0L))
        assertTrue(SecurePreferences.getBooleanValue(context, "interest_category_is_picked", false))
        // The raw "secure_preferences" file is read directly: no key may contain "user" and no
        // value may contain the token in plain text.
        val stored = context.getSharedPreferences("secure_preferences", 0).all
        assertFalse(stored.keys.any { it.contains("user") } || stored.values.any { it.toString().contains("token-123") })
        // Once the key is removed, contains reports false and the getter returns the default it
        // was given.
        SecurePreferences.removeValue(context, "user_session")
        assertFalse(SecurePreferences.contains(context, "user_session"))
        assertEquals("none", SecurePreferences.getStringValue(context, "user_session", "none"))
    }

    @Test
    fun multipartPartsFromFiles() {
        // A 3-byte file, so the part's content length must be exactly 3 and its filename must be
        // the file's own name.
        val file = File(context.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val part = FileUtils.getMultipartFromImage(file.path, "image")
        assertEquals("form-data; name=\"image\"; filename=\"photo.jpg\"", part.headers!!["Content-Disposition"])
        assertEquals("image/jpeg", part.body.contentType().toString())
        assertEquals(3L, part.body.contentLength())
        val video = FileUtils.getMultipartFromVideo(File(context.cacheDir, "clip").apply { writeBytes(ByteArray(5)) }.path, "file")
        assertEquals("video/*", video.body.contentType().toString())
        val fromUri = FileUtils.getMultipart(context, Uri.fromFile(file), "file")
        assertTrue(fromUri.headers!!["Content-Disposition"]!!.contains("filename=\"photo.jpg\""))
        // The body is written into an okio Buffer, and its hex must be the same three bytes the
        // file holds.
        assertEquals("010203", Buffer().also { fromUri.body.writeTo(it) }.readByteString().hex())
        assertEquals(file.path, FileUtils.getRealPathFromURI(context, Uri.fromFile(file)))
    }

    @Test
    fun fileLoaderSelectsAndReadsMedia() {
        // Images only, with zero-size files skipped, gives one placeholder whose argument is "1"
        // (MediaStore's image type), plus a size > 0 clause.
        val configs = Configurations.Builder().setShowImages(true).setShowVideos(false).setSkipZeroSizeFiles(true).build()
        val (selection, args) = FileLoader.selectionOf(configs)
        assertEquals("${FileColumns.MEDIA_TYPE} IN (?) AND ${FileColumns.SIZE} > 0", selection)
        assertEquals(listOf("1"), args.toList())
        val cursor = MatrixCursor(arrayOf(FileColumns._ID, FileColumns.DISPLAY_NAME, FileColumns.MIME_TYPE, FileColumns.MEDIA_TYPE,
            FileColumns.SIZE, FileColumns.DATE_ADDED, "duration", FileColumns.WIDTH, FileColumns.HEIGHT))
        // Media type 3 is MediaStore's video type, so the row must become TYPE_VIDEO. Its URI is
        // built from the video collection and id 7, and its duration is read from the "duration"
        // column (2500).
        cursor.addRow(arrayOf<Any?>(7L, "clip.mp4", "video/mp4", 3, 100L, 5L, 2500L, 1280L, 720L))
        val file = FileLoader.readMediaFiles(cursor).single()
        assertEquals(MediaFile.TYPE_VIDEO, file.mediaType)
        assertEquals("content://media/external/video/media/7", file.uri.toString())
        assertEquals(2500L, file.duration)
    }

    @Test
    fun debouncedTextAndDoubleClick() {
        // A minimal owner held in RESUMED, so that the listener has an active lifecycle to run
        // under.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle(): Lifecycle = registry
        }
        val texts = ArrayList<String?>()
        val listener = DebouncingEditTextListener(owner) { texts.add(it) }
        // Both edits arrive within one debounce period, so after the clock moves on by
        // DEBOUNCE_PERIOD_MS only the last text, "abc", is delivered.
        listener.afterTextChanged(SpannableStringBuilder("ab"))
        listener.afterTextChanged(SpannableStringBuilder("abc"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DebouncingEditTextListener.DEBOUNCE_PERIOD_MS))
        assertEquals(listOf<String?>("abc"), texts)

        val clicks = ArrayList<String>()
        val click = object : OnDoubleClickListener() {
            override fun onSingleClick(v: View) { clicks.add("single") }
            override fun onDoubleClick(v: View) { clicks.add("double") }
        }
        val view = View(context)
        // Two clicks at the same fake time count as one double click. The lone third click is
        // reported as single only after the clock moves past the second wait, giving [double,
        // single].
        click.onClick(view)
        click.onClick(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        click.onClick(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("double", "single"), clicks)
    }
}
