/*
 * Pages a list of fragments through a FragmentStatePagerAdapter and lets that list be swapped. A
 * swap first removes the current fragments from the manager, then stores the new list and
 * notifies. Because getItemPosition always returns POSITION_NONE, the pager then rebuilds every
 * page instead of keeping old ones.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class FrgPagerAdapter(private val mFragmentManager: FragmentManager,
                      private var mFragmentList: ArrayList<Fragment>,
                      private var list_Title: ArrayList<String>?
) : FragmentStatePagerAdapter(mFragmentManager) {

    init {
        setFragments(mFragmentList)
    }
    override fun getCount(): Int{
        return mFragmentList.size
    }
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null title list, or one shorter than the fragment list, gives an empty title for the
        // missing positions; for example, two titles and three pages leave page 2 blank.
        return if (list_Title != null&&list_Title!!.size>position) {
            list_Title!![position]


        } else ""

    }


    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun updateData(mFragmentList: ArrayList<Fragment>) {
        this.setFragments(mFragmentList)
    }

    /**
     * The removal is committed allowing state loss and executed at once, so the old fragments are
     * gone before the pager reads the new list. In init the old and new lists are the same object,
     * so its fragments are removed and then kept as the list.
     */
    private fun setFragments(mFragmentList: ArrayList<Fragment>) {
        try {
            if (this.mFragmentList != null) {
                val ft = mFragmentManager.beginTransaction()
                for (f in this.mFragmentList) {
                    ft.remove(f)
                }
                ft.commitAllowingStateLoss()
                mFragmentManager.executePendingTransactions()
            }
            this.mFragmentList = mFragmentList
            notifyDataSetChanged()
        } catch (e: Exception) {

        }

    }
}
