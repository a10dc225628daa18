/*
 * Groups stateless Android view helpers: showing, hiding and resizing views with animations,
 * converting between dp and pixels, tinting drawables, endless scale pulses, picking a post layout
 * type from media size, grabbing and scaling video frames, and loading images into an ImageView
 * with Glide. Every function sits in the companion object, so callers use them like static
 * functions and no state is kept between calls. The animation helpers act directly on the passed
 * view and its layout params. The Glide loaders differ only in the context used, the source type,
 * and options such as placeholders, cropping and disk caching.
 */
package com.zalnetra.social.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.SlideInUpAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.social.R
import com.zalnetra.social.models.news.PostViewType
import com.zalnetra.social.models.posts.PostFileType
import com.zalnetra.social.utils.files.utils.FileUtils

class ViewUtils {

    companion object {

        /**
         * The view is made visible first so the slide_up animation, defined in the anim resource,
         * has something to draw.
         */
        fun showWithSlideInAnimation(context: Context, view: View) {
            view.visibility = View.VISIBLE
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up))
        }

        fun hideWithSlideDownAnimation(context: Context, view: View) {
            view.visibility = View.GONE
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down))
        }

        // Converting dp to pixels
        fun convertDpToPixel(dp: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            // The scale factor is densityDpi / 160, computed in float so it is not truncated; at
            // 480 dpi the factor is 3.0, so 16 dp becomes 48 px.
            return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        // Converting pixels to dp
        fun convertPixelsToDp(px: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            // This inverts the dp conversion by dividing by the same factor; 48 px at 480 dpi
            // gives 16 dp.
            return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }


        /**
         * requestFocus only moves focus if the view can take it. The YoYo animation then waits 200
         * ms and runs for 800 ms; no animator is passed to with().
         */
        internal fun yoYoAnimation(view: View) {
            view.requestFocus()
            YoYo.with()
                .delay(200)
                .duration(800)
                .playOn(view)
        }

        internal fun bounceInAnimation(view: View) {
            view.requestFocus()
            YoYo.with(BounceInAnimator())
                .delay(0)
                .duration(300)
                .playOn(view)
        }

        /**
         * Uses the same BounceInAnimator as bounceInAnimation; only the duration differs, 600 ms
         * instead of 300 ms.
         */
        internal fun bounceOutAnimation(view: View) {
            view.requestFocus()
            YoYo.with(BounceInAnimator())
                .delay(0)
                .duration(600)
                .playOn(view)
        }

        internal fun slideInUpAnimation(view: View) {
            view.requestFocus()
            YoYo.with(SlideInUpAnimator())
                .delay(0)
                .duration(300)
                .playOn(view)
        }

        /**
         * The view must have a parent that is a View, or the cast throws. It measures the view at
         * the parent's exact width with unbounded height to find its natural height, then grows it
         * from 1 px to that height over 200 ms.
         */
        fun expand(v: View) {
            val matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec((v.getParent() as View).width, View.MeasureSpec.EXACTLY)
            val wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
            val targetHeight = v.measuredHeight

            // Height is set to 1 px before the view becomes visible, so the first visible frame is
            // almost closed instead of flashing at full size.
            v.layoutParams.height = 1
            v.visibility = View.VISIBLE
            val animation = object : Animation() {
                override fun applyTransformation(
                    interpolatedTime: Float,
                    t: Transformation?
                ) {
                    // Height follows the interpolated fraction, so a target of 300 px is 150 px at
                    // 0.5. On the last frame the height becomes WRAP_CONTENT, so the view can
                    // still resize when its content changes later.
                    v.layoutParams.height =
                        if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
                // Returning true tells the animation framework that this animation changes the
                // view's bounds, not just how it is drawn.
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            animation.duration = 200
            v.startAnimation(animation)
        }

        /**
         * Starts from the last measured height, so the view should already have been laid out. An
         * unmeasured view reports 0, does not shrink, and just becomes GONE on the final frame.
         */
        fun collapse(v: View) {
            val initialHeight = v.measuredHeight
            val animation = object : Animation() {
                override fun applyTransformation(
                    interpolatedTime: Float,
                    t: Transformation?
                ) {
                    // On the final frame the view is hidden, and its height param stays at the
                    // last shrunken value; for an initial height of 300 px at 0.25 the height is
                    // 300 - 75 = 225. A later expand resets the height to 1 px, so this leftover
                    // does not matter there.
                    if (interpolatedTime == 1f) {
                        v.visibility = View.GONE
                    } else {
                        v.layoutParams.height =
                            initialHeight - (initialHeight * interpolatedTime).toInt()
                        v.requestLayout()
                    }
                }
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            animation.duration = 200
            v.startAnimation(animation)
        }

        /**
         * API 29 and newer use BlendModeColorFilter; older versions use the PorterDuff overload.
         * SRC_ATOP paints the colour only over the drawable's opaque pixels, keeping its shape.
         */
        fun setColorFilter(drawable: Drawable, color: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            else
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }

        /**
         * color is a colour resource id, resolved through ContextCompat.getColor, not a raw ARGB
         * value. compoundDrawables holds the left, top, right and bottom slots; empty slots are
         * null and skipped, and each drawable gets its own filter.
         */
        fun setTextViewDrawableColorFilter(textView: TextView, color: Int) {
            for (mDrawable in textView.compoundDrawables) {
                if (mDrawable != null) {
                    mDrawable.colorFilter = PorterDuffColorFilter(
                        ContextCompat.getColor(textView.context, color),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }

        /**
         * Runs only if the view is visible at call time. The animator scales from the current
         * scale to 1.2 and back, 700 ms each way, repeating forever.
         */
        fun animateInfinitePulse(view: View) {
            if (view.visibility == View.VISIBLE) {
                val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f)
                val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f)
                val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
                objectAnimator.duration = 700
                objectAnimator.repeatCount = ObjectAnimator.INFINITE
                objectAnimator.repeatMode = ObjectAnimator.REVERSE
                objectAnimator.start()
            }
        }

        /**
         * Same pulse, but the caller chooses the scale target and the per-direction duration in
         * milliseconds.
         */
        fun animateInfinitePulse(view: View, duration: Long, scale: Float) {
            if (view.visibility == View.VISIBLE) {
                val scaleX = PropertyValuesHolder.ofFloat("scaleX", scale)
                val scaleY = PropertyValuesHolder.ofFloat("scaleY", scale)
                val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
                objectAnimator.duration = duration
                objectAnimator.repeatCount = ObjectAnimator.INFINITE
                objectAnimator.repeatMode = ObjectAnimator.REVERSE
                objectAnimator.start()
            }
        }

        /**
         * viewType is compared against PostFileType enum names, and the result is a PostViewType
         * ordinal, so callers depend on that enum's order. One side must exceed the other by more
         * than 100 px to count as landscape or portrait: 1280x720 is landscape, while 1080x1000
         * (difference 80) is square. Any other type gives EMPTY_ITEMS_VIEW.
         */
        fun calculateNewsPostViewOrientation(
            width: Int,
            height: Int,
            viewType: String
        ) : Int {

            return if (viewType == PostFileType.IMG.name) {
                when {
                    width > height && width - height > 100 -> PostViewType.LANDSCAPE_IMAGE_VIEW.ordinal
                    width < height && height - width > 100 -> PostViewType.PORTRAIT_IMAGE_VIEW.ordinal
                    else -> PostViewType.SQUARE_IMAGE_VIEW.ordinal
                }
            } else if (viewType == PostFileType.VIDEO.name) {
                when {
                    width > height && width - height > 100 -> PostViewType.LANDSCAPE_VIDEO_VIEW.ordinal
                    width < height && height - width > 100 -> PostViewType.PORTRAIT_VIDEO_VIEW.ordinal
                    else -> PostViewType.SQUARE_VIDEO_VIEW.ordinal
                }
            } else PostViewType.EMPTY_ITEMS_VIEW.ordinal
        }


        /**
         * On API 29 and newer the Uri is turned into a file path through FileUtils and the path
         * overload is used; older versions read the Uri through the context. frameTime is in
         * microseconds, and OPTION_CLOSEST_SYNC picks the nearest sync frame. The retriever is
         * released in finally even when reading fails, and those failures propagate to the caller.
         */
        fun getBitmapAtFrame(context: Context, uri: Uri?, frameTime: Long, width: Int, height: Int) : Bitmap {
            val retriever = MediaMetadataRetriever()
            val bitmap = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val mFilePath: String? = FileUtils.getRealPathFromURI(context, uri)
                    retriever.setDataSource(mFilePath)
                } else {
                    retriever.setDataSource(context, uri)
                }
                retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } finally {
                retriever.release()
            }
            // If scaling throws, for example on a width or height of 0 or less, the error is
            // printed and the unscaled frame is returned.
            var scaledBitmap = bitmap
            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return scaledBitmap
        }

        @Throws(Throwable::class)
        fun retrieveVideoFrameFromVideo(videoPath: String?): Bitmap? {
            var bitmap: Bitmap? = null
            var mediaMetadataRetriever: MediaMetadataRetriever? = null
            try {
                mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(
                    videoPath,
                    HashMap()
                )
                bitmap =
                    mediaMetadataRetriever.frameAtTime
            } catch (e: Exception) {
                e.printStackTrace()
                throw Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.message)
            } finally {
                mediaMetadataRetriever?.release()
            }
            return bitmap
        }

        /**
         * A null input comes back as null. A scaling failure is printed and the original bitmap is
         * returned, so the result may not have the requested size.
         */
        @Throws(Throwable::class)
        fun getScaledBitmap(bitmap: Bitmap?, width: Int, height: Int): Bitmap? {
            var scaledBitmap: Bitmap? = bitmap
            try {
                if (bitmap != null) {
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return scaledBitmap
        }

        /**
         * Requests time out after 30000 ms, and DiskCacheStrategy.DATA caches the fetched source
         * data rather than transformed results. setDefaultRequestOptions changes the defaults of
         * the RequestManager tied to the view's context, so they also apply to later loads through
         * that manager.
         */
        fun load(iv: ImageView, url: String?) {

            val options = RequestOptions()
                .timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.DATA)

            Glide
                .with(iv.context)
                .setDefaultRequestOptions(options)
                .load(url)
                .into(iv)
        }

        /**
         * Identical to the single-view overload, except the request follows the lifecycle of the
         * given context instead of the view's.
         */
        fun load(context: Context, iv: ImageView, url: String?) {

            val options = RequestOptions()
                .timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.DATA)

            Glide
                .with(context)
                .setDefaultRequestOptions(options)
                .load(url)
                .into(iv)
        }

        /**
         * Avatar loading shows placeholder_avatar both while loading and on error, decodes at
         * 400x400 and centre-crops into the view.
         */
        fun loadAva(iv: ImageView, url: String?) {

            val options = RequestOptions()
                .timeout(30000)
                .placeholder(R.drawable.placeholder_avatar)
                .centerCrop()
                .override(400, 400)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.placeholder_avatar)

            Glide
                .with(iv.context)
                .setDefaultRequestOptions(options)
                .load(url)
                .into(iv)
        }

        fun loadAva(context: Context, iv: ImageView, url: String?) {

            val options = RequestOptions()
                .timeout(30000)
                .placeholder(R.drawable.placeholder_avatar)
                .centerCrop()
                .override(400, 400)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.placeholder_avatar)

            Glide
                .with(context)
                .setDefaultRequestOptions(options)
                .load(url)
                .into(iv)
        }

        /**
         * Like the URL avatar loader, but for a Uri and without a disk cache strategy, so Glide's
         * default caching applies.
         */
        fun loadAva(iv: ImageView, uri: Uri?) {

            val options = RequestOptions()
                .timeout(30000)
                .placeholder(R.drawable.placeholder_avatar)
                .centerCrop()
                .override(400, 400)
                .error(R.drawable.placeholder_avatar)

            Glide
                .with(iv.context)
                .setDefaultRequestOptions(options)
                .load(uri)
                .into(iv)
        }

        /**
         * Same avatar options applied to an in-memory Bitmap source.
         */
        fun loadAva(iv: ImageView, bitmap: Bitmap?) {

            val options = RequestOptions()
                .timeout(30000)
                .placeholder(R.drawable.placeholder_avatar)
                .centerCrop()
                .override(400, 400)
                .error(R.drawable.placeholder_avatar)

            Glide
                .with(iv.context)
                .setDefaultRequestOptions(options)
                .load(bitmap)
                .into(iv)
        }

        /**
         * The thumbnail request loads previewUrl alongside the main image and is shown until the
         * full image from url arrives.
         */
        fun load(iv: ImageView, url: String?, previewUrl: String) {

            val options = RequestOptions()
                .timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.DATA)

            Glide
                .with(iv.context)
                .setDefaultRequestOptions(options)
                .load(url)
                .thumbnail(Glide.with(iv.context).load(previewUrl))
                .into(iv)
        }

        /**
         * The main request uses the given context, while the thumbnail request uses the view's
         * context.
         */
        fun load(context: Context, iv: ImageView, url: String?, previewUrl: String) {
            val options = RequestOptions()
                    .timeout(30000)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)

            Glide
                    .with(context)
                    .setDefaultRequestOptions(options)
                    .load(url)
                    .thumbnail(Glide.with(iv.context).load(previewUrl))
                    .into(iv)
        }

        /**
         * Only the 30000 ms timeout is set here, so Glide's default disk caching applies to this
         * Uri.
         */
        fun load(iv: ImageView, uri: Uri?) {

            val options = RequestOptions()
                .timeout(30000)

            Glide
                .with(iv.context)
                .setDefaultRequestOptions(options)
                .load(uri)
                .into(iv)
        }
    }
}
