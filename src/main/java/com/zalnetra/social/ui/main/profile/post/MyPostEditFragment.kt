/*
 * Lets the user edit the text of one of their posts. On view creation it reads the post id, loads
 * that post through the view model, and fills the text field and a horizontal, page-snapping list
 * of the post's media. The done menu action then sends an update request built from the edited
 * text plus the id and media list of the loaded post. The loaded post is kept in newsPost, which
 * is what observeUpdate reads, so an update sent before loading finishes carries the values of a
 * fresh NewsPost(). Empty text blocks the update and shows an error on the input layout. A
 * successful update opens a single-button dialog whose press closes the screen.
 */
package com.zalnetra.social.ui.main.profile.post

import com.zalnetra.social.BuildConfig
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.NewsPostFileItem
import com.zalnetra.social.models.requests.UpdatePostRequest
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItems
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.files.MediaType

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_edit_my_post.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MyPostEditFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    /**
     * The lazy has no locking and is first resolved by observeGetPost during onViewCreated.
     */
    private val myPostEditViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<MyPostEditViewModel>()
    }

    /**
     * Keeps 0 only when the fragment has no arguments bundle, and that value is then passed to
     * getPost.
     */
    private var postId: Long = 0
    private lateinit var postsEditAdapter: RecyclerViewAdapter<NewsPostFileItem>
    /**
     * Replaced only by a successful load with non-null data; its id and contentList go into the
     * update request unchanged.
     */
    private var newsPost = NewsPost()

    override fun layoutId() = R.layout.fragment_edit_my_post

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeGetPost, because the load callback calls addItems on the lateinit
        // adapter, which would throw if the adapter were not yet assigned.
        initViews()
        // newInstance and the navigation graph both pass the id in the arguments, and a bundle
        // without "postId" yields 0. When there are no arguments at all, the field value is kept.
        arguments?.getLong("postId", 0L)?.let {
            postId = it
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_done -> {
                    // The same empty-text error as the live validation below, shown again here so
                    // that tapping done on an empty field also shakes the layout and stops the
                    // request.
                    if (et_post_edt.text.isNullOrEmpty()) {
                        yoYoAnimation(tl_post_edt_layout)
                        tl_post_edt_layout.error = getString(R.string.post_message)
                        tl_post_edt_layout.isErrorEnabled = true
                    } else {
                        observeUpdate()
                    }
                    // Returning true marks the done action as handled; any other item returns
                    // false so other menu handling can take it.
                    true
                }
                else -> false
            }
        }
        et_post_edt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Re-validates after every edit: clearing the field shakes the layout and shows the
            // error, and typing anything clears the error again.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (s.toString().isEmpty()) {
                        yoYoAnimation(tl_post_edt_layout)
                        tl_post_edt_layout.error = getString(R.string.post_message)
                        tl_post_edt_layout.isErrorEnabled = true
                    } else {
                        tl_post_edt_layout.error = ""
                        tl_post_edt_layout.isErrorEnabled = false
                    }
                }
            }
        })

        // By this point postId holds the argument value, or 0 when the bundle lacks the key.
        observeGetPost(postId)
    }

    private fun initViews() {
        rv_media_edit.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // PagerSnapHelper throws IllegalStateException when the RecyclerView already has an
        // OnFlingListener, so it is attached only when none is set.
        if (rv_media_edit?.onFlingListener == null) {
            PagerSnapHelper().attachToRecyclerView(rv_media_edit)
        }
        postsEditAdapter =
            RecyclerViewAdapter<NewsPostFileItem>(requireContext())
                .apply {
                    setFactory(object : LayoutFactory {
                        // Every position uses the same row layout, so the adapter has a single
                        // view type.
                        override fun getLayoutId(position: Int): Int {
                            return R.layout.layout_post_edit_field_item
                        }

                    })
                    setListener(object : ViewHolderBindListener {
                        override fun onBindViewHolder(
                            viewHolder: Any?,
                            position: Int,
                            payloads: List<Any>?
                        ) {
                            (viewHolder as RecyclerViewHolder).apply {
                                val item = postsEditAdapter.getItem(position)
                                // The type is compared against the enum constant's name string.
                                // Videos load a thumbnail through Glide, capped at 450 by 450 with
                                // a cross-fade, while every other or null type loads through Coil.
                                if (item.file?.fileType == MediaType.VIDEO.name) {
                                    Glide.with(viewHolder.getView<ImageView>(R.id.iv_post_edt))
                                        .load(BuildConfig.FILES_BASE_URL + item.file?.url)
                                        .override(450, 450)
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(viewHolder.getView<ImageView>(R.id.iv_post_edt))
                                    getView<AppCompatTextView>(R.id.tv_post_edt_title).text =
                                        this@MyPostEditFragment.getString(R.string.change_video)
                                } else {
                                    getView<ImageView>(R.id.iv_post_edt).load(
                                        BuildConfig.FILES_BASE_URL + item.file?.url
                                    )
                                    getView<AppCompatTextView>(R.id.tv_post_edt_title).text =
                                        this@MyPostEditFragment.getString(R.string.change_photo)
                                }
                                // Changing media is not implemented; the button only shows a
                                // notice.
                                getView<LinearLayout>(R.id.ll_change_media).setOnClickListener {
                                    this@MyPostEditFragment.notify(it.context.getString(R.string.coming_soon))
                                }
                            }
                        }
                    })
                }.attach(rv_media_edit)
    }

    private fun observeUpdate() {
        val updatePostRequest = UpdatePostRequest()
        updatePostRequest.id = newsPost.id
        // The text is trimmed before sending, so leading and trailing whitespace never reaches the
        // request.
        updatePostRequest.postText = et_post_edt.text.toString().trim()
        updatePostRequest.postFileItemList = newsPost.contentList
        // Progress is shown until the observer sees success or error; the loading and last states
        // leave it as it is.
        setLoading(true)
        myPostEditViewModel.updatePost(updatePostRequest)
            .observe(viewLifecycleOwner, Observer {
                when {
                    it.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        // The dialog is the only success feedback; leaving the screen happens when
                        // its button is pressed, through onClick.
                        showPostPublishedDialog()
                    }
                    it.fetchStatus.isOnLoading -> {

                    }
                    it.fetchStatus.isOnLast -> {

                    }
                    it.fetchStatus.isOnError -> {
                        setLoading(false)
                    }
                }
            })
    }

    private fun observeGetPost(id: Long) {
        setLoading(true)
        // The observer is bound to viewLifecycleOwner, so results that arrive after the view is
        // destroyed are not delivered.
        myPostEditViewModel.getPost(id).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    it.data?.let { res ->
                        newsPost = res
                    }
                    // Uses the emission's data directly, so the field is filled even when newsPost
                    // was not replaced.
                    et_post_edt.setText(it.data?.postText)
                    it.data?.contentList?.let {
                        // Appends the post's media to the adapter's current items.
                        postsEditAdapter.addItems(it)
                    }
                }
                it.fetchStatus.isOnLoading -> {
                }
                it.fetchStatus.isOnLast -> {
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                }
            }
        })
    }

    /**
     * Both buttons close the screen, since which one was pressed is ignored.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        onBackPressed()
    }

    private fun showPostPublishedDialog() {
        OptionsDialogFragment.newInstance(
            getString(R.string.post_update_successfully),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        ).apply {
            // show() commits a fragment transaction instead of displaying at once, so the selector
            // set on the next line is already in place before any button can be pressed.
            show(this@MyPostEditFragment.requireActivity().supportFragmentManager, "PostUpdatedDialog")
            setSelector(this@MyPostEditFragment)
        }
    }

    private fun setLoading(show: Boolean) {
        // Delegates to the progress display inherited from BaseFragment.
        if (show) showProgress() else hideProgress()
    }

    companion object {
        /**
         * Creates the fragment for editing the post with the given id.
         */
        fun newInstance(postId: Long): MyPostEditFragment {
            val detailNewsFragment = MyPostEditFragment()
            // Stored in the arguments, so a fragment the system recreates edits the same post.
            detailNewsFragment.arguments = bundleOf("postId" to postId)
            return detailNewsFragment
        }
    }
}
