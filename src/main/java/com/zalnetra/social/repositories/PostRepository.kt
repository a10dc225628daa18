/*
 * Connects the post screens to the network APIs and to the local SocialDatabase tables. Media
 * picked for a new post is kept in a database table until it is uploaded one file at a time as
 * multipart requests. Feed and liked-post pages are fetched per page number, and each post gets a
 * view type and a parsed date before it is stored. The screens then read those stored rows as
 * paged LiveData. Most other calls go through getNetworkData, which only passes the server result
 * on and stores nothing.
 */
package com.zalnetra.social.repositories

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.zalnetra.social.data.SocialDatabase
import com.zalnetra.social.models.news.LikedNewsPost
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.PostViewType
import com.zalnetra.social.models.news.SurveyUserAnswer
import com.zalnetra.social.models.posts.PostFile
import com.zalnetra.social.models.posts.PostFileType
import com.zalnetra.social.models.posts.report.PostReportType
import com.zalnetra.social.models.requests.PublishPostRequest
import com.zalnetra.social.models.requests.SendCommentRequest
import com.zalnetra.social.models.requests.SendPostReportRequest
import com.zalnetra.social.models.requests.UpdatePostRequest
import com.zalnetra.social.models.responses.LikedNewsResponse
import com.zalnetra.social.models.responses.NewsResponse
import com.zalnetra.social.network.PostApi
import com.zalnetra.social.network.SubscribeApi
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.files.MediaType
import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import com.zalnetra.social.utils.files.utils.FileUtils
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.jetbrains.anko.doAsync

/**
 * database is nullable, and nearly every DAO call below uses ?. so a null database quietly does
 * nothing and returns null; only the two paged builders use !! and throw instead. userRepository
 * is used only to supply the header token for report types.
 */
class PostRepository(
    private val context: Context,
    private val postApi: PostApi,
    private val subscribeApi: SubscribeApi,
    private val database: SocialDatabase?,
    private val userRepository: UserRepository
) {

    /**
     * Used only by the failure log in getNetworkData.
     */
    private val TAG = PostRepository::class.java.simpleName

    /**
     * The picked-media helpers run on the caller's thread, except insertWithDeleteAllPickedMedia.
     * With no database they return null.
     */
    fun insertPickedMedia(postInsertion: PostInsertionGalleryItem) = database?.postInsertionDao()?.insert(postInsertion)
    fun insertPickedMedia(postInsertion: List<PostInsertionGalleryItem>) = database?.postInsertionDao()?.insertAll(postInsertion)
    fun removePickedMedia(postInsertion: PostInsertionGalleryItem) = database?.postInsertionDao()?.removeItem(postInsertion)
    /**
     * Runs on an Anko background thread. Clearing comes before inserting so that afterwards the
     * table holds exactly this one item; in the reverse order the new item would be wiped. The
     * caller gets back the async handle, not the insert result.
     */
    fun insertWithDeleteAllPickedMedia(postInsertion: PostInsertionGalleryItem) = doAsync {
        removeAllPickedMedia()
        insertPickedMedia(postInsertion)
    }

    /**
     * The LiveData variant keeps sending the current picked items as the table changes;
     * getPickedMedia below reads them once.
     */
    fun getPickedMediaAsLiveData() = database?.postInsertionDao()?.getAllAsLiveData()

    fun getPickedMedia() = database?.postInsertionDao()?.getAll()

    fun removeAllPickedMedia() = database?.postInsertionDao()?.removeAll()

    /**
     * Shared wrapper for the plain network calls at the end of the class. saveLoadedData is empty,
     * so a result reaches callers only through the returned Resource LiveData and is never cached.
     * Failures are only logged at debug level under TAG.
     */
    private fun <T> getNetworkData(serviceCall: () -> LiveData<ApiResponse<T>>): LiveData<Resource<T>> {
        return object : NetworkOnlyRepository<T, T>() {

            override fun fetchService() = serviceCall()

            override fun onFetchFailed(error: Throwable) {
                Log.d(TAG, "onFetchFailed : $error")
            }

            override fun saveLoadedData(item: T) { }
        }.asLiveData()
    }

    /**
     * Uploads one picked item. An edited copy (pathEdited) is preferred over the original; the
     * original path is first turned into a real file path with FileUtils.getRealPathFromURI. The
     * file goes in the multipart part named "file". The type, width and height go as text parts,
     * and no preview is sent.
     */
    fun uploadPostMedia(postInsertion: PostInsertionGalleryItem): LiveData<Resource<PostFile>> {

        return object : NetworkOnlyRepository<PostFile, PostFile>() {
            override fun fetchService() =
                if (postInsertion.mediaType == MediaType.IMAGE.ordinal) {
                    postApi.uploadPostMedia(
                        file = if (postInsertion.pathEdited.isNullOrEmpty())
                            FileUtils.getMultipartFromImage(
                                FileUtils.getRealPathFromURI(
                                    context,
                                    postInsertion.path
                                ), "file"
                            ) else
                            FileUtils.getMultipartFromImage(
                                postInsertion.pathEdited,
                                "file"
                            ),
                        previewFile = null,
                        fileType = "IMG".toRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        ),
                        fileWidth = postInsertion.width.toString().toRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        ),
                        fileHeight = postInsertion.height.toString().toRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                    )
                } else {
                    postApi.uploadPostMedia(
                        file = if (postInsertion.pathEdited.isNullOrEmpty())
                            FileUtils.getMultipartFromVideo(
                                FileUtils.getRealPathFromURI(
                                    context,
                                    postInsertion.path
                                ), "file"
                            ) else
                            FileUtils.getMultipartFromVideo(
                                postInsertion.pathEdited,
                                "file"
                            ),
                        previewFile = null,
                        fileType = "VIDEO".toRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        ),
                        fileWidth = postInsertion.width.toString().toRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        ),
                        fileHeight = postInsertion.height.toString().toRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                    )
                }

            /**
             * The returned PostFile is not stored locally; callers must take it from the LiveData
             * result.
             */
            override fun saveLoadedData(item: PostFile) {

            }

            override fun onFetchFailed(error: Throwable) {

            }
        }.asLiveData()
    }

    /**
     * Fetches the report reasons with the user's header token and stores them for
     * getPostReportTypesLocally to observe.
     */
    fun getPostReportTypes() =
        object : NetworkOnlyRepository<List<PostReportType>, List<PostReportType>>() {

            override fun saveLoadedData(item: List<PostReportType>) {
                doAsync {
                    // An empty reply is not written, so report types stored earlier stay as they
                    // were.
                    if (item.isNotEmpty()) {
                        database?.postReportTypesDao()?.insertAll(item)
                    }
                }
            }

            override fun fetchService() =
                postApi.getPostReportTypes(userRepository.getHeaderToken())

            override fun onFetchFailed(error: Throwable) {

            }
        }.asLiveData()


    /**
     * Fetches one feed page, then, on a background thread, gives each post a view type and a date
     * and writes the page into the news post table. Pages are added to what is already stored;
     * clearRetrievedPosts is the only way here to empty that table.
     */
    fun getPostList(newsCurrentPage: Int) =
        object : NetworkOnlyRepository<NewsResponse, NewsResponse>() {
            override fun saveLoadedData(item: NewsResponse) {
                doAsync {
                    item.content?.let { listPost ->
                        listPost.forEach {
                            // View type rules: more than one content item gives
                            // MULTIPLE_ITEMS_VIEW, and a null or empty list gives
                            // EMPTY_ITEMS_VIEW. A single item is judged by its file in the nested
                            // when, and the branches are tried in order.
                            when {
                                !it.contentList.isNullOrEmpty() && it.contentList.size > 1 -> {
                                    it.postViewType = PostViewType.MULTIPLE_ITEMS_VIEW.ordinal
                                }
                                !it.contentList.isNullOrEmpty() && it.contentList.size == 1 -> {
                                    when {
                                        // An image or video with both width and height present
                                        // gets an orientation from ViewUtils. The condition checks
                                        // both values for null, and the !! below relies on that.
                                        it.contentList[0].file?.fileType == PostFileType.IMG.name &&
                                                it.contentList[0].file?.height != null &&
                                                it.contentList[0].file?.width != null ->
                                            it.postViewType =
                                                ViewUtils.calculateNewsPostViewOrientation(
                                                    it.contentList[0].file?.width!!,
                                                    it.contentList[0].file?.height!!,
                                                    PostFileType.IMG.name
                                                )
                                        it.contentList[0].file?.fileType == PostFileType.VIDEO.name &&
                                                it.contentList[0].file?.height != null &&
                                                it.contentList[0].file?.width != null ->
                                            it.postViewType =
                                                ViewUtils.calculateNewsPostViewOrientation(
                                                    it.contentList[0].file?.width!!,
                                                    it.contentList[0].file?.height!!,
                                                    PostFileType.VIDEO.name
                                                )
                                        // An image with neither dimension gets a square view. An
                                        // image with only one dimension falls through to else: for
                                        // example width 1080 with height null gives
                                        // EMPTY_ITEMS_VIEW.
                                        it.contentList[0].file?.fileType == PostFileType.IMG.name &&
                                                it.contentList[0].file?.height == null &&
                                                it.contentList[0].file?.width == null ->
                                            it.postViewType = PostViewType.SQUARE_IMAGE_VIEW.ordinal
                                        // Reached for a video only when at least one dimension is
                                        // null, because the earlier branch takes the case with
                                        // both present. Both missing gives SQUARE_VIDEO_VIEW;
                                        // exactly one missing gives EMPTY_ITEMS_VIEW.
                                        it.contentList[0].file?.fileType == PostFileType.VIDEO.name ->
                                            if (it.contentList[0].file?.height == null &&
                                                it.contentList[0].file?.width == null
                                            )
                                                it.postViewType =
                                                    PostViewType.SQUARE_VIDEO_VIEW.ordinal
                                            else
                                                it.postViewType =
                                                    PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                        else -> it.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                    }
                                }
                                else -> it.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                            }
                            // A new formatter is built for each post, so no SimpleDateFormat
                            // instance is shared between background threads. A null createdAt
                            // falls back to DateUtil.currentServerDate. Text that does not start
                            // with the pattern makes parse throw ParseException, which stops the
                            // rest of the page from being stored.
                            it.date = SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss",
                                Locale.getDefault()
                            ).parse(it.createdAt ?: DateUtil.currentServerDate)
                        }
                        // Inserted only after every post in the page has its view type and date,
                        // so the stored rows always carry both.
                        database?.newsPostDao()?.insertAll(listPost)
                    }
                }
            }

            override fun fetchService() = postApi.getAllPost(newsCurrentPage)

            override fun onFetchFailed(error: Throwable) {

            }
        }.asLiveData()

    /**
     * Same flow as getPostList, but for the user's liked posts, stored through likedPostDao. The
     * classification rules are a copy of those in getPostList, so a change to one must be made in
     * both.
     */
    fun getMyLikedPostList(likedPostCurrentPage: Int) =
        object : NetworkOnlyRepository<LikedNewsResponse, LikedNewsResponse>() {
            override fun saveLoadedData(item: LikedNewsResponse) {
                doAsync {
                    item.content?.let { listPost ->
                        listPost.forEach {
                            when {
                                !it.contentList.isNullOrEmpty() && it.contentList.size > 1 -> {
                                    it.postViewType = PostViewType.MULTIPLE_ITEMS_VIEW.ordinal
                                }
                                !it.contentList.isNullOrEmpty() && it.contentList.size == 1 -> {
                                    when {
                                        it.contentList[0].file?.fileType == PostFileType.IMG.name &&
                                                it.contentList[0].file?.height != null &&
                                                it.contentList[0].file?.width != null ->
                                            it.postViewType =
                                                ViewUtils.calculateNewsPostViewOrientation(
                                                    it.contentList[0].file?.width!!,
                                                    it.contentList[0].file?.height!!,
                                                    PostFileType.IMG.name
                                                )
                                        it.contentList[0].file?.fileType == PostFileType.VIDEO.name &&
                                                it.contentList[0].file?.height != null &&
                                                it.contentList[0].file?.width != null ->
                                            it.postViewType =
                                                ViewUtils.calculateNewsPostViewOrientation(
                                                    it.contentList[0].file?.width!!,
                                                    it.contentList[0].file?.height!!,
                                                    PostFileType.VIDEO.name
                                                )
                                        it.contentList[0].file?.fileType == PostFileType.IMG.name &&
                                                it.contentList[0].file?.height == null &&
                                                it.contentList[0].file?.width == null ->
                                            it.postViewType = PostViewType.SQUARE_IMAGE_VIEW.ordinal
                                        it.contentList[0].file?.fileType == PostFileType.VIDEO.name ->
                                            if (it.contentList[0].file?.height == null &&
                                                it.contentList[0].file?.width == null
                                            )
                                                it.postViewType =
                                                    PostViewType.SQUARE_VIDEO_VIEW.ordinal
                                            else
                                                it.postViewType =
                                                    PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                        else -> it.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                    }
                                }
                                else -> it.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                            }
                            it.date = SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss",
                                Locale.getDefault()
                            ).parse(it.createdAt ?: DateUtil.currentServerDate)
                        }
                        // As with the feed, pages are added to what is stored;
                        // clearRetrievedLikedPosts removes them.
                        database?.likedPostDao()?.insertAll(listPost)
                    }
                }
            }

            override fun fetchService() = postApi.getMyLikedPosts(likedPostCurrentPage)

            override fun onFetchFailed(error: Throwable) {}
        }.asLiveData()

    /**
     * Pages through the stored feed in the DAO's date order. Pages hold 20 rows, and the next page
     * is loaded when the user is within 10 rows of the loaded edge. Placeholders let the list
     * report its full size before rows are loaded, and load key 0 starts at the first row. A null
     * database throws a NullPointerException here.
     */
    fun getPostsLocally() =
        LivePagedListBuilder<Int, NewsPost>(
            database?.newsPostDao()?.getAllSortedByDate()!!, PagedList.Config.Builder()
                .setPageSize(20)
                .setPrefetchDistance(10)
                .setEnablePlaceholders(true)
                .build()
        )
            .setInitialLoadKey(0)
            .build()


    /**
     * Same paging setup for liked posts, using the DAO's getAllAsDefault ordering; it also throws
     * when the database is null.
     */
    fun getMyLikedPostsLocally() =
        LivePagedListBuilder<Int, LikedNewsPost>(
            database?.likedPostDao()?.getAllAsDefault()!!, PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPageSize(20)
                .setPrefetchDistance(10)
                .build()
        )
            .setInitialLoadKey(0)
            .build()

    /**
     * The local delete, clear, update and lookup helpers below run on the caller's thread and
     * return null or do nothing when the database is null.
     */
    fun deleteLikedPostLocally(likedPost: LikedNewsPost) = database?.likedPostDao()?.removeItem(likedPost)

    fun clearRetrievedLikedPosts() {
        database?.likedPostDao()?.removeAll()
    }

    /**
     * Writes through the DAO's insert; whether an existing row with the same key is replaced
     * depends on how that DAO declares insert.
     */
    fun updateRetrievedPost(newsPost: NewsPost) {
        database?.newsPostDao()?.insert(newsPost)
    }

    fun clearRetrievedPosts() {
        database?.newsPostDao()?.removeAll()
    }

    fun getPostByIdLocally(id: Long) = database?.newsPostDao()?.getItem(id)

    fun getLikedPostByIdLocally(id: Long) = database?.likedPostDao()?.getItem(id)

    /**
     * Emits whatever getPostReportTypes has stored, and emits again each time a non-empty list is
     * saved.
     */
    fun getPostReportTypesLocally() = database?.postReportTypesDao()?.getAllAsLiveData()

    /**
     * Every call from here to the end goes through getNetworkData. None of them changes the local
     * tables, so liking, deleting or updating a post does not change the stored feed until it is
     * written back, for example with updateRetrievedPost.
     */
    fun sendPostReport(sendPostReportRequest: SendPostReportRequest) = getNetworkData { postApi.sendPostReport(sendPostReportRequest) }

    fun publishPost(publishPostRequest: PublishPostRequest) = getNetworkData { postApi.publishPost(publishPostRequest) }

    fun getPostById(postId: Long) = getNetworkData { postApi.getPostById(postId) }

    fun getPostsByUserId(userId: Long, page: Int) = getNetworkData { postApi.getPostsByUserId(userId, page) }

    fun getPostComments(postId: Long, page: Int) = getNetworkData { postApi.getPostCommentsById(postId, page) }

    fun sendPostComment(sendCommentRequest: SendCommentRequest) = getNetworkData { postApi.commentPost(sendCommentRequest) }

    /**
     * likePost and dislikePost are separate endpoints; neither checks the current like state
     * before sending.
     */
    fun likePost(postId: Long) = getNetworkData { postApi.likePost(postId) }

    fun deletePost(postId: Long) = getNetworkData { postApi.deletePost(postId) }

    fun updatePost(request: UpdatePostRequest) = getNetworkData { postApi.updatePost(request) }

    fun dislikePost(postId: Long) = getNetworkData { postApi.dislikePost(postId) }

    fun getPostLikesList(postId: Long, page: Int) = getNetworkData { postApi.getPostLikes(postId, page) }

    fun getMyPostList(postsPage: Int) = getNetworkData { postApi.getMyPosts(postsPage) }

    /**
     * Subscriptions use subscribeApi, the only calls here that do not use postApi.
     */
    fun subscribeToUser(profileId: Long) = getNetworkData { subscribeApi.subscribe(profileId) }

    fun unSubscribeToUser(profileId: Long) = getNetworkData { subscribeApi.unSubscribe(profileId) }

    fun getAdvertisementAnswerList(postId: Long) = getNetworkData { postApi.getAdvertisementAnswerList(postId) }

    /**
     * A null surveyUserAnswer is passed to the API unchanged.
     */
    fun saveAdvertUserAnswer(surveyUserAnswer: SurveyUserAnswer?) = getNetworkData { postApi.saveAdvertSurvey(surveyUserAnswer) }
}
