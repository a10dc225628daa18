/*
 * Checks how the social.server system property shapes BuildConfig's URLs. BuildConfig's static
 * fields are fixed once per class loading, so buildConfig() sets the property, loads a separate
 * copy of the class, reads every public static field by reflection, and puts the property back.
 * One test pins the values used with no property. The other points them at a MockWebServer and
 * makes a real call through the resulting base URL.
 */
package com.zalnetra.social.network

import com.zalnetra.social.BuildConfig
import java.net.URLClassLoader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

interface PingApi {
    @GET("api/ping")
    fun ping(): Call<ResponseBody>
}

class ServerSettingTest {
    // BuildConfig reads the setting once, when loaded: load a fresh copy with the property set.
    private fun buildConfig(server: String?): Map<String, Any?> {
        val old = System.getProperty("social.server")
        if (server == null) System.clearProperty("social.server") else System.setProperty("social.server", server)
        try {
            // A null parent means this loader does not hand BuildConfig to the test's loader. It
            // defines the class again from the same code location, so its static initialiser runs
            // with the property just set.
            val loader = URLClassLoader(arrayOf(BuildConfig::class.java.protectionDomain.codeSource.location), null)
            // get(null) reads each static field; the map is keyed by field name, for example
            // "BASE_URL".
            return loader.loadClass(BuildConfig::class.java.name).fields.associate { it.name to it.get(null) }
        } finally {
            // Restoring in finally keeps the property from leaking into other tests even when
            // loading throws.
            if (old == null) System.clearProperty("social.server") else System.setProperty("social.server", old)
        }
    }

    @Test
    fun defaultsAreTheFirstCommitValues() {
        // With the property cleared, the values below are the build's defaults.
        val c = buildConfig(null)
        assertEquals("http://api.demoservice.example/", c["BASE_URL"])
        assertEquals("http://ws.demoservice.example/chat", c["BASE_SOCKET_CHAT_URL"])
        assertEquals("http://files.demoservice.example/", c["FILES_BASE_URL"])
        assertEquals("203.0.113.10:8022", c["GRPC_TARGET"])
        assertEquals("1.1.0", c["VERSION_NAME"])
    }

    @Test
    fun settingReachesTheBaseUrl() {
        val server = MockWebServer()
        server.start()
        // The server URL with its trailing slash removed, so the assertions show BuildConfig
        // adding "/" or "/chat" itself.
        val url = server.url("/").toString().removeSuffix("/")
        val c = buildConfig(url)
        assertEquals("$url/", c["BASE_URL"])
        assertEquals("$url/chat", c["BASE_SOCKET_CHAT_URL"])
        assertEquals("$url/", c["FILES_BASE_URL"])
        assertEquals("$url/", c["IMAGE_BASE_URL"])
        // The gRPC target is host and port with no scheme, for example "localhost:5000" for port
        // 5000.
        assertEquals("${server.hostName}:${server.port}", c["GRPC_TARGET"])
        server.enqueue(MockResponse().setBody("ok"))
        val api = Retrofit.Builder().baseUrl(c["BASE_URL"] as String).build().create(PingApi::class.java)
        // A real call through Retrofit on the derived BASE_URL must reach this server and read its
        // body.
        assertEquals("ok", api.ping().execute().body()!!.string())
        assertEquals("/api/ping", server.takeRequest().path)
        server.shutdown()
    }
}
