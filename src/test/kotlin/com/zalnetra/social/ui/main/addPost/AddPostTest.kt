/*
 * Runs Robolectric tests of the add-post flow in MainActivity, from picking gallery items or
 * shooting with the camera through review, filter and trim editing, to publishing against
 * StubServer. TestMedia answers MediaStore queries from a static list of rows that each test fills
 * with real files in the app's cache. AddPostTest registers a fresh user on the server before each
 * test and signs the app in with that token. It then drives the screens by clicks and waits, and
 * checks the picked media kept in the PostRepository and the posts the server returns. The rows
 * list is shared by the provider and the test and is cleared before every test, so ids start at 1
 * each time.
 */
package com.zalnetra.social.ui.main.addPost

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Application
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnetra.social.R
import com.zalnetra.social.StubServer
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.main.MainActivity
import com.zalnetra.social.ui.main.row
import com.zalnetra.social.ui.main.tabScreen
import com.zalnetra.social.ui.main.profile.v
import com.zalnetra.social.ui.main.waitFor
import com.zalnetra.social.ui.main.waitScreen
import com.zalnetra.social.ui.main.addPost.upload.FilterImageEditorFragment
import com.zalnetra.social.ui.main.addPost.upload.PostPublishFragment
import com.zalnetra.social.ui.main.addPost.upload.PostPublishService
import com.zalnetra.social.ui.main.addPost.upload.RefactorPickedPostMediaFragment
import com.zalnetra.social.ui.main.addPost.upload.VideoTrimEditorFragment
import com.zalnetra.social.ui.main.profile.ProfileFragment
import com.zalnetra.social.utils.files.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer

/** The device's media store for a run: the rows a test puts there; inserted rows get files named ins<id>. */
class TestMedia : ContentProvider() {
    companion object {
        /**
         * Rows keyed by MediaStore column names; a row's position plus one is its _id, since add
         * numbers rows by the list size.
         */
        val rows = ArrayList<MutableMap<String, Any?>>()
        lateinit var dir: File
        /**
         * Registers a file as a media row and returns its content Uri; type 3 is treated as video
         * (mp4 Uri and mime type) and anything else as a jpeg image.
         */
        fun add(f: File, type: Int, size: Long = f.length(), dur: Long = 0L): Uri {
            val id = rows.size + 1L
            rows += mutableMapOf("_id" to id, "_data" to f.path, "_display_name" to f.name, "media_type" to type,
                "mime_type" to if (type == 3) "video/mp4" else "image/jpeg", "_size" to size, "date_added" to id,
                "duration" to dur, "width" to 64L, "height" to 48L)
            return ContentUris.withAppendedId(if (type == 3) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        }
    }
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    /**
     * A numeric last path segment selects that one row; any other Uri is a gallery listing,
     * filtered by the selection args and by a size above zero.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, args: Array<out String>?, o: String?): Cursor {
        val id = uri.lastPathSegment!!.toLongOrNull()
        // With no projection the cursor has only the _data column, and each row is copied column
        // by column in the cursor's column order, with null for columns the row lacks.
        val c = MatrixCursor(p ?: arrayOf("_data"))
        // Inserted rows have size 0, so they never appear in a listing, only in lookups by id;
        // results come newest first, by descending _id.
        rows.filter { if (id != null) it["_id"] == id else it["media_type"].toString() in args!! && it["_size"] as Long > 0 }
            .sortedByDescending { it["_id"] as Long }.forEach { r -> c.addRow(c.columnNames.map { r[it] }) }
        return c
    }
    /**
     * The file name uses the same rows.size + 1 that add will give as the id, so after one source
     * video the inserted output is ins2.mp4, as the trim test expects.
     */
    override fun insert(uri: Uri, v: ContentValues?): Uri {
        val video = "video" in uri.toString()
        return add(File(dir, "ins${rows.size + 1}" + if (video) ".mp4" else ".jpg"), if (video) 3 else 1, 0)
    }
    /**
     * Fails with NoSuchElementException when no row has the Uri's id.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
        File(rows.first { it["_id"] == ContentUris.parseId(uri) }["_data"] as String), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Adding a post, from the profile tab's first tile, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class AddPostTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { StubServer.start() }
    }

    /**
     * Read on each use, so it is the application of the current test run.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val http = OkHttpClient()
    private lateinit var token: String
    private lateinit var act: MainActivity
    /**
     * Null until start builds an activity, so close also works for tests that fail before that.
     */
    private var ctl: ActivityController<MainActivity>? = null

    /** Ends the test's activity, so answers still in flight reach no observer of it in the next test. */
    @After fun close() { ctl?.pause()?.stop()?.destroy(); shadowOf(Looper.getMainLooper()).idle() }
    /**
     * The picked media held in the app's PostRepository, taken from the Koin container.
     */
    private val picks get() = GlobalContext.get().get<PostRepository>().getPickedMedia()!!

    /**
     * Sends a GET with no body, otherwise a POST with the body as JSON, always with the current
     * user's bearer token, and returns the response body as a string.
     */
    private fun api(path: String, body: String? = null): String = http.newCall(Request.Builder().url(StubServer.url + path)
        .method(if (body == null) "GET" else "POST", body?.toRequestBody("application/json".toMediaType()))
        .header("Authorization", "Bearer $token").build()).execute().use { it.body!!.string() }

    /**
     * Triggers the toolbar menu item as if it were tapped, without needing its view on screen.
     */
    private fun Fragment.menu(id: Int) = (v(R.id.toolbar) as Toolbar).menu.performIdentifierAction(id, 0)
    /**
     * Takes the last AddPostMediaFragment that still has a view, since the fragment manager can
     * hold more than one instance.
     */
    private fun media() = act.supportFragmentManager.fragments.filterIsInstance<AddPostMediaFragment>().last { it.view != null }
    private fun tapMedia(i: Int) = media().row(R.id.rv_media, i).findViewById<View>(R.id.iv_post_media).performClick()

    /**
     * Runs before each test, so the provider, its folder and its rows are ready before image or
     * start is called.
     */
    @Before fun media0() {
        TestMedia.rows.clear()
        TestMedia.dir = File(app.cacheDir, "media").apply { mkdirs() }
        // Registering under the authority media routes the MediaStore content Uris to TestMedia.
        Robolectric.setupContentProvider(TestMedia::class.java, "media")
        // Each test registers a new user with unique email and username built from nanoTime, so
        // the posts checked later belong only to that test.
        token = JSONObject(http.newCall(Request.Builder().url(StubServer.url + "/api/auth/users/register").post(okhttp3.FormBody.Builder()
            .add("email", "a${System.nanoTime()}@mail.test").add("password", "password1").add("username", "u${System.nanoTime() % 1_000_000_000}").build())
            .build()).execute().body!!.string()).getString("token")
    }

    /**
     * With bytes false the file stays empty but the row still claims size 100, so the gallery
     * lists it.
     */
    private fun image(n: String, bytes: Boolean = true): Uri = File(TestMedia.dir, "$n.jpg").let { f ->
        f.outputStream().use { if (bytes) Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        TestMedia.add(f, 1, 100)
    }

    /** The app's start, signed in, profile tab, first grid tile. */
    private fun start(grant: Boolean = true): AddPostFragment {
        // Without this grant the add screen shows its permissions panel instead of the gallery.
        if (grant) shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO)
        // Storing the token first makes the activity start signed in.
        GlobalContext.get().get<UserRepository>().userToken = token
        act = Robolectric.buildActivity(MainActivity::class.java).also { ctl = it }.setup().get()
        act.findViewById<BottomNavigationView>(R.id.mainBottomBar).selectedItemId = R.id.main_profile_nav_graph
        // Tapping the first tile of the profile's post grid opens the add-post screen, which is
        // returned once it is the shown screen.
        act.waitScreen<ProfileFragment>().row(R.id.rv_posts, 0).findViewById<View>(R.id.ll_root).performClick()
        return act.waitScreen()
    }

    /** Picks [n] gallery items: the first by a single tap, the rest in multi-select. */
    private fun pick(n: Int) {
        // The gallery loads asynchronously, so taps wait until the adapter has items.
        waitFor("gallery") { (media().v(R.id.rv_media) as RecyclerView).adapter!!.itemCount > 0 }
        tapMedia(0); waitFor("first pick") { picks.size == 1 }
        // Switches to multi-select after the first pick, so later taps add items instead of
        // replacing the pick.
        media().v(R.id.cb_picked_btn).performClick()
        for (i in 1 until n) tapMedia(i)
        waitFor("$n picks") { picks.size == n }
        // The Next menu item appears only once something is picked.
        waitFor("Next") { (act.tabScreen()!!.v(R.id.toolbar) as Toolbar).menu.findItem(R.id.action_next) != null }
    }

    /**
     * The seven images are one more than needed to reach the five-pick limit and find a further
     * row refused.
     */
    @Test fun permissionsAreAskedThenGalleryPicksStopAtFive() {
        repeat(7) { image("p$it") }
        val add = start(grant = false)
        assertEquals(View.VISIBLE, add.v(R.id.cl_permissions).visibility)
        add.v(R.id.btn_give_permission).performClick()
        val asked = shadowOf(act).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.containsAll(listOf(READ_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO)))
        // Calls the fragment's result handler directly with request code 10002; every result is -1
        // (PERMISSION_DENIED), so the denial toast is expected.
        add.onRequestPermissionsResult(10002, asked.toTypedArray(), IntArray(asked.size) { -1 })
        assertEquals(act.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(*asked.toTypedArray())
        // A zero-filled array means every permission is granted (PERMISSION_GRANTED is 0), which
        // hides the panel.
        add.onRequestPermissionsResult(10002, asked.toTypedArray(), IntArray(asked.size))
        assertEquals(View.GONE, add.v(R.id.cl_permissions).visibility)
        waitFor("gallery") { (media().v(R.id.rv_media) as RecyclerView).adapter!!.itemCount == 7 }
        assertTrue((add.v(R.id.toolbar) as Toolbar).menu.findItem(R.id.action_next) == null)   // nothing picked: no Next
        pick(5)
        // Row 5 is the sixth item; with five picked it is disabled.
        waitFor("a sixth refused") { !media().row(R.id.rv_media, 5).findViewById<View>(R.id.iv_post_media).isEnabled }
        add.menu(R.id.action_next)
        assertEquals(5, (act.waitScreen<RefactorPickedPostMediaFragment>().v(R.id.rv_picked_media) as RecyclerView).adapter!!.itemCount)
    }

    /**
     * No rows are added, so the provider returns an empty cursor.
     */
    @Test fun emptyGalleryShowsItsPanel() {
        start()
        waitFor("empty panel") { media().v(R.id.rl_empty_media).visibility == View.VISIBLE }
    }

    @Test fun reviewRemovesOneAndFilterKeepsItsImage() {
        repeat(2) { image("r$it") }
        start(); pick(2)
        act.tabScreen()!!.menu(R.id.action_next)
        val review = act.waitScreen<RefactorPickedPostMediaFragment>()
        // Deletes the second picked item; the first row then opens the filter editor.
        review.row(R.id.rv_picked_media, 1).findViewById<View>(R.id.iv_delete).performClick()
        waitFor("one left") { picks.size == 1 }
        review.row(R.id.rv_picked_media, 0).performClick()
        val filter = act.waitScreen<FilterImageEditorFragment>()
        // Chooses the filter at position 2, so the saved result comes from a filter applied to the
        // image.
        filter.row(R.id.rv_filter, 2).performClick()
        filter.menu(R.id.action_done)
        act.waitScreen<RefactorPickedPostMediaFragment>()
        val edited = File(picks.single().pathEdited!!)
        assertTrue(edited.length() > 0)
    }

    @Test fun trimKeepsTheTrimmedFile() {
        // The source video's 4000 bytes are arbitrary content; the shadow media extractor provides
        // its track and the 8000 ms duration comes from the row.
        val src = File(TestMedia.dir, "v.mp4").apply { writeBytes(ByteArray(4000) { it.toByte() }) }
        val uri = TestMedia.add(src, 3, src.length(), 8000)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri, null), MediaFormat.createVideoFormat("video/avc", 64, 48), ByteArray(3000) { 7 })
        // The trimmer writes its output through the provider's insert, which names the second
        // row's file ins2.mp4, so its metadata is set up before the app reads it.
        val out = Uri.fromFile(File(TestMedia.dir, "ins2.mp4"))
        mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to "5000", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "48").forEach { (k, v) -> ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, out), k, v) }
        start(); pick(1)
        act.tabScreen()!!.menu(R.id.action_next)
        act.waitScreen<RefactorPickedPostMediaFragment>().row(R.id.rv_picked_media, 0).performClick()
        act.waitScreen<VideoTrimEditorFragment>().menu(R.id.action_done)
        waitFor("trimmed file kept") { picks.single().pathEdited == out.path }
        act.waitScreen<RefactorPickedPostMediaFragment>()
        // The picked item takes its duration from the trimmed file's metadata (5000), not the
        // source row's 8000.
        assertEquals(5000L, picks.single().duration)
        assertTrue(File(out.path!!).length() > 0)
    }

    /** The length (ms) a finished MP4 states in its mvhd box. */
    private fun mp4Length(f: File): Int? {
        val b = f.readBytes()
        val i = String(b, Charsets.ISO_8859_1).indexOf("mvhd")
        return if (i > 0 && b.size >= i + 24) ByteBuffer.wrap(b, i + 20, 4).getInt() else null
    }

    /**
     * The camera fragment shown last.
     */
    private fun cam() = act.supportFragmentManager.fragments.filterIsInstance<AddPostCameraFragment>().last()

    @Test fun cameraTakesAPhotoThenRecordsAVideo() {
        start().v(R.id.tv_photo).performClick()
        waitFor("camera") { cam().v(R.id.camera_btn).isShown }
        cam().v(R.id.camera_btn).performClick()
        act.waitScreen<RefactorPickedPostMediaFragment>()
        // The photo's folder is searched later for the recorded video.
        val photo = File(picks.single { it.mediaType == MediaType.IMAGE.ordinal }.path!!.path!!)
        assertTrue(photo.length() > 0)
        act.onBackPressed()   // back on the add screen, which is built anew
        act.waitScreen<AddPostFragment>().v(R.id.tv_video).performClick()
        waitFor("video button") { cam().v(R.id.video_btn).isShown }
        cam().v(R.id.video_btn).performClick()
        // Starts recording, records for about 700 ms, then stops, which stays below the 3 s the
        // review screen requires.
        Thread.sleep(700); cam().v(R.id.video_btn).performClick()
        // the device's media reader (Robolectric's stands in) tells the recorded file's own length, from its mvhd box
        var length: Int? = null
        val end = System.currentTimeMillis() + 20_000
        while (length == null) {   // not idling: the saved-video callback must find it
            check(System.currentTimeMillis() < end) { "no recorded file" }
            Thread.sleep(50)
            // Polls until the video file exists and its length can be read, giving up after 20
            // seconds.
            val f = photo.parentFile.listFiles()!!.firstOrNull { it.name.endsWith("socialVideo.mp4") } ?: continue
            length = mp4Length(f)
            // Metadata is registered under the file's path, so the app's metadata reader reports
            // this length as the video's duration.
            if (length != null) ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.path), MediaMetadataRetriever.METADATA_KEY_DURATION, length.toString())
        }
        val review = act.waitScreen<RefactorPickedPostMediaFragment>()
        val video = picks.indexOfFirst { it.mediaType == MediaType.VIDEO.ordinal }
        assertEquals(length.toLong(), picks[video].duration)
        review.menu(R.id.action_done)   // under 3 s: the row warns, publishing does not open
        waitFor("warning") { review.row(R.id.rv_picked_media, video).findViewById<TextView>(R.id.tv_warning).text == act.getString(R.string.video_duration_less_length) }
        assertTrue(act.tabScreen() is RefactorPickedPostMediaFragment)
    }

    /**
     * Looks up the current user's profile id first, then fetches the first page of up to 20 of
     * that profile's posts.
     */
    private fun myPosts() = JSONObject(api("/api/post/get/${JSONObject(api("/api/auth/profiles/my/current/profile/full", "{}"))
        .getJSONObject("data").getJSONObject("profile").getLong("id")}?page=0&size=20")).getJSONArray("content")

    /**
     * Opens the publish screen with n picks and a post text filled in; the caller then taps Done
     * or edits the list.
     */
    private fun toPublish(n: Int): PostPublishFragment {
        start(); pick(n)
        act.tabScreen()!!.menu(R.id.action_next)
        act.waitScreen<RefactorPickedPostMediaFragment>().menu(R.id.action_done)
        val pub = act.waitScreen<PostPublishFragment>()
        (pub.v(R.id.et_post) as TextView).text = "my new post"
        return pub
    }

    @Test fun publishUploadsThenCreatesThePostSkippingAFailedUpload() {
        image("a"); image("empty", bytes = false); image("b")
        toPublish(3).menu(R.id.action_done)
        waitFor("published dialog") { act.supportFragmentManager.findFragmentByTag("PostPublishedDialog") != null }
        // The test takes the first entry as the newly created post.
        val post = myPosts().getJSONObject(0)
        assertEquals("my new post", post.getString("postText"))
        assertEquals(2, post.getJSONArray("contentList").length())   // the empty file's upload failed
        (act.supportFragmentManager.findFragmentByTag("PostPublishedDialog") as DialogFragment).dismiss()
        // Dismissing the dialog returns to the profile, whose grid should then hold the new post.
        waitFor("post on the profile") { (act.waitScreen<ProfileFragment>().v(R.id.rv_posts) as RecyclerView).adapter!!.itemCount >= 2 }
        // The post must also be in the server's list of all posts.
        assertTrue(JSONArray(JSONObject(api("/api/post/get-all?page=0&size=20")).getJSONArray("content").toString())
            .let { a -> (0 until a.length()).any { a.getJSONObject(it).getLong("id") == post.getLong("id") } })
    }

    @Test fun deletingAfterAnEarlierDeleteRemovesTheTappedThumbnail() {
        image("a"); image("b"); image("c")
        val pub = toPublish(3)
        val adapter = (pub.v(R.id.rv_picked_media_publish) as RecyclerView).adapter as RecyclerViewAdapter<*>
        // The item at position 1 is the one that should remain.
        val middle = adapter.getItem(1)
        // After deleting position 0 the list is [middle, last], so deleting position 1 removes the
        // last item and leaves only middle.
        pub.row(R.id.rv_picked_media_publish, 0).findViewById<View>(R.id.iv_delete).performClick()
        pub.row(R.id.rv_picked_media_publish, 1).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(1, adapter.itemCount)
        assertSame(middle, adapter.getItem(0))
    }

    @Test fun cancelledUploadGoesOnInTheServiceWithItsNotification() {
        image("s")
        val pub = toPublish(1)
        pub.menu(R.id.action_done)
        // Runs pending transactions so the progress dialog's view exists before its cancel is
        // tapped.
        act.supportFragmentManager.executePendingTransactions()
        act.supportFragmentManager.findFragmentByTag("ProgressDialog")!!.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        // Cancelling hands the upload to PostPublishService, started with this intent.
        val intent = shadowOf(app).nextStartedService
        assertEquals(PostPublishService::class.java.name, intent.component!!.className)
        // The service is built and started by hand from the captured intent.
        Robolectric.buildService(PostPublishService::class.java, intent).create().get().onStartCommand(intent, 0, 1)   // no idling: the first notification is seen before any progress
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The service posts under notification id 1234, first with the uploading text.
        assertEquals(act.getString(R.string.post_files_uploading), shadowOf(nm.getNotification(1234)).contentText)
        waitFor("published notification") { shadowOf(nm.getNotification(1234)).contentText == act.getString(R.string.post_publish_success_descr) }
        // Once publishing finishes, the notification is no longer marked ongoing.
        assertEquals(0, nm.getNotification(1234).flags and android.app.Notification.FLAG_ONGOING_EVENT)
        // The new post on the server holds the single uploaded image.
        assertEquals(1, myPosts().getJSONObject(0).getJSONArray("contentList").length())
    }
}
