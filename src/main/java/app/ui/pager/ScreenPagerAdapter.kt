/*
 * Backs a ViewPager with a replaceable list of fragments and their titles. setPages swaps the
 * whole list, and count, item and title are all read by position from it.
 */
package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenranex.goodmorningpicturequotes.base.BaseFragment

class ScreenPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = arrayListOf<PageEntry>()

    fun setPages(fragmentList: List<PageEntry>) {
        pages.clear()
        pages.addAll(fragmentList)
        // Without this call the pager keeps using the old count and pages.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getItem(position: Int): Fragment {
        return pages[position].fragment
    }

    override fun getPageTitle(position: Int): CharSequence = pages[position].title

    /**
     * Pairs a page fragment with the title shown for it.
     */
    class PageEntry(val fragment: BaseFragment, val title: String)

}
