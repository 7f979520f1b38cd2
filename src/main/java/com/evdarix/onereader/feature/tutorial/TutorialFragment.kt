/*
 * Marks the tutorial as seen as soon as its view is created. It then shows TutorialAdapter's pages
 * in a horizontal list that PagerSnapHelper turns into a pager, with IndicatorDecoration drawing
 * the page dots over it. The close button pops the fragment off the back stack.
 */
package com.evdarix.onereader.feature.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import adapter.TutorialAdapter
import app.layout.TutorialFragmentBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.data.SharedPrefKeys
import decoration.IndicatorDecoration

/**
 * The reader's tutorial: its pages side by side, swiped one at a time. Once shown, the
 * preference that the reader checks is set, so it is not shown again.
 */
class TutorialFragment : Fragment() {
    private var binding: TutorialFragmentBinding? = null

    companion object {
        fun newInstance() = TutorialFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TutorialFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is written before anything is shown, and apply stores it asynchronously. It is
        // therefore set even if the user closes the tutorial straight away.
        requireContext().getSharedPreferences(SharedPrefKeys.SHARED_PREFERENCES_NAME.key, Context.MODE_PRIVATE)
            .edit().putBoolean(SharedPrefKeys.TUTORIAL_DISPLAYED.key, true).apply()
        with(binding!!) {
            closeButton.setOnClickListener { parentFragmentManager.popBackStack() }
            tutorialRecycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            tutorialRecycler.adapter = TutorialAdapter()
            // Snapping turns the free-scrolling list into a pager that moves one page per swipe.
            PagerSnapHelper().attachToRecyclerView(tutorialRecycler)
            // Both of the decoration's colours default to 0, which is transparent, so both are set
            // before it draws.
            tutorialRecycler.addItemDecoration(IndicatorDecoration().apply {
                setActiveColor(ContextCompat.getColor(requireContext(), R.color.or_indicator_active_color))
                setInactiveColor(ContextCompat.getColor(requireContext(), R.color.or_indicator_inactive_color))
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
