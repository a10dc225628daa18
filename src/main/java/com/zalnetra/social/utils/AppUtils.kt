/*
 * Stateless helpers grouped in a companion object and called as AppUtils.name(...): connectivity
 * and soft keyboard calls through system services, count shortening, list joining and chunking,
 * JPEG recompression, HTML and asset reading, input checks, and a share chooser for the app's
 * store page. None of them calls another, and the only shared value is the username regex,
 * compiled once.
 */
package com.zalnetra.social.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.text.Spanned
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.text.HtmlCompat
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatFileType
import com.zalnetra.social.utils.files.model.MediaFile
import java.io.ByteArrayOutputStream
import java.util.Locale

class AppUtils {

    companion object {

        private val USERNAME_PATTERN = Regex("^[A-Za-z0-9._]{3,30}$")

        @Suppress("DEPRECATION")
        fun isNetworkConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null active network compares unequal to true, so the result is false rather than
            // an exception.
            return manager.activeNetworkInfo?.isConnected == true
        }

        fun hideKeyBoard(activity: Activity) {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With nothing focused, a new unattached View stands in, and its window token is null.
            val view = activity.currentFocus ?: View(activity)
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun showSoftKeyboard(view: View, activity: Activity) {
            // Focus is requested first so the keyboard has a focused view to serve.
            view.requestFocus()
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        // 999 -> "999", 1500 -> "1.5K", 2000000 -> "2M"; the tenth is cut, not rounded, so 999999 -> "999.9K"
        fun compressCounts(count: Int): String {
            var value = count.toDouble()
            var unit = -1
            // There are at most three divisions, so unit ends in 0..2 and "KMB"[unit] stays in
            // range: Int.MAX_VALUE 2147483647 stops at 2.147... with unit 2 and prints "2.1B".
            while (value >= 1000 && unit < 2) {
                value /= 1000
                unit++
            }
            // Values under 1000, negatives included, skip the loop and print as they are.
            if (unit < 0) return count.toString()
            // Locale.US pins the dot separator so ".0" can be stripped: 1000 gives "1.0" and then
            // "1", and 1999 gives floor(19.99) / 10 = 1.9.
            val text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10).removeSuffix(".0")
            return text + "KMB"[unit]
        }

        fun listAsString(list: List<String>): String = list.joinToString(",")

        fun getChatFileTypes(mediaFile: MediaFile): String = when (mediaFile.mediaType) {
            MediaFile.TYPE_IMAGE -> ChatFileType.IMAGE.type
            MediaFile.TYPE_VIDEO -> ChatFileType.VIDEO.type
            MediaFile.TYPE_AUDIO -> ChatFileType.AUDIO.type
            else -> ChatFileType.FILE.type
        }

        // Splits the list into consecutive chunks of `size` items; the last chunk may be shorter
        fun <T> chopped(list: ArrayList<T>, size: Int): List<List<T>> {
            // size must be above zero for start to move forward; 5 items with size 2 give [a, b],
            // [c, d], [e]. Each chunk is a new ArrayList, not a view over list.
            val parts = ArrayList<ArrayList<T>>()
            var start = 0
            while (start < list.size) {
                parts.add(ArrayList(list.subList(start, minOf(list.size, start + size))))
                start += size
            }
            return parts
        }

        fun compressBitmap(bitmap: Bitmap, quality: Int): Bitmap {
            val stream = ByteArrayOutputStream()
            // quality is the JPEG level 0..100. Decoding back gives a new bitmap of the same size
            // with the compression loss applied and no alpha.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            val bytes = stream.toByteArray()
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }

        // Keeps only the digits: "+7 (912) 345-67-89" -> "79123456789"
        fun removeMask(text: String): String = text.filter { it.isDigit() }

        fun returnSpanned(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

        fun getAssetsJSON(context: Context, fileName: String): String =
            context.assets.open(fileName).bufferedReader().use { it.readText() }

        fun checkEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

        // 3 to 30 latin letters, digits, dots or underscores
        fun checkValidUsername(username: String): Boolean = USERNAME_PATTERN.matches(username)

        fun shareAppLink(context: Context) {
            val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${context.packageName}")
            // No new-task flag is added, so context should be an Activity.
            context.startActivity(Intent.createChooser(send, context.getString(R.string.share_with_link)))
        }
    }
}
