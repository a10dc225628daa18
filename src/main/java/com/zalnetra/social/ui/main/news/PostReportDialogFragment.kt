/*
 * Shows a bottom sheet of post report types and sends a report for the type the user taps. On view
 * creation it sets up the list and then observes the locally cached types, fetching them remotely
 * when the cache is empty. A tap builds a request from the post id stored in the arguments and
 * that type's id. setLoading disables the form container while the request runs. On success the
 * form is hidden and a success panel bounces in.
 */
package com.zalnetra.social.ui.main.news

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.social.R
import com.zalnetra.social.models.posts.report.PostReportType
import com.zalnetra.social.models.requests.SendPostReportRequest
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.putItems
import com.zalnetra.social.ui.base.BaseBottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class PostReportDialogFragment : BaseBottomSheetDialogFragment() {

	/**
	 * Resolved by Koin's viewModel delegate when it is first accessed.
	 */
	private val postReportViewModel: PostReportViewModel by viewModel()

	/**
	 * Set by initAdapter in onViewCreated. It must be set before either observer delivers items,
	 * because both call putItems on it.
	 */
	private lateinit var reportAdapter: RecyclerViewAdapter<PostReportType>

	/**
	 * Stays 0 unless newInstance sets it. It is sent as postId with every report from this dialog.
	 * It is kept in the arguments, so a dialog the system recreates reports the same post.
	 */
	private var newsPostId: Long
		get() = arguments?.getLong("newsPostId") ?: 0L
		set(value) { arguments = bundleOf("newsPostId" to value) }

	companion object {
		/**
		 * The id goes into the fragment arguments through newsPostId.
		 */
		fun newInstance(newsPostId: Long): PostReportDialogFragment {
			return PostReportDialogFragment().apply {
				this.newsPostId = newsPostId
			}
		}
	}

	override fun layoutId() = R.layout.bottom_sheet_post_report

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The layout manager goes on the RecyclerView that initAdapter later attaches the adapter
		// to.
		val rvReportList = requireView().findViewById<RecyclerView>(R.id.rv_report_list)
		rvReportList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

		// This must run before observePostReportTypesLocally. LiveData can deliver cached data as
		// soon as it is observed, and putItems would then reach an uninitialized reportAdapter.
		initAdapter()

		observePostReportTypesLocally()
	}

	/**
	 * Hides and disables the form, then shows the success panel. It plays the same 800 ms bounce
	 * on the icon, title and description with delays of 0, 200 and 400 ms, so the last animation
	 * ends at 1200 ms.
	 */
	private fun showSuccess() {
		val llPostReport = requireView().findViewById<LinearLayout>(R.id.ll_post_report)
		llPostReport.visibility = View.INVISIBLE
		val llPostReport2 = requireView().findViewById<LinearLayout>(R.id.ll_post_report)
		llPostReport2.isEnabled = false
		val llReportSuccess = requireView().findViewById<LinearLayout>(R.id.ll_post_report_success)
		llReportSuccess.visibility = View.VISIBLE
		requireView().findViewById<AppCompatImageView>(R.id.iv_post_report_success).requestFocus()
		YoYo.with(BounceInAnimator())
			.delay(0)
			.duration(800)
			.playOn(requireView().findViewById<AppCompatImageView>(R.id.iv_post_report_success))
		requireView().findViewById<AppCompatTextView>(R.id.tv_report_success_title).requestFocus()
		YoYo.with(BounceInAnimator())
			.delay(200)
			.duration(800)
			.playOn(requireView().findViewById<AppCompatTextView>(R.id.tv_report_success_title))
		requireView().findViewById<AppCompatTextView>(R.id.tv_report_success_desc).requestFocus()
		YoYo.with(BounceInAnimator())
			.delay(400)
			.duration(800)
			.playOn(requireView().findViewById<AppCompatTextView>(R.id.tv_report_success_desc))
	}

	private fun observePostReportTypesLocally() {
		// If the view model returns null, nothing is observed. Null emissions are ignored, and
		// only a non-null empty list leads to the remote fetch.
		postReportViewModel.getPostReportTypesLocally()?.observe(viewLifecycleOwner, Observer {
			if (it != null) {
				// Nothing cached yet: fetch the report types remotely
				if (it.isNotEmpty()) {
					reportAdapter.putItems(it)
				} else {
					observePostReportTypes()
				}
			}
		})
	}

	private fun observePostReportTypes() {
		setLoading(true)
		postReportViewModel.getPostReportTypes().observe(viewLifecycleOwner, Observer {
			// Only a success status clears the loading state and fills the list. Null data on
			// success leaves the list unchanged.
			if (it.fetchStatus.isOnSuccess) {
				setLoading(false)
				it.data?.let { it1 -> reportAdapter.putItems(it1) }
			}
		})
	}

	internal fun observeSendPostReport(sendPostReportRequest: SendPostReportRequest) {
		setLoading(true)
		// Each tap starts a new observation. Both success and error re-enable the form, and only
		// success switches to the success panel.
		postReportViewModel.sendReport(sendPostReportRequest).observe(viewLifecycleOwner, Observer {
			if (it.fetchStatus.isOnSuccess) {
				setLoading(false)
				showSuccess()
			} else if (it.fetchStatus.isOnError) {
				setLoading(false)
			}
		})
	}

	private fun setLoading(isLoading: Boolean) {
		val llPostReport = requireView().findViewById<LinearLayout>(R.id.ll_post_report)
		// Only the enabled flag of the form container changes here.
		llPostReport.isEnabled = !isLoading
	}

	private fun initAdapter() {
		reportAdapter =
			RecyclerViewAdapter<PostReportType>(requireContext()).layoutFactory {
				layoutId { R.layout.layout_report_post_type_item }
			}.initComponent { _ ->
				listeners {
					onCreate { }
					// The item is read by position and a new click listener is set on every bind,
					// so a recycled row reports the type it currently shows.
					onBind { viewHolder, index, _ ->
						val item = reportAdapter.getItem(index) as PostReportType
						viewHolder.getView<AppCompatTextView>(R.id.tv_post_report_type_title).apply {
							// A null name_key leaves the TextView's text unchanged.
							item.name_key?.let {
								this.text = it
							}
						}
						viewHolder.getView<RelativeLayout>(R.id.rl_post_report_type).apply {
							this.setOnClickListener {
								val sendPostReportRequest = SendPostReportRequest()
								// newsPostId reads the fragment arguments at tap time, so it is 0
								// when newInstance was not used.
								sendPostReportRequest.postId = newsPostId
								sendPostReportRequest.reportType = item.id
								observeSendPostReport(sendPostReportRequest)
							}
						}
					}
				}
			}.attach(requireView().findViewById(R.id.rv_report_list))
	}
}
