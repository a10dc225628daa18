/*
 * Runs the app's network layer against a MockWebServer under Robolectric. Each test queues one
 * canned answer and calls fetch(). fetch() builds a NetworkOnlyRepository on api(), drives the
 * main looper until the Resource leaves LOADING, and returns it. The save, failure and EventBus
 * callbacks collect into this instance's lists, and the assertions read them. The Koin test checks
 * the app's own Retrofit instead of the one built here.
 */
package com.zalnetra.social.network

import android.os.Looper
import androidx.lifecycle.LiveData
import com.zalnetra.social.BuildConfig
import com.zalnetra.social.models.events.SessionExpiredEvent
import com.zalnetra.social.network.adapters.LiveDataCallAdapterFactory
import com.zalnetra.social.network.models.FetchStatus
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import kotlin.reflect.KClass
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * Gson fills this class from a body such as {"name":"anna"}; name is nullable because the error
 * bodies have no such key.
 */
class Item(val name: String?)

/**
 * A single GET whose LiveData return type is served by LiveDataCallAdapterFactory. ApiResponse
 * carries either the body or the error.
 */
interface TestApi {
    @GET("api/item")
    fun item(): LiveData<ApiResponse<Item>>
}

@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {
    /**
     * JUnit 4 makes a new instance for each test, so every test gets its own server and empty
     * lists.
     */
    private val server = MockWebServer()
    /**
     * The interceptor in api() reads this at request time. Changing it mid-test, as the 401 test
     * does, affects only the requests that follow.
     */
    private var token = ""
    private val saved = mutableListOf<Item>()
    private val failures = mutableListOf<Throwable>()
    /**
     * onSessionExpired fills this list; tests assert it is empty or holds exactly one event.
     */
    val expired = mutableListOf<SessionExpiredEvent>()

    @Subscribe
    fun onSessionExpired(event: SessionExpiredEvent) { expired += event }

    @Before
    fun setUp() { server.start(); EventBus.getDefault().register(this) }

    @After
    fun tearDown() { EventBus.getDefault().unregister(this); server.shutdown() }

    // The app's Retrofit set-up (NetworkModule): Gson, the LiveData call adapter, a bearer header on every request.
    private fun api(): TestApi = Retrofit.Builder()
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build())
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .build().create(TestApi::class.java)

    /**
     * Returns the last Resource the repository emits. The save and failure callbacks append to
     * saved and failures. Each call makes a new Retrofit through api(), so a token change is
     * picked up.
     */
    private fun fetch(): Resource<Item> {
        val live = object : NetworkOnlyRepository<Item, Item>() {
            override fun fetchService() = api().item()
            override fun saveLoadedData(item: Item) { saved += item }
            override fun onFetchFailed(error: Throwable) { failures += error }
        }.asLiveData()
        val seen = mutableListOf<FetchStatus>()
        // observeForever records each status in order and keeps the LiveData active with no
        // lifecycle owner.
        live.observeForever { seen += it.fetchStatus }
        val end = System.currentTimeMillis() + 10_000
        // Idles the main looper so values posted from Retrofit's threads are delivered. The loop
        // stops when the status leaves LOADING or after 10 s, whichever comes first. live.value
        // must already be set, or the !! throws.
        while (live.value!!.fetchStatus.isOnLoading && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        // The first status seen must be LOADING, before any answer.
        assertEquals(FetchStatus.LOADING, seen.first())
        return live.value!!
    }

    @Test
    fun successCarriesDataAndIsSaved() {
        server.enqueue(MockResponse().setBody("""{"name":"anna"}"""))
        val r = fetch()
        assertTrue(r.fetchStatus.isOnSuccess)
        assertEquals("anna", r.data!!.name)
        // MockResponse answers 200 unless a code is set.
        assertEquals(200, r.statusCode)
        assertEquals("anna", saved.single().name)
        // The path shows the relative "api/item" was resolved against the server root.
        assertEquals("/api/item", server.takeRequest().path)
    }

    @Test
    fun errorCarriesServerMessageAndCode() {
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"message":"Profile already exists"}"""))
        val r = fetch()
        assertTrue(r.fetchStatus.isOnError())
        // A JSON error body yields its "message" field as the Resource message. The 400 code is
        // kept too.
        assertEquals("Profile already exists", r.message)
        assertEquals(400, r.statusCode)
        assertNull(r.data)
        // onFetchFailed runs once per failed fetch; saveLoadedData does not run.
        assertEquals(1, failures.size)
        assertTrue(saved.isEmpty() && expired.isEmpty())
        // A second fetch in the same test: a body that is not JSON is expected back whole as the
        // message.
        server.enqueue(MockResponse().setResponseCode(403).setBody("plain text reason"))
        assertEquals("plain text reason", fetch().message)
    }

    @Test
    fun unauthorizedSignedInRequestPostsSessionExpired() {
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"message":"bad credentials"}"""))
        // token is still empty here, so this 401 answers a request without a session.
        assertEquals(401, fetch().statusCode)
        assertTrue("no session: a failed sign-in is not an expired session", expired.isEmpty())
        // From here on, every request carries "Bearer t0k3n".
        token = "t0k3n"
        server.enqueue(MockResponse().setResponseCode(401))
        val r = fetch()
        assertEquals(401, r.statusCode)
        // Only the second 401, sent with a token, posts SessionExpiredEvent, and only once.
        assertEquals(1, expired.size)
        // The first takeRequest drains the tokenless request; the second is the one checked for
        // the header.
        assertEquals("Bearer t0k3n", server.run { takeRequest(); takeRequest() }.getHeader("Authorization"))
    }

    // SocialApp (the manifest's application) has started Koin with the network module.
    @Test
    fun koinMakesTheApisOnTheSetBaseUrl() {
        // The application's Koin context, already holding the network module.
        val koin = GlobalContext.get()
        assertEquals(BuildConfig.BASE_URL, koin.get<Retrofit>().baseUrl().toString())
        // Each of the seven API interfaces must resolve from Koin to an instance of that
        // interface.
        listOf<KClass<out Any>>(AppApi::class, AuthApi::class, ChatApi::class, InterestApi::class, PostApi::class,
            ProfileApi::class, SubscribeApi::class).forEach { assertTrue(it.isInstance(koin.get(it))) }
    }
}
