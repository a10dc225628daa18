/*
 * Provides a base for bottom-sheet dialogs whose content is a layout chosen by the subclass
 * through layoutId(), which onCreateView inflates. The dialog is built as a BottomSheetDialog
 * using the theme that getTheme returns. It also offers short toast helpers and permission helpers
 * that check or request runtime permissions against the host activity.
 */
package com.zalnetra.social.ui.base

import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalnetra.social.R

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    val BACK_STACK = "default_stack"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme passed here comes from the overridden getTheme below, so every sheet uses
        // R.style.BottomSheetDialogTheme unless a subclass overrides getTheme again.
        return BottomSheetDialog(requireContext(), theme)
    }

    fun onBackPressed() {
        dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    abstract fun layoutId(): Int

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    internal fun notify(message: Int) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    internal fun notify(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns true only when every listed permission is granted; with no arguments none() on an
     * empty array yields true.
     */
    internal fun hasPermission(vararg permissions: String): Boolean {
        return permissions.none {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                it
            ) != PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Asks only for the permissions not yet granted, under request code 10002, so the result
     * arrives in this fragment's onRequestPermissionsResult; when all are already granted no
     * system dialog appears.
     */
    fun request(vararg permissions: String) {
        val requestPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions.add(permission)
            }
        }
        if (requestPermissions.size > 0) {
            requestPermissions(requestPermissions.toTypedArray<String>(), 10002)
        }
    }

    /**
     * True on a fresh creation and false when the fragment is rebuilt from saved state, so callers
     * can run one-time setup only once.
     */
    internal fun firstTimeCreated(savedInstanceState: Bundle?): Boolean {
        return savedInstanceState == null
    }
}
