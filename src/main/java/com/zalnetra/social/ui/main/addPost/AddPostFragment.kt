/*
 * Runs the add-post screen: a pager with a gallery page and a shared camera page, behind a panel
 * that asks for storage, camera and audio permissions. Once those are granted, the pager, the
 * three bottom tab listeners and the picked-media observer are set up. Each picked-media update
 * replaces a local copy of the list, and that copy decides whether the toolbar shows a Next
 * action. Next, or the camera page reporting a taken item, navigates to the refactor screen. The
 * bottom bar is hidden while this fragment exists and is restored in onDestroy, which also clears
 * the picked media.
 */
package com.zalnetra.social.ui.main.addPost

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_add_post.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class AddPostFragment : BaseFragment() {

    private lateinit var navController: NavController
    /**
     * Created in onViewCreated. onBackPressed and the photo and video tabs reach the camera page
     * through it, so they depend on the view having been created.
     */
    private lateinit var adapter: AddPostViewPagerAdapter
    /**
     * Local mirror of the latest picked-media list from the view model, replaced wholesale on each
     * update; only whether it is empty is read here.
     */
    private var pickedMediaFiles: ArrayList<PostInsertionGalleryItem> = ArrayList()

    private val addPostViewModel: AddPostViewModel by viewModel()
    override fun layoutId(): Int = R.layout.fragment_add_post

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Hides the shared bottom bar while this screen is open; onDestroy shows it again.
        bottomBarVisibility(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()

        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The listener lets the camera page jump straight to the refactor screen, the same
        // destination as the Next menu item.
        adapter = AddPostViewPagerAdapter(requireActivity(), object : OnMediaTakenListener{
            override fun onMediaTaken() {
                navigateToRefactorMediaItems()
            }

        })
        child_view_pager.apply {
            // With swiping off, the page changes only through setCurrentItem calls from the tabs.
            // A limit of 3 keeps off-screen pages alive.
            isUserInputEnabled = false
            offscreenPageLimit = 3
        }

        // If the four permissions are not all held, the permission panel is shown and the pager
        // gets no adapter until a later result grants them.
        if (!hasPermission(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE,
                CAMERA,
                RECORD_AUDIO
            )
        )
            handlePermissions()
        else initMediaView()
    }

    private fun observePickedMedia() {
        addPostViewModel.getPickedMediaPostAsLiveData()?.observe(viewLifecycleOwner,
            Observer {
                // Null updates are skipped, which leaves the previous list and toolbar state as
                // they were.
                if (it != null) {
                    pickedMediaFiles.clear()
                    pickedMediaFiles.addAll(it)
                    checkPickedMedia()
                }
            })
    }

    private fun addPickedMediaList(pickedMediaFiles: List<PostInsertionGalleryItem>) {
        addPostViewModel.addPickedMedia(pickedMediaFiles)
    }

    private fun cleanPickedMedia() {
        addPostViewModel.cleanPickedMediaPost()
    }

    private fun checkPickedMedia() {
        // An empty list removes the Next action, and one or more items show it.
        if (pickedMediaFiles.isEmpty())
            clearMenu()
        else setToolbarNextMenu()
    }

    // Photo and video modes share the camera page at index 1
    @SuppressLint("ResourceAsColor")
    private fun resetBottomItems(position: Int) {
        // Tabs map as 0 gallery, 1 photo and 2 video, and the photo and video tabs also set the
        // camera's capture mode. This also runs from the page callback, so a tap that changes the
        // page can run it twice.
        when (position) {
            0 -> {
                child_view_pager.setCurrentItem(0, true)

                resetBottomMenuTextColors()
                tv_media.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                resetToolbar(position)
            }
            1 -> {
                // setCurrentItem is skipped when the camera page is already showing, so switching
                // between photo and video changes only the mode and the text colours.
                if (child_view_pager.currentItem != 1)
                    child_view_pager.setCurrentItem(1, true)
                resetBottomMenuTextColors()
                tv_photo.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                adapter.postImageCameraFragment.isVideoRecording(false)

                resetToolbar(position)
            }
            2 -> {
                if (child_view_pager.currentItem != 1)
                    child_view_pager.setCurrentItem(1, true)
                resetBottomMenuTextColors()
                tv_video.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                adapter.postImageCameraFragment.isVideoRecording(true)

                resetToolbar(position)
            }

        }
    }

    private fun resetToolbar(position: Int) {
        // Gallery keeps the bottom bar visible and shows Next depending on picked media. The
        // camera modes clear the menu and make bottom_view INVISIBLE, which keeps its layout
        // space.
        when (position) {
            0 -> {
                toolbar.title = getString(R.string.gallery)
                checkPickedMedia()
                bottom_view.visibility = View.VISIBLE
            }
            1 -> {
                toolbar.title = getString(R.string.photo)
                clearMenu()
                bottom_view.visibility = View.INVISIBLE
            }
            2 -> {
                toolbar.title = getString(R.string.video)
                clearMenu()
                bottom_view.visibility = View.INVISIBLE
            }
        }
    }

    private fun setToolbarNextMenu() {
        // Clearing first stops the menu from being inflated twice, since this runs on every
        // non-empty picked-media update.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_next)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_next -> {
                    navigateToRefactorMediaItems()
                    true
                }
                else -> false
            }
        }
    }

    private fun initMediaView() {
        cl_permissions.visibility = View.GONE
        // The adapter is attached here and not in onViewCreated, so the pages are only shown once
        // permissions are granted.
        child_view_pager.adapter = adapter
        child_view_pager.setCurrentItem(0, true)
        // Selecting a page reapplies the tab state for that index, which keeps the text colours,
        // the toolbar and the camera mode in step with the pager.
        child_view_pager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                resetBottomItems(position)
                super.onPageSelected(position)
            }
        })
        observePickedMedia()
        tv_media.setOnClickListener {
            resetBottomItems(0)
        }
        tv_photo.setOnClickListener {
            resetBottomItems(1)
        }
        tv_video.setOnClickListener {
            resetBottomItems(2)
        }
    }

    private fun handlePermissions() {
        cl_permissions.visibility = View.VISIBLE
        // Only the button starts the request, so the panel stays until the user acts.
        btn_give_permission.setOnClickListener {
            request(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE,
                CAMERA,
                RECORD_AUDIO
            )
        }
    }

    /**
     * Uses navController set in onViewCreated, so this must not run before the view exists.
     */
    fun navigateToRefactorMediaItems() {
        navController.navigate(R.id.action_postAddFragment_to_postItemsRefactorFragment)
    }

    override fun onBackPressed() {
        // Stops any camera recording before leaving the screen.
        adapter.postImageCameraFragment.stopRecordFunction()
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Each result is sorted into granted or denied by its position. requestCode is not
        // checked.
        val grantedPermissions: ArrayList<String> = ArrayList()
        val deniedPermissions: ArrayList<String> = ArrayList()
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissions[i]?.let { deniedPermissions.add(it) }
            } else {
                permissions[i]?.let { grantedPermissions.add(it) }
            }
        }
        // The view opens only if every requested permission was granted. For example, with four
        // requested and three granted, 3 ≠ 4 and the panel stays. An empty result also goes to the
        // denied branch.
        if (grantResults.isNotEmpty() && grantedPermissions.size == permissions.size)
            initMediaView()
        else {
            handlePermissions()
            notify(R.string.permission_denied)
        }
    }

    private fun clearMenu() {
        toolbar.menu.clear()
    }

    fun showPickLimit() {
        // The safe call allows for the view being absent when this is called. INVISIBLE keeps the
        // label's layout space.
        tv_text_limit?.visibility = View.VISIBLE
    }

    fun hidePickLimit() {
        tv_text_limit?.visibility = View.INVISIBLE
    }

    private fun resetBottomMenuTextColors() {
        tv_media.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSilverChalice))
        tv_photo.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSilverChalice))
        tv_video.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSilverChalice))
    }

    override fun onDestroy() {
        // Restores the bottom bar and asks the view model to clear the picked media, so leaving
        // the screen drops the selection.
        bottomBarVisibility(true)
        cleanPickedMedia()
        super.onDestroy()
    }

    /**
     * Passed to the pager adapter; this fragment answers onMediaTaken by opening the refactor
     * screen.
     */
    interface OnMediaTakenListener {
        fun onMediaTaken()
    }

    companion object {
        @JvmStatic
        fun newInstance() = AddPostFragment()
    }
}
