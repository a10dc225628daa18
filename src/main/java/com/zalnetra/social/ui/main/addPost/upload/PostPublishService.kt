/*
 * Uploads the media picked for a new post, then publishes the post with the post text, reporting
 * progress in a single notification. Each file upload returns LiveData that is observed against
 * the service's lifecycle, and each success is collected into a shared list. When that list
 * reaches the expected count, publishPost sends the request. Any upload or publish error, and a
 * successful publish, ends with stopSelf, so onDestroy unregisters the broadcast observer and
 * releases the wake lock taken in onCreate.
 */
package com.zalnetra.social.ui.main.addPost.upload

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.PowerManager

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer

import com.zalnetra.social.core.acquirePartialWakeLock
import com.zalnetra.social.core.safeRelease
import com.zalnetra.social.models.posts.PostFile
import com.zalnetra.social.models.posts.PostFileItem
import com.zalnetra.social.models.requests.PublishPostRequest
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

import org.koin.android.ext.android.inject

class PostPublishService : LifecycleService() {

    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    private val postRepository: PostRepository by inject()
    private var postText = ""
    private var uploadFiles: ArrayList<PostInsertionGalleryItem>? = null
    /**
     * Collects successful uploads in the order their results arrive, not the picked order, and is
     * passed unchanged into the publish request.
     */
    private var uploadedFiles = arrayListOf<PostFileItem>()
    /**
     * Expected number of uploads, set before any upload starts so the progress and completion
     * checks have a nonzero divisor.
     */
    private var uploadFilesCnt = 0
    /**
     * Partial wake lock held from onCreate until onDestroy so the uploads can go on while the
     * screen is off.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private val notificationActionsObserver by lazy { PostPublishNotificationActionObserver(this) }

    companion object {
        /**
         * Every notification this service posts uses this one id, so each progress, error or
         * success update replaces the previous one.
         */
        private const val UPLOAD_NOTIFICATION_BASE_ID = 1234
        internal val TAG: String = PostPublishService::class.java.simpleName
    }

    override fun onCreate() {
        super.onCreate()
        wakeLock = acquirePartialWakeLock(this, wakeLock, TAG)
        // Registered here and unregistered in onDestroy, so a matching broadcast can stop the
        // service at any point during uploads.
        notificationActionsObserver.register()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val postMedia = postRepository.getPickedMedia()
        // With nothing picked there is nothing to publish, so the service stops before building
        // any notification.
        if (postMedia.isNullOrEmpty()) {
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
        // Missing intent or extra yields an empty post text rather than null.
        postText = intent?.getStringExtra("post_text_intent_key") ?: ""
        buildNotification()
        uploadFiles(postRepository.getPickedMedia())

        return super.onStartCommand(intent, flags, startId)
    }

    @Synchronized
    private fun shutdownIfThereArentAnyActiveTasks(): Int {
        return START_STICKY
    }

    private fun uploadFiles(postMedia: List<PostInsertionGalleryItem>?) {
        postMedia?.let { files ->
            uploadFilesCnt = files.size
            files.forEach { uploadFile(it) }

            uploadFiles?.let {
                if (it.size == uploadFilesCnt) {
                    publishPost()
                }
            }
        }
    }

    private fun uploadFile(it: PostInsertionGalleryItem) {
        postRepository.uploadPostMedia(it).observe(this, object : Observer<Resource<PostFile>> {
            override fun onChanged(uploadedFile: Resource<PostFile>) {
                if (uploadedFile.fetchStatus.isOnSuccess) {
                    val uploadedPostFile = PostFileItem().apply {
                        contentText = ""
                        postFile = uploadedFile.data
                    }
                    uploadedFiles.add(uploadedPostFile)
                    // Integer percentage of files done, for example 2 of 3 uploaded gives 100 * 2
                    // / 3 = 66.
                    updateNotification(100 * uploadedFiles.size / uploadFilesCnt)
                    // Only the callback that completes the last file triggers publishing, so the
                    // post is sent once with every uploaded file.
                    if (uploadedFiles.size == uploadFilesCnt) publishPost()
                } else if (uploadedFile.fetchStatus.isOnError) {
                    uploadErrorNotification()
                    stopSelf()
                }
            }

        })
    }

    private fun publishPost() {
        val publishPostRequest = PublishPostRequest().apply {
            this.postText = this@PostPublishService.postText
            // The request holds the same list object that upload callbacks add to, not a copy.
            this.postFileItemList = uploadedFiles
        }
        postRepository.publishPost(publishPostRequest)
            .observe(this, object : Observer<Resource<out BaseResponse>> {
                override fun onChanged(response: Resource<out BaseResponse>) {
                    // Only a terminal success or error stops the service; other states leave it
                    // waiting for the next emission.
                    if (response.fetchStatus.isOnSuccess) {
                        onDownloadComplete()
                        stopSelf()
                    } else if (response.fetchStatus.isOnError) {
                        uploadErrorNotification()
                        stopSelf()
                    }
                }

            })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register call in onCreate; the receiver must not
        // outlive the service.
        notificationActionsObserver.unregister()
        if (Build.VERSION.SDK_INT > 26) {
            stopForeground(true)
        }
        safeRelease(wakeLock)
    }

    private fun buildNotification() {
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= 26) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The channel id must equal the one given to the builder below, or the notification
            // has no channel on API 26 and above.
            val defaultNotificationChannel = NotificationChannel("id", "socialchannel", importance)
            defaultNotificationChannel.description = "no sound"
            // Sound, lights and vibration are all off, so repeated progress updates stay silent.
            defaultNotificationChannel.setSound(null, null)
            defaultNotificationChannel.enableLights(false)
            defaultNotificationChannel.lightColor = Color.parseColor("#4F70E9")
            defaultNotificationChannel.enableVibration(false)
            notificationManager?.createNotificationChannel(defaultNotificationChannel)
        }

        notificationBuilder =
            NotificationCompat.Builder(
                this,
                "id"
            ).apply {
                setSmallIcon(com.zalnetra.social.R.drawable.ic_launcher_foreground)
                setContentTitle(getString(com.zalnetra.social.R.string.post_publishing))
                setOngoing(false)
                setContentText(getString(com.zalnetra.social.R.string.post_files_uploading))
                // Starts as a determinate bar from 0 to 100 that updateNotification advances.
                setProgress(100, 0, false)
                setDefaults(0)
                setAutoCancel(true)
            }
        notificationManager?.notify(UPLOAD_NOTIFICATION_BASE_ID, notificationBuilder?.build())

    }

    private fun uploadErrorNotification() {

        // Cancels and re-posts under the same id so the error text shows as a fresh notification.
        notificationManager?.cancel(UPLOAD_NOTIFICATION_BASE_ID)
        // A max of zero removes the progress bar from the notification.
        notificationBuilder?.setProgress(0, 0, false)
        notificationBuilder?.setContentText(getString(com.zalnetra.social.R.string.post_error_while_uploading))
        notificationManager?.notify(
            UPLOAD_NOTIFICATION_BASE_ID,
            notificationBuilder?.build()
        )
    }

    private fun updateNotification(currentProgress: Int) {

        notificationBuilder?.setProgress(100, currentProgress, false)
        // Text reads as the uploading string followed by the percentage, matching the bar value.
        notificationBuilder?.setContentText(getString(com.zalnetra.social.R.string.post_files_uploading) + " : " + currentProgress + "%")
        notificationManager?.notify(UPLOAD_NOTIFICATION_BASE_ID, notificationBuilder?.build())
    }

    private fun onDownloadComplete() {

        // Same cancel-and-repost pattern as the error case, replacing progress with the success
        // message.
        notificationManager?.cancel(UPLOAD_NOTIFICATION_BASE_ID)
        notificationBuilder?.setProgress(0, 0, false)
        notificationBuilder?.setOngoing(false)
        notificationBuilder?.setContentText(getString(com.zalnetra.social.R.string.post_publish_success_descr))
        notificationManager?.notify(
            UPLOAD_NOTIFICATION_BASE_ID,
            notificationBuilder?.build()
        )
    }
}
