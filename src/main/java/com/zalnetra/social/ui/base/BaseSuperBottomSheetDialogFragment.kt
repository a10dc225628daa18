/*
 * Provides a base for expandable bottom sheets built on SuperBottomSheetFragment, which inflate
 * the subclass layout from layoutId() and supply a 30dp corner radius and a black status bar color
 * to the parent class.
 */
package com.zalnetra.social.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zalnetra.extraview.expandablebottomsheet.SuperBottomSheetFragment
import com.zalnetra.social.R

abstract class BaseSuperBottomSheetDialogFragment : SuperBottomSheetFragment() {

    abstract fun layoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The parent's onCreateView still runs for its own setup, but its returned view is
        // discarded in favour of the subclass layout.
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(layoutId(), container, false)
    }

    override fun getCornerRadius(): Float {
        return requireContext().resources.getDimension(R.dimen.dimen_30dp)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorBlack)
    }
}
