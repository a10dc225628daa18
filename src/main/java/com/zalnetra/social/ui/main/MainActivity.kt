/*
 * Hosts the main screen: a bottom navigation bar with five navigation graphs, a chat socket that
 * the view model connects in onStart and disconnects in onStop, and observers that, if the network
 * is reachable at creation, start first-page loads of posts, interests, liked posts and categories
 * and watch the full profile. EventBus registration uses the same start/stop window, so a
 * SessionExpiredEvent reaches this activity only while it is started. That event shows a
 * single-button dialog, and its selector callback, onClick, logs out through the view model and
 * opens AuthActivity on a cleared task. Contacts are synced only when both contact permissions are
 * already granted.
 */
package com.zalnetra.social.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnetra.social.R
import com.zalnetra.social.models.events.ControlButtonsEvent
import com.zalnetra.social.models.events.SessionExpiredEvent
import com.zalnetra.social.ui.main.auth.AuthActivity
import com.zalnetra.social.ui.main.mainnavigation.setupWithNavController
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity(), OptionsDialogFragment.OptionsDialogSelector {

    /**
     * Holds the selected tab's controller. setupBottomNavigationBar sets it, and
     * onSupportNavigateUp reads it, returning false while the field or its value is null.
     */
    private var currentNavController: LiveData<NavController>? = null
    private val mainViewModel: MainViewModel by viewModel()

    companion object {

        init {
            // Runs when the companion object is initialised, so the native library is loaded
            // before any instance of the activity exists.
            System.loadLibrary("NativeImageProcessor")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // On a fresh start the bar is built here; after recreation it is built in
        // onRestoreInstanceState instead, so each instance builds it once.
        if (savedInstanceState == null) {
            setupBottomNavigationBar()
        }

        // Connectivity is checked only once, at creation; when offline, none of these loads or
        // observers are set up, and nothing in this activity retries them later.
        if (AppUtils.isNetworkConnected(this)) {
            observeFullProfile()
            observePosts()
            observeInterests()
            observeLikedPosts()
            observeInterestCategories()
            observeSocketConnectSuccess()
            observeSocketConnectError()
        }

        // The permissions are only checked, never requested here, so contacts are not read on any
        // run where either permission is missing.
        if (hasPermissions()) {
            observeContacts()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so events are received and the socket is connected only while the
        // activity is started.
        EventBus.getDefault().register(this)
        mainViewModel.connectToChatSocket()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        mainViewModel.disConnectToChatSocket()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        setupBottomNavigationBar()
    }

    private fun setupBottomNavigationBar() {
        val navGraphIds = listOf(
            R.navigation.main_news_nav_graph,
            R.navigation.main_interests_dating_host_nav_graph,
            R.navigation.main_chat_nav_graph,
            R.navigation.main_notifications_nav_graph,
            R.navigation.main_profile_nav_graph
        )

        // Setup the bottom navigation view with a list of navigation graphs
        val controller = findViewById<BottomNavigationView>(R.id.mainBottomBar).setupWithNavController(
            navGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = R.id.nav_host_container,
            intent = intent
        )
        this.currentNavController = controller
    }

    /**
     * Delivered on the main thread because it shows a dialog, once: while it shows, further refused
     * calls add no copy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionExpiredEvent(event: SessionExpiredEvent) {
        if (supportFragmentManager.findFragmentByTag("session_expired") != null) return
        val optionDialog = OptionsDialogFragment.newInstance(
            getString(R.string.session_expired_re_login_err),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        // Shown now, not on a later commit, so the check above finds it for the next event.
        optionDialog.showNow(supportFragmentManager, "session_expired")
        // Makes this activity the dialog's selector, so the dialog's button press arrives in
        // onClick below.
        optionDialog.setSelector(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        return currentNavController?.value?.navigateUp() ?: false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, every back press broadcasts a ControlButtonsEvent with
        // 0 to the other subscribers.
        EventBus.getDefault().post(ControlButtonsEvent(0))
    }

    /**
     * Called by the session-expired dialog. A negative answer does nothing here, and the user
     * stays on this screen.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        if (isPositiveClicked) {
            mainViewModel.logOut()
            val intent = Intent(this, AuthActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes this activity and the rest of its task, so
            // pressing back from the auth screen cannot return here after logout.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    private fun hasPermissions(): Boolean {
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        for (permission in permissions) {
            // Returns false at the first permission that is not granted, and true only when both
            // are granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    private fun observeContacts() {
        val contentResolver = this.contentResolver
        mainViewModel.getContacts(contentResolver).observe(this, Observer {
            // Null values are skipped, so a sync runs only once a list has been loaded, even if
            // that list is empty.
            if (it != null) {
                syncContacts(it)
            }
        })
    }

    private fun syncContacts(contacts: List<String>) {
        mainViewModel.syncContacts(contacts)
    }

    private fun observePosts() {
        mainViewModel.getPosts()
    }

    private fun observeInterests() {
        mainViewModel.getInterests()
    }

    private fun observeLikedPosts() {
        mainViewModel.getLikedPosts()
    }

    private fun observeFullProfile() {
        mainViewModel.getFullProfile().observe(this, Observer {
            // Only the error state gives feedback, as a short toast. The flags are tested in the
            // order success, loading, last, error, so if several are true, the first one wins.
            val status = it.fetchStatus
            when {
                status.isOnSuccess -> {

                }

                status.isOnLoading -> {

                }

                status.isOnLast -> {

                }

                status.isOnError -> {
                    Toast.makeText(this, getString(R.string.error_common_try_again), Toast.LENGTH_SHORT).show()
                }

                else -> {

                }
            }
        })
    }

    private fun observeInterestCategories() {
        mainViewModel.getInterestsCategories()
    }

    private fun observeSocketConnectSuccess() {
        mainViewModel.onSocketConnectSuccess().observe(this, Observer {
            if (it == true) {

            }
        })
    }

    private fun observeSocketConnectError() {
        mainViewModel.onSocketConnectError().observe(this, Observer {
            if (it == true) {

            } else {

            }
        })
    }

}
