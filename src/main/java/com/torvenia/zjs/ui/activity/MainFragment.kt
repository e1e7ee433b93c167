package com.torvenia.zjs.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.ui.home.UgcHomeFragment
import com.torvenia.zjs.ui.fragment.GovernmentFragment
import com.torvenia.zjs.ui.fragment.HomeFragment
import com.torvenia.zjs.ui.fragment.PersonalCenterFragment

/**
 * Page 1 of the main screen: the home, government, community and me tabs, switched by the bar
 * below them. Each tab is made the first time it is chosen and kept while others show; the
 * main screen swipes to its cards only from the home tab.
 */
class MainFragment : Fragment() {
    private val tabIds = intArrayOf(R.id.tab_home, R.id.tab_government, R.id.tab_ugc, R.id.tab_mine)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tabIds.forEachIndexed { index, id -> view.findViewById<View>(id).setOnClickListener { showTab(index) } }
        showTab(0)
    }

    fun showTab(index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.fragments.forEach { transaction.hide(it) }
        val tab = childFragmentManager.findFragmentByTag("tab$index")
        if (tab == null) transaction.add(R.id.main_content, newTab(index), "tab$index") else transaction.show(tab)
        transaction.commitNow()
        // The community tab loads when told it is visible, as a pager tells its pages.
        childFragmentManager.fragments.filterIsInstance<UgcHomeFragment>().forEach { it.userVisibleHint = index == 2 }
        tabIds.forEachIndexed { i, id -> requireView().findViewById<View>(id).isSelected = i == index }
        MainActivity.setHomeTab(index == 0)
        (activity as? MainActivity)?.updatePagingState(index == 0)
    }

    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> GovernmentFragment()
        2 -> UgcHomeFragment()
        else -> PersonalCenterFragment()
    }
}
