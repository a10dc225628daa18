/*
 * Exercises each SocialDatabase DAO against an in-memory Room database by writing rows and reading
 * them back. It checks ordering, replace versus ignore on conflict, removal and the round trip of
 * nested fields. LiveData results are read synchronously through now and paged sources through
 * page, and both rely on the executor swap in setUp. The last test uses the shared getInstance
 * instead, which creates a database file named after the id and returns the same open instance for
 * a later id.
 */
package com.zalnetra.social.data

import android.app.Application
import android.net.Uri
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Room
import androidx.room.paging.LimitOffsetDataSource
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.zalnetra.social.models.chat.Chat
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.models.chat.ChatItem
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.RepliedMessage
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.models.interests.InterestsPost
import com.zalnetra.social.models.news.LikedNewsPost
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.NewsPostFileItem
import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.models.posts.report.PostReportType
import com.zalnetra.social.models.profile.SearchedProfile
import com.zalnetra.social.models.secondary.Countries
import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/** The DAO operations the repositories call, through SocialDatabase_Impl on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocialDatabaseDaoTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var db: SocialDatabase

    @Before
    fun setUp() {
        // LiveData and Room's query executor run at once on the test thread.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        // The DAO calls run directly on the test thread, which needs allowMainThreadQueries. Being
        // in-memory, nothing is kept after close.
        db = Room.inMemoryDatabaseBuilder(context, SocialDatabase::class.java).allowMainThreadQueries().build()
    }

    @After
    fun tearDown() {
        db.close()
        // A null delegate puts back the default executor, so later tests don't run their tasks on
        // the test thread.
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    /**
     * With the executor swap, Room's query runs at once and observeForever hands over a value
     * already set before the observer is removed; the result is null if nothing was emitted.
     */
    private fun <T> LiveData<T>.now(): T? {
        var value: T? = null
        val observer = androidx.lifecycle.Observer<T> { value = it }
        observeForever(observer)
        removeObserver(observer)
        return value
    }

    /**
     * The cast relies on Room building these sources as LimitOffsetDataSource; loadRange reads
     * count rows after skipping start, e.g. page(1, 5) skips one row.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> DataSource.Factory<Int, T>.page(start: Int, count: Int): List<T> =
        (create() as LimitOffsetDataSource<T>).loadRange(start, count)

    /**
     * One file item with id, url, type and a 3 by 4 size, used to check that the nested list
     * survives storage.
     */
    private val content: List<NewsPostFileItem> = Gson().fromJson(
        """[{"file":{"id":"f1","url":"a.jpg","fileType":"IMG","width":3,"height":4}}]""",
        Array<NewsPostFileItem>::class.java
    ).toList()

    @Test
    fun postTables() {
        val news = db.newsPostDao()
        news.insertAll(listOf(
            NewsPost(id = 1, postText = "one", contentList = content, profileInfo = ProfileInfo(7, username = "ann"), date = Date(1000)),
            NewsPost(id = 2, postText = "two", date = Date(2000))
        ))
        news.insert(NewsPost(id = 3, date = Date(1500)))
        // Dates 2000, 1500 and 1000 put the ids in the order 2, 3, 1, newest first.
        assertEquals(listOf(2L, 3L, 1L), news.getAllSortedByDate().page(0, 10).map { it.id })
        val first = news.getItem(1).now()!!
        // The nested content list and profile come back with their fields intact.
        assertEquals("a.jpg", first.contentList!![0].file?.url)
        assertEquals("ann", first.profileInfo?.username)
        news.removeItem(first)
        assertEquals(2, news.getAll().size)
        news.removeAll()
        assertTrue(news.getAllAsLiveData().now()!!.isEmpty())

        val liked = db.likedPostDao()
        liked.insertAll(listOf(LikedNewsPost(id = 5, postText = "old", date = Date(10)), LikedNewsPost(id = 6, contentList = content, date = Date(20))))
        // insertAll with id 5 again replaces the row, while insert with the same id leaves it, so
        // the text ends as "new".
        liked.insertAll(listOf(LikedNewsPost(id = 5, postText = "new", date = Date(10))))
        liked.insert(LikedNewsPost(id = 5, postText = "ignored"))
        assertEquals("new", liked.getItem(5).now()?.postText)
        assertEquals(listOf(6L, 5L), liked.getAllSortedByDate().page(0, 10).map { it.id })
        // At offset 1 the default order leaves only id 6.
        assertEquals(listOf(6L), liked.getAllAsDefault().page(1, 5).map { it.id })
        assertEquals(4, liked.getAll().first { it.id == 6L }.contentList!![0].file?.height)
        liked.removeItem(LikedNewsPost(id = 6))
        assertEquals(listOf(5L), liked.getAllAsLiveData().now()!!.map { it.id })
        // reload leaves only the rows it is given.
        liked.reload(listOf(LikedNewsPost(id = 9)))
        assertEquals(listOf(9L), liked.getAll().map { it.id })
        liked.removeAll()
        assertNull(liked.getItem(9).now())

        val interests = db.interestsDao()
        interests.insertAll(listOf(InterestsPost(id = 1, date = Date(5)), InterestsPost(id = 2, date = Date(9))))
        assertEquals(listOf(2L, 1L), interests.getAllSortedByDate().page(0, 10).map { it.id })
        assertEquals(2, interests.getAllWithoutSort().page(0, 10).size)
        interests.removeAll()
        assertTrue(interests.getAll().isEmpty())
    }

    @Test
    fun listTables() {
        val codes = db.countryPhoneCodeDao()
        val countries = Gson().fromJson(context.assets.open("masks.json").reader().readText(), Countries::class.java).countries!!
        // stickyId is the character code of the name's first letter and letter is that letter,
        // e.g. United States gets 85 and "U".
        countries.forEach { it.stickyId = it.countryName!![0].code.toLong(); it.letter = it.countryName!!.take(1) }
        codes.reload(countries)
        val stored = codes.getAllAsLiveData().now()!!
        assertEquals(countries.size, stored.size)
        val us = stored.first { it.code == "US" }
        assertEquals("United States" to "+1", us.countryName to us.phoneMask)
        assertEquals('U'.code.toLong() to "U", us.stickyId to us.letter)

        val categories = db.interestsCategoryDao()
        categories.insertAllWithReplace(listOf(InterestCategory(1, "art", isChecked = 1), InterestCategory(2, "sport")))
        // The ignore insert keeps stored id 1 checked and adds only id 3, so only id 1 is
        // selected.
        categories.insertAllWithIgnore(listOf(InterestCategory(1, "art", isChecked = 0), InterestCategory(3, "music")))
        assertEquals(listOf(1L), categories.getGetSelectedItems().map { it.id })
        // The replace insert overwrites id 2, which makes it selected too.
        categories.insertWithReplace(InterestCategory(2, "sport", isChecked = 1))
        assertEquals(listOf(1L, 2L), categories.getGetSelectedItemsAsLiveData().now()!!.map { it.id })
        categories.removeItem(InterestCategory(1))
        assertEquals(listOf(2L, 3L), categories.getAll().map { it.id })
        categories.reload(listOf(InterestCategory(4, "film")))
        assertEquals("film", categories.getItem(4).now()?.name)

        val reports = db.postReportTypesDao()
        reports.insertAll(listOf(PostReportType(1, name_key = "spam", code = "SPAM"), PostReportType(2, name_key = "abuse")))
        // insert leaves existing id 1 as it is, so its name_key stays "spam".
        reports.insert(PostReportType(1, name_key = "other"))
        assertEquals(listOf("spam", "abuse"), reports.getAllAsLiveData().now()!!.map { it.name_key })
        reports.removeAll()
        assertTrue(reports.getAll().isEmpty())

        val searched = db.recentSearchedUsersDao()
        searched.insert(SearchedProfile(1, "ann", "yesterday", "a.png"))
        // The second insert of id 1 changes nothing, so the username stays "ann".
        searched.insert(SearchedProfile(1, "other"))
        searched.insertAll(listOf(SearchedProfile(2, "bob")))
        assertEquals(listOf("ann", "bob"), searched.getAllAsLiveData().now()!!.map { it.username })
        searched.removeItem(SearchedProfile(1))
        assertEquals(listOf(2L), searched.getAll().map { it.id })

        val gallery = db.postInsertionDao()
        // The Uri, date, flags and warning text all go through storage.
        gallery.insert(PostInsertionGalleryItem(id = 1, path = Uri.parse("file:///a.jpg"), dateAdded = 5, isPicked = true, warningText = "big"))
        gallery.insertAll(listOf(PostInsertionGalleryItem(id = 2, mediaType = 3, isEnabled = false)))
        val items = gallery.getAll()
        assertEquals(Uri.parse("file:///a.jpg") to "big", items[0].path to items[0].warningText)
        assertEquals(true to false, items[0].isPicked to items[1].isEnabled)
        gallery.removeItem(items[0])
        assertEquals(listOf(2L), gallery.getAllAsLiveData().now()!!.map { it.id })
        gallery.removeAll()
        assertTrue(gallery.getAll().isEmpty())
    }

    @Test
    fun chatTables() {
        val contacts = db.chatContactsDao()
        contacts.insertAllWithReplace(listOf(ChatContact(1, username = "zed"), ChatContact(2, username = "amy", isSubscribed = 1)))
        contacts.insertWithIgnore(ChatContact(2, username = "ignored"))
        contacts.insertWithReplace(ChatContact(3, username = "bob"))
        // The LiveData query returns contacts sorted by username, whatever the insert order.
        assertEquals(listOf("amy", "bob", "zed"), contacts.getAllAsLiveData().now()!!.map { it.username })
        assertEquals(1, contacts.getItem(2).now()?.isSubscribed)
        contacts.removeItem(ChatContact(3))
        contacts.insertAllWithIgnore(listOf(ChatContact(1, username = "ignored")))
        // getAll, unlike that query, gives zed before amy, and the ignore insert left id 1's name
        // as it was.
        assertEquals(listOf("zed", "amy"), contacts.getAll().map { it.username })
        contacts.reload(emptyList())
        assertTrue(contacts.getAll().isEmpty())

        val messages = db.chatMessagesDao()
        messages.insert(Message(chatId = 10, id = 1, message = "hi", date = Date(1)))
        messages.insert(Message(chatId = 10, id = 2, message = "re", date = Date(2), repliedMessageId = 1,
            repliedMessage = RepliedMessage(1, "ann", "hi")))
        messages.insert(Message(chatId = 11, id = 3, date = Date(3)))
        // insertOrUpdateItems edits id 1 in place and adds id 4.
        messages.insertOrUpdateItems(listOf(Message(chatId = 10, id = 1, message = "edited", date = Date(1)), Message(chatId = 10, id = 4, date = Date(4))))
        val page = messages.allSortedByDateAndChat(10).page(0, 10)
        // Only chat 10's messages, newest first: 4, 2, 1.
        assertEquals(listOf(4L, 2L, 1L), page.map { it.id })
        assertEquals("edited" to "ann", page[2].message to page[1].repliedMessage?.title)
        // Deletion is limited to chat 10, so id 1 goes and id 3 of chat 11 stays.
        messages.deleteMessages(listOf(1L, 3L), 10)
        assertEquals(listOf(2L, 3L, 4L), messages.getAll().map { it.id }.sorted())
        messages.removeAll()
        assertTrue(messages.getAll().isEmpty())

        // ChatConverter.chatItemToString takes a non-null Chat: rows always carry one.
        val infos = db.chatInfoDao()
        infos.insertAll(listOf(ChatInfo(1, Chat(), 7, chatId = 10, membersCnt = 2), ChatInfo(2, Chat(), 8, chatId = 10, membersCnt = 2)))
        infos.insert(ChatInfo(3, Chat(), 7, chatId = 11, membersCnt = 1))
        // Only the rows with chatId 10 come back.
        assertEquals(listOf(1L, 2L), infos.getChatInfoByChatId(10).now()!!.map { it.id }.sorted())
        // The rows built with 7, ids 1 and 3, are removed whatever their chat, leaving id 2.
        infos.removeChatInfoProfile(7)
        assertEquals(listOf(2L), infos.getAll().map { it.id })
        infos.removeAll()
        assertTrue(infos.getAll().isEmpty())

        val chats = db.chatItemDao()
        chats.insertAll(listOf(ChatItem(chatId = 10, title = "a"), ChatItem(chatId = 11, title = "b")))
        // A second insert with chatId 10 replaces that row's title, so the titles are a2 and b.
        chats.insert(ChatItem(chatId = 10, title = "a2"))
        assertEquals(setOf("a2", "b"), chats.getAllAsLiveData().now()!!.map { it.title }.toSet())
        chats.removeAll()
        assertTrue(chats.getAll().isEmpty())
    }

    @Test
    fun getInstanceOpensOneFilePerUser() {
        SocialDatabase.resetDb() // an app started by another test may hold the instance
        val fileDb = SocialDatabase.getInstance(context, 42)!!
        fileDb.recentSearchedUsersDao().insert(SearchedProfile(1, "ann"))
        // A call with another id returns the instance already open, not a new database for 43.
        assertEquals(fileDb, SocialDatabase.getInstance(context, 43))
        assertTrue(context.getDatabasePath("social_db_42").exists())
        // clearAllTables empties the file database in place while it stays open.
        fileDb.clearAllTables()
        assertTrue(fileDb.recentSearchedUsersDao().getAll().isEmpty())
        fileDb.close()
        SocialDatabase.resetDb()
    }
}
