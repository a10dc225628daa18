// Part of the CameraX stand-in: writes JPEG frames as an MP4 (ISO BMFF) file with one 'jpeg' video track.
package androidx.camera.core.impl

import java.io.Closeable
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer

internal class MjpegMp4Writer(file: File, private val width: Int, private val height: Int) : Closeable {
    private val out = RandomAccessFile(file, "rw").apply { setLength(0) }
    private val sizes = ArrayList<Int>()
    private val times = ArrayList<Long>()
    val frames get() = sizes.size

    init {
        out.write(box("ftyp", "isom".toByteArray(), ints(0x200), "isommp42".toByteArray()))
        out.write(ints(0)) // mdat size, set by end()
        out.write("mdat".toByteArray())
    }

    /** Appends one JPEG frame taken at [timeMs]. */
    fun addFrame(jpeg: ByteArray, timeMs: Long) {
        out.write(jpeg)
        sizes += jpeg.size
        times += timeMs
    }

    /** Closes the media data (the last frame lasting until [endMs]) and writes the index. */
    fun end(endMs: Long) {
        val mdatEnd = out.filePointer
        out.seek(MDAT_AT)
        out.writeInt((mdatEnd - MDAT_AT).toInt())
        out.seek(mdatEnd)
        val durations = times.indices.map { i -> ((if (i + 1 < times.size) times[i + 1] else endMs) - times[i]).toInt().coerceAtLeast(1) }
        val duration = durations.sum()
        val matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
        val runs = ArrayList<Int>()
        durations.forEach { d -> if (runs.isNotEmpty() && runs.last() == d) runs[runs.size - 2]++ else runs.addAll(listOf(1, d)) }
        val stbl = box("stbl",
            full("stsd", 0, ints(1), box("jpeg", ByteArray(6), shorts(1, 0, 0), ints(0, 0, 0), shorts(width, height),
                ints(0x480000, 0x480000, 0), shorts(1), ByteArray(32), shorts(0x18, -1))),
            full("stts", 0, ints(runs.size / 2), ints(*runs.toIntArray())),
            full("stsc", 0, ints(1, 1, sizes.size, 1)),
            full("stsz", 0, ints(0, sizes.size), ints(*sizes.toIntArray())),
            full("stco", 0, ints(1, MDAT_AT.toInt() + 8)))
        val minf = box("minf", full("vmhd", 1, shorts(0, 0, 0, 0)),
            box("dinf", full("dref", 0, ints(1), full("url ", 1))), stbl)
        val mdia = box("mdia", full("mdhd", 0, ints(0, 0, 1000, duration), shorts(0x55c4, 0)),
            full("hdlr", 0, ints(0), "vide".toByteArray(), ints(0, 0, 0), "VideoHandler\u0000".toByteArray()), minf)
        val trak = box("trak", full("tkhd", 3, ints(0, 0, 1, 0, duration, 0, 0), shorts(0, 0, 0, 0), matrix,
            ints(width shl 16, height shl 16)), mdia)
        out.write(box("moov", full("mvhd", 0, ints(0, 0, 1000, duration, 0x10000), shorts(0x100, 0), ints(0, 0), matrix,
            ByteArray(24), ints(2)), trak))
    }

    override fun close() = out.close()

    private companion object {
        const val MDAT_AT = 24L

        fun ints(vararg v: Int): ByteArray = ByteBuffer.allocate(4 * v.size).apply { v.forEach { putInt(it) } }.array()

        fun shorts(vararg v: Int): ByteArray = ByteBuffer.allocate(2 * v.size).apply { v.forEach { putShort(it.toShort()) } }.array()

        fun box(type: String, vararg parts: ByteArray): ByteArray {
            val buffer = ByteBuffer.allocate(8 + parts.sumOf { it.size })
            buffer.putInt(buffer.capacity()).put(type.toByteArray())
            parts.forEach { buffer.put(it) }
            return buffer.array()
        }

        fun full(type: String, flags: Int, vararg parts: ByteArray): ByteArray = box(type, ints(flags), *parts)
    }
}
