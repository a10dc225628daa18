/*
 * Lets the user pick a photo filter for one picked gallery item and hands the edited result back
 * through a callback. On view creation it reads the listener and the item from the arguments and
 * sets up a horizontal filter list. It then builds one thumbnail per filter from a center-cropped
 * copy of the image and previews the first filter. Tapping a thumbnail applies that filter to a
 * freshly decoded crop and keeps the result in processFilterImage. The toolbar done action saves
 * that bitmap, stores its path on the item, notifies the listener and goes back.
 */
package com.zalnetra.social.ui.main.addPost.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalnetra.extraview.videoeditor.utils.ViewUtils
import com.zalnetra.social.R
import com.zalnetra.social.core.getAppContext
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.putItems
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LongClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderCreateListener
import com.zalnetra.social.ui.base.BaseFolderFragment
import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import com.zalnetra.social.utils.files.utils.FileUtils
import com.zomato.photofilters.FilterPack
import com.zomato.photofilters.utils.ThumbnailItem
import com.zomato.photofilters.utils.ThumbnailsManager

import kotlinx.android.synthetic.main.fragment_image_filter.view.*

class FilterImageEditorFragment : BaseFolderFragment() {


    // Receives the edited item when done is tapped; it stays null when no arguments were passed,
    // so done then notifies nobody.
    private var onPostInsertionEdited: OnPostInsertionEdited? = null
    private var postInsertionGalleryItem = PostInsertionGalleryItem()
    private lateinit var filterAdapter: RecyclerViewAdapter<ThumbnailItem>
    // Last filtered bitmap, replaced on each setPreviewImage call; getFilters sets it once with
    // the first filter before any tap.
    private var processFilterImage: Bitmap? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            onPostInsertionEdited =
                requireArguments().getSerializable("setOnEdit") as OnPostInsertionEdited?
            postInsertionGalleryItem =
                requireArguments().getSerializable("pickedMedia") as PostInsertionGalleryItem

        }

        requireView().rv_filter.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )

        requireView().toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        requireView().toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_done -> {
                    // Saves whatever filter was last previewed, the first one if the user tapped
                    // none.
                    postInsertionGalleryItem.pathEdited = saveEditedImage(processFilterImage)
                    onPostInsertionEdited?.onEdited(postInsertionGalleryItem)
                    onBackPressed()
                    return@setOnMenuItemClickListener true
                }
            }
            return@setOnMenuItemClickListener false
        }

        // Order matters here: getFilters calls filterAdapter.putItems, so calling it before the
        // lateinit adapter is assigned would throw.
        initFilterAdapter()
        getFilters()
    }

    private fun initFilterAdapter() {

        val listener1 = object : ViewHolderCreateListener {
            override
            fun onCreateViewHolder(holder: Any?) {
                (holder as RecyclerViewHolder).run {


                }
            }
        }

        val listener2 = object : LongClickListener {
            override
            fun onLongClick(holder: Any?, position: Int): Boolean {
                (holder as RecyclerViewHolder).run {

                }
                // Returning false leaves long presses unconsumed.
                return false
            }
        }

        val listener3 = object : ViewHolderBindListener {
            override
            fun onBindViewHolder(holder: Any?, position: Int, mutableList: MutableList<Any>?) {
                (holder as RecyclerViewHolder).run {
                    // getItem may return null, in which case the row is left unbound.
                    filterAdapter.getItem(position)?.let {
                        getView<ImageView>(R.id.iv_filter).setImageBitmap(it.image)
                        getView<TextView>(R.id.tv_filter_name).text = it.filter.name
                    }
                }
            }
        }

        val listener4 = object : ClickListener {
            override
            fun onClick(holder: Any?, position: Int) {
                (holder as RecyclerViewHolder).run {
                    filterAdapter.getItem(position)?.let {
                        // Tapping a row swaps both the preview and the bitmap that done will save.
                        setPreviewImage(it)
                    }
                }
            }
        }

        val listener5 = object : LayoutFactory {
            override
            fun getLayoutId(position: Int): Int {
                // Every row uses the same layout whatever its position.
                return R.layout.layout_filter_picked_image_item
            }
        }


        val adapter = RecyclerViewAdapter<ThumbnailItem>(requireContext()).apply {
            setFactory(listener5)
            setListener(listener1)
            setListener(listener2)
            setListener(listener3)
            setListener(listener4)

        }.attach(requireView().rv_filter)

        // The listeners read filterAdapter only when invoked, which happens after this assignment.
        filterAdapter = adapter
    }

    private fun getFilters() {
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(
            FileUtils.getRealPathFromURI(
                requireContext(),
                postInsertionGalleryItem.path
            ), options
        )
        // All thumbnails share this one cropped bitmap; each ThumbnailItem pairs it with a
        // different filter.
        val thumbImage: Bitmap = ViewUtils.getCenterCroppedBitmap(bitmap)

        // ThumbnailsManager keeps a shared list, so earlier thumbnails are cleared before this
        // image's set is queued.
        ThumbnailsManager.clearThumbs()
        val filters = FilterPack.getFilterPack(
            getAppContext())

        for (filter in filters) {
            val tI = ThumbnailItem()
            tI.image = thumbImage
            tI.filter = filter
            ThumbnailsManager.addThumb(tI)
        }

        // processThumbs returns the filtered thumbnails; thumbs[0] throws if the filter pack is
        // empty.
        val thumbs = ThumbnailsManager.processThumbs(context)
        setPreviewImage(thumbs[0])
        filterAdapter.putItems(thumbs)
    }


    // Decodes and crops the source file again on every call, so the chosen filter is applied to a
    // new copy rather than to a thumbnail.
    private fun setPreviewImage(it: ThumbnailItem) {
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(
            FileUtils.getRealPathFromURI(
                requireContext(),
                postInsertionGalleryItem.path
            ), options
        )
        val thumbImage: Bitmap = ViewUtils.getCenterCroppedBitmap(bitmap)
        requireView().iv_filter_preview.setImageBitmap(it.filter.processFilter(thumbImage))
        // The bitmap kept for saving comes from a second processFilter call on the same crop, not
        // from the one shown in the preview.
        processFilterImage = it.filter.processFilter(thumbImage)
    }

    // Maps a loading flag onto the base fragment's showProgress or hideProgress.
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }


    override fun layoutId(): Int = R.layout.fragment_image_filter
}
