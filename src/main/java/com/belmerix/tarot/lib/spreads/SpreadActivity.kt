/*
 * Hosts a two-page pager, holding a spread fragment chosen by the launching intent and a help
 * list, with a tab bar kept in step with it both ways. The spread's title, description and cards
 * live in the companion object. The help list reads that data, and scrollToCard searches it.
 * Backing out from the spread page clears the card list.
 */
package com.belmerix.tarot.lib.spreads

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.belmerix.tarot.lib.AbsTarotActivity
import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.models.Card
import com.belmerix.tarot.lib.spreads.fragments.BaseFragment
import com.belmerix.utilities.ads.view.HubAdView

@Suppress("unused")
class SpreadActivity : AbsTarotActivity(), SpreadHelpFragment.OnClickListener {

    /**
     * Page 0 of the pager, built by reflection in onCreate, so it must not be read before onCreate
     * runs.
     */
    lateinit var mFragment: BaseFragment
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager

    /**
     * Page 1 of the pager, created with the activity so that getItem and scrollToCard can return
     * it before the pager attaches it.
     */
    val mHelpFragment = SpreadHelpFragment()

    /**
     * Finds the first entry in cards whose cardNum matches and scrolls the help list to that index
     * plus one. For example, a match at index 2 scrolls to row 3. It prefers a help fragment
     * already attached to the FragmentManager, and requireView throws if that fragment has no view
     * yet.
     */
    override fun scrollToCard(cardNum: Int) {
        s@ for ((i, card) in SpreadData.cards.withIndex()) {
            if (cardNum == card.cardNum) {
                // position 0 of the help list is the header
                (supportFragmentManager.fragments.filterIsInstance<SpreadHelpFragment>().firstOrNull() ?: mHelpFragment)
                        .requireView().findViewById<RecyclerView>(R.id.help_list).smoothScrollToPosition(i+1)
                break@s
            }
        }
    }

    /**
     * Moves the pager when a tab is chosen; the page listener in onCreate handles the reverse
     * direction.
     */
    class CustomTabSelectedListener(private val mViewPager: ViewPager) : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
        override fun onTabReselected(tab: TabLayout.Tab?) {}
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabSelected(tab: TabLayout.Tab) {
            mViewPager.currentItem = tab.position
        }
    }

    /**
     * Always exposes exactly two pages, with the spread at 0 and help at 1, matching the tab order
     * that onBackPressed and swapTabs rely on.
     */
    inner class SpreadPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                mFragment
            } else {
                mHelpFragment
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return if (position == 0) {
                "Spread"
            } else {
                "Help"
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * On the help tab, back returns to the spread tab instead of leaving. On the spread tab, the
     * shared cards are emptied before the activity finishes, so the next spread starts from an
     * empty list.
     */
    override fun onBackPressed() {
        if (mTabLayout.selectedTabPosition == 0) {
            SpreadData.cards.clear()
            super.onBackPressed()
        } else {
            mTabLayout.getTabAt(0)?.select()
        }
    }

    class CardData(val card: Card, val cardNum: Int, val positionTitle: String, val positionDescription: String)

    /**
     * Process-wide state shared by every instance and read directly by SpreadHelpAdapter, so its
     * values outlive this activity unless cleared.
     */
    companion object SpreadData {
        var spreadTitle = ""
        var spreadDescription = ""
        val cards: MutableList<CardData> = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_spread_default)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = intent?.getStringExtra("spread")

        // The intent must carry a Class under "class" whose type extends BaseFragment and has a
        // no-argument constructor; otherwise the cast or newInstance throws.
        mFragment = (intent?.extras?.getSerializable("class") as Class<*>)
                .name
                .let { Class.forName(it) }
                .newInstance() as BaseFragment

        mTabLayout = findViewById(R.id.tab_layout)
        mViewPager = findViewById(R.id.view_pager)

        mTabLayout.addOnTabSelectedListener(CustomTabSelectedListener(mViewPager))
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mTabLayout.getTabAt(position)?.select()
            }
        })
        mViewPager.adapter = SpreadPagerAdapter(supportFragmentManager)

        // An optional "page" extra opens on a given page, defaulting to 0 (the spread).
        mViewPager.currentItem = intent.getIntExtra("page", 0)

        findViewById<HubAdView>(R.id.ad_view).loadAd()

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            // Up in the toolbar behaves exactly like back, including clearing cards on the spread
            // tab.
            item?.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only moves the pager; the page change listener then selects the matching tab.
     */
    fun swapTabs() {
        mViewPager.currentItem = 1
    }
}
