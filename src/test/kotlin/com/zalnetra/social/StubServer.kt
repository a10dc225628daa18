package com.zalnetra.social

import java.io.File
import java.net.Socket
import java.net.URI

/**
 * Runs the backend stand-in (stubs/server) once per test JVM at the address the app reads from the
 * "social.server" property (set for the tests in pom.xml), and keeps what it prints, so tests can read
 * the one-time codes it "sends".
 */
object StubServer {
    private val output = StringBuffer()
    private var process: Process? = null

    val url: String get() = System.getProperty("social.server") ?: "http://127.0.0.1:18765"

    @Synchronized
    fun start(): String {
        if (process?.isAlive == true) return url
        val uri = URI.create(url)
        val p = ProcessBuilder("node", "stubs/server/server.js", uri.port.toString())
            .redirectErrorStream(true).directory(File(".").absoluteFile).start()
        process = p
        Thread { p.inputStream.bufferedReader().forEachLine { output.append(it).append('\n') } }.apply { isDaemon = true }.start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            try { Socket(uri.host, uri.port).close(); return url } catch (e: Exception) { Thread.sleep(100) }
        }
        error("stubs/server did not start: $output")
    }

    /** The last one-time code the server printed for this phone number or e-mail. */
    fun lastCode(to: String): String? =
        Regex("""\] your code is (\S+)""").let { r ->
            output.lines().lastOrNull { it.contains(" to $to]") }?.let { r.find(it)?.groupValues?.get(1) }
        }
}
