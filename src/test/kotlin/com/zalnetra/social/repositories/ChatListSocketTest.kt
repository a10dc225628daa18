/*
 * Checks that ChatRepository receives the chat list over the StubServer socket. The test seeds the
 * state over plain REST: two new accounts, a follow and one direct chat. It then builds a ChatApi
 * the way the app does and gives the repository a UserRepository holding Alice's token. Finally it
 * calls the repository in order (list handler, start, wait for connect, getChats, wait for the
 * list, stop) and checks the single entry.
 */
package com.zalnetra.social.repositories

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.zalnetra.social.BuildConfig
import com.zalnetra.social.StubServer
import com.zalnetra.social.network.ChatApi
import com.zalnetra.social.network.adapters.LiveDataCallAdapterFactory
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The chat list reaches ChatRepository over the socket from the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatListSocketTest {
    /**
     * start() returns the base URL that the REST helpers below prefix to each path.
     */
    private val base = StubServer.start()

    private val http = OkHttpClient()

    /**
     * Sends a form POST, with a bearer header only when token is non-null. A non-2xx answer fails
     * the test with the path and code; the body is returned as a string.
     */
    private fun post(path: String, token: String?, vararg form: Pair<String, String>): String {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val req = Request.Builder().url("$base/$path").post(body).apply { token?.let { header("Authorization", "Bearer $it") } }.build()
        return http.newCall(req).execute().use { check(it.isSuccessful) { "$path: ${it.code}" }; it.body!!.string() }
    }

    /**
     * Registration answers with a JSON object holding "token" and "profile.id", which the test
     * reads.
     */
    private fun register(name: String) = JsonParser.parseString(
        post("api/auth/users/register", null, "email" to "$name@mail.test", "password" to "password1", "username" to name)
    ).asJsonObject

    @Test
    fun chatListArrivesOverTheSocket() {
        // Nanoseconds in base 36 give the usernames a unique suffix, so reruns against the same
        // server don't collide.
        val tag = System.nanoTime().toString(36)
        val alice = register("alice_$tag"); val bob = register("bob_$tag")
        val aliceId = alice["profile"].asJsonObject["id"].asLong
        val bobId = bob["profile"].asJsonObject["id"].asLong
        // Bob follows Alice before Alice creates the direct chat with him.
        post("api/subscription/subscribe/$aliceId", bob["token"].asString)
        // create-or-retrieve answers with the chat object; its id is what the socket list must
        // contain.
        val chatId = JsonParser.parseString(post("api/chat/chats/create-or-retrieve/direct/chat", alice["token"].asString,
            "companionProfileId" to "$bobId")).asJsonObject["id"].asLong

        val context: Application = ApplicationProvider.getApplicationContext()
        val chatApi = Retrofit.Builder().baseUrl(BuildConfig.BASE_URL)
            .addCallAdapterFactory(LiveDataCallAdapterFactory()).addConverterFactory(GsonConverterFactory.create())
            .build().create(ChatApi::class.java)
        // The third argument is null here; the UserRepository carries Alice's token, so the socket
        // session is hers.
        val repository = ChatRepository(context, chatApi, null, UserRepository(context).apply { token = alice["token"].asString })

        // Called before start(), and getChats() is sent only after onSocketConnect turns true, so
        // the request goes out on an open socket.
        repository.onGetChatList()
        repository.start()
        waitFor { repository.onSocketConnect.value == true }
        repository.getChats()
        waitFor { repository.onSocketChatList.value != null }
        repository.stop()

        val chats = repository.onSocketChatList.value!!
        // Exactly one chat, the one just created.
        assertEquals(listOf(chatId), chats.map { it.chatId })
        assertEquals("DIRECT", chats[0].chatType)
        // For Alice the direct chat's title is the companion's username.
        assertEquals("bob_$tag", chats[0].title)
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 50 ms (about 10 s), then throws
     * "timed out". A condition already true returns after one idle.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        error("timed out")
    }
}
