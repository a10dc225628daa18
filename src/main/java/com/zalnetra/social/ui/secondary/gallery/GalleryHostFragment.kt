/*
 * Hosts a swipe-disabled ViewPager2 whose pages are switched only through the tv_media and
 * tv_photo tabs, which route through resetBottomItems to move the pager, recolor the tabs and
 * retitle the toolbar. Before the pager gets its adapter, four permissions are checked; if any is
 * missing, the cl_permissions panel is shown and its button requests them, and
 * onRequestPermissionsResult either builds the media view or shows the panel again. A pick
 * reported through GalleryImagePicked is stored in the activity-shared GalleryViewModel before the
 * fragment goes back, and onDestroy posts closeBottomBar to that same model.
 */
package com.zalnetra.social.ui.secondary.gallery

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.files.model.MediaFile
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class GalleryHostFragment : BaseFragment(), GalleryImagePicked {
    /**
     * Built in onViewCreated before the permission check, so initMediaView can attach it either
     * immediately or after a later grant.
     */
    private lateinit var adapter: GalleryHostAdapter
    /**
     * Koin's getSharedViewModel returns the model scoped to the host activity, so a picked photo
     * stored here outlives this fragment; the lazy initializer runs on first use from the main
     * thread.
     */
    private val galleryHostViewModel: GalleryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<GalleryViewModel>()
    }
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Runs before super inflates the layout from layoutId().
        bottomBarVisibility(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // With swiping off, page changes come only from setCurrentItem calls in initMediaView and
        // resetBottomItems.
        requireView().findViewById<ViewPager2>(R.id.vp_gallery_host).isUserInputEnabled = false

        // Keeps up to two pages on either side of the current one alive, so switching tabs does
        // not recreate them.
        requireView().findViewById<ViewPager2>(R.id.vp_gallery_host).offscreenPageLimit = 2

        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                onBackPressed()
            }
        adapter = GalleryHostAdapter(this, this)

        // All four permissions must already be held to skip the panel; missing even one shows it.
        if (!hasPermission(
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE,
                    CAMERA,
                    RECORD_AUDIO
            )
        ) {
            handlePermissions()
        } else {
            initMediaView()
        }
    }

    private fun handlePermissions() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_permissions).visibility =
                View.VISIBLE
        // setOnClickListener replaces any earlier listener, so calling handlePermissions again
        // after a denial does not stack duplicate requests.
        requireView().findViewById<Button>(R.id.btn_give_permission).setOnClickListener {
            request(
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE,
                    CAMERA,
                    RECORD_AUDIO
            )
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        val permission = ArrayList<String>()
        val notPermission = ArrayList<String>()
        // Splits results by index; permissions[i] is the name whose outcome is grantResults[i].
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissions[i]?.let {
                    notPermission.add(
                            it
                    )
                }
            } else permissions[i]?.let {
                permission.add(
                        it
                )
            }
        }
        // Only a full grant opens the gallery: for example, if three of four are granted,
        // permission.size is 3, not 4, so the panel returns with a notice. An empty grantResults,
        // as when the request is interrupted, also takes the else branch.
        if (grantResults.isNotEmpty() && permission.size == permissions.size) {
            initMediaView()
        } else {
            handlePermissions()
            notify(R.string.permission_denied)
        }
    }

    override fun layoutId(): Int = R.layout.fragment_gallery_host


    /**
     * Hides the panel first so the pager, now given its adapter, becomes the visible content.
     */
    private fun initMediaView() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_permissions).visibility =
                View.GONE
        requireView().findViewById<ViewPager2>(R.id.vp_gallery_host).adapter = adapter
        requireView().findViewById<ViewPager2>(R.id.vp_gallery_host).setCurrentItem(0, true)
        requireView().findViewById<ViewPager2>(R.id.vp_gallery_host)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Keeps tab colors and the toolbar title in step with the pager, whichever call
                // changed the page.
                override fun onPageSelected(position: Int) {
                    resetBottomItems(position)
                    super.onPageSelected(position)
                }
            })
        // Tab positions: 0 is media, 1 is photo, matching the cases in resetBottomItems and
        // resetToolbar.
        requireView().findViewById<AppCompatTextView>(R.id.tv_media).setOnClickListener {
            resetBottomItems(0)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_photo).setOnClickListener {
            resetBottomItems(1)
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onDestroy() {
        // Restores the bottom bar hidden in onCreateView, then signals observers of the shared
        // model; postValue delivers on the main thread later, not synchronously.
        bottomBarVisibility(true)
        galleryHostViewModel.closeBottomBar.postValue(true)
        super.onDestroy()
    }

    private fun resetBottomItems(position: Int) {
        // Any position other than 0 or 1 changes nothing.
        when (position) {
            0 -> {
                requireView().findViewById<ViewPager2>(R.id.vp_gallery_host)
                    .setCurrentItem(0, true)
                // Resets both tabs to the inactive color before whitening the selected one, so
                // exactly one tab is highlighted.
                resetBottomMenuTextColors()
                requireView().findViewById<AppCompatTextView>(R.id.tv_media)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                resetToolbar(position)
            }
            1 -> {
                requireView().findViewById<ViewPager2>(R.id.vp_gallery_host)
                    .setCurrentItem(1, true)
                resetBottomMenuTextColors()
                requireView().findViewById<AppCompatTextView>(R.id.tv_photo)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                resetToolbar(position)
            }
        }
    }

    private fun resetToolbar(position: Int) {
        when (position) {
            0 -> {
                requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.gallery)
            }
            1 -> {
                requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.photo)
            }
        }
    }

    private fun resetBottomMenuTextColors() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_media)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSilverChalice))
        requireView().findViewById<AppCompatTextView>(R.id.tv_photo)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSilverChalice))
    }

    /**
     * A null pick still leaves the screen but leaves pickedPhoto untouched; a non-null pick is
     * posted before going back, so an observer on the previous screen receives it.
     */
    override fun onGalleryPicked(mediaFile: MediaFile?) {
        mediaFile?.let {
            galleryHostViewModel.setPickedPhoto(it)
        }
        onBackPressed()
    }
}
