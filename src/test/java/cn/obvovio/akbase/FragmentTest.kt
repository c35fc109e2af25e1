/*
 * Robolectric tests of the fragment side. They check when a base fragment loads and reports
 * visibility under lazy and eager loading, pager-style user-visible hints, detach and attach, and
 * nesting. They also cover the example list's refresh and load more, the delegate that wires a
 * RecyclerView, and the tab bar. Probe records each callback's name in calls. add attaches a Probe
 * to a plain FragmentActivity or to a parent's child manager, and show hides or shows a fragment
 * with commitNow.
 */
package cn.obvovio.akbase

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.*
import android.view.*
import android.widget.TextView
import cn.obvovio.akbase.base.AKBaseFragment
import cn.obvovio.akbase.delegate.UpdateDataDelegate
import cn.obvovio.akbase.example.*
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FragmentTest {
    /**
     * JUnit makes a new test class instance for each test, so each test gets a fresh resumed host.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()

    class Probe(private val lazy: Boolean = true) : AKBaseFragment() {
        val calls = mutableListOf<String>()
        override fun layoutResId() = R.layout.item_text
        override fun initView(view: View, savedInstanceState: Bundle?) {}
        override fun isNeedLazyLoad() = lazy
        override fun loadDataOnce() { calls += "once" }
        override fun loadDataEveryResume() { calls += "resume" }
        override fun onFixResume() { calls += "visible" }
        override fun onFixPause() { calls += "hidden" }
    }

    private fun add(probe: Probe, parent: Fragment? = null) = probe.apply {
        (parent?.childFragmentManager ?: controller.get().supportFragmentManager).beginTransaction().add(this, null).commitNow()
    }

    private fun Fragment.show(shown: Boolean) =
        fragmentManager!!.beginTransaction().apply { if (shown) show(this@show) else hide(this@show) }.commitNow()

    @Test
    fun lazyFragmentLoadsOnceWhenFirstVisible() {
        val probe = add(Probe())
        probe.show(false)
        probe.show(true)
        controller.pause().resume()
        // Lazy loading gives once and visible on the first show. Each hide or host pause gives
        // hidden, each show or resume gives visible, and no second once follows.
        assertEquals(listOf("once", "visible", "hidden", "visible", "hidden", "visible"), probe.calls)
    }

    @Test
    fun nonLazyFragmentLoadsOnEveryResume() {
        val probe = add(Probe(lazy = false))
        controller.pause().resume()
        // Eager loading calls loadDataEveryResume after the first load and again after the host
        // resumes, while visible appears only once.
        assertEquals(listOf("once", "visible", "resume", "hidden", "resume"), probe.calls)
    }

    @Test
    fun pagerHintAndNewViewsDriveLoading() {
        // A false hint set before adding holds back every callback, as a pager does for off-screen
        // pages.
        val probe = add(Probe().apply { userVisibleHint = false })
        assertEquals(listOf<String>(), probe.calls)
        probe.userVisibleHint = true
        probe.userVisibleHint = false
        probe.userVisibleHint = true
        // Detach and attach build a new view, which brings a second once, so loading follows each
        // new view rather than the fragment.
        probe.fragmentManager!!.beginTransaction().detach(probe).commitNow()
        probe.fragmentManager!!.beginTransaction().attach(probe).commitNow()
        assertEquals(listOf("once", "visible", "hidden", "visible", "hidden", "once", "visible"), probe.calls)
    }

    @Test
    fun childFollowsItsParentAndStaysHiddenWhileItIs() {
        val parent = add(Probe())
        val child = add(Probe(), parent)
        parent.show(false)
        child.show(false)
        // While its parent is hidden, showing the child reports nothing.
        child.show(true)
        assertEquals(listOf("once", "visible", "hidden"), child.calls)
        // Showing the parent again makes the child visible, without a second load.
        parent.show(true)
        assertEquals(listOf("once", "visible", "hidden", "visible"), child.calls)
    }

    @Test
    fun listRefreshesAndLoadsMore() {
        // MainActivity's showTab adds the list under the tag tab0.
        val list = setupActivity().supportFragmentManager.findFragmentByTag("tab0") as ListFragment
        val recycler = (list.view as ViewGroup).getChildAt(0) as RecyclerView
        assertSame(list.adapter, recycler.adapter)
        assertEquals(LinearLayoutManager.VERTICAL, (recycler.layoutManager as LinearLayoutManager).orientation)
        // Binding row 19, the last of 20, makes the adapter post a load-more request, which idling
        // runs, giving 40 rows.
        recycler.scrollToPosition(19)
        ShadowLooper.idleMainLooper()
        assertEquals(40, recycler.adapter!!.itemCount)
        recycler.scrollToPosition(0)
        ShadowLooper.idleMainLooper()
        // Pulls down 390 pixels with the list at its top, which refreshes it back to page 0 and 20
        // rows.
        drag(list.view!!, 50f, 10f, 50f, 400f)
        assertEquals(20, recycler.adapter!!.itemCount)
    }

    @Test
    fun delegateTakesTheFirstRecyclerAndKeepsItsManagerWhenGivenNone() {
        val list = setupActivity().supportFragmentManager.findFragmentByTag("tab0") as ListFragment
        val root = list.view as ViewGroup
        val manager = (root.getChildAt(0) as RecyclerView).layoutManager
        root.addView(RecyclerView(root.context))
        // With a null layout manager the existing one stays, and only the first RecyclerView under
        // the root gets wired.
        UpdateDataDelegate(root).initLoad(list, list.adapter, null)
        assertSame(manager, (root.getChildAt(0) as RecyclerView).layoutManager)
        assertNull((root.getChildAt(1) as RecyclerView).adapter)
    }

    @Test
    fun tappingATabSelectsItAndShowsItsPage() {
        val activity = setupActivity()
        val tabs = activity.requireViewById<CommonTabLayout>(R.id.tabs)
        assertEquals("List", tabs.getTitleView(0).text)
        assertEquals("About", tabs.getTitleView(1).text)
        val about = activity.supportFragmentManager.findFragmentByTag("tab1")!!.view!!.requireViewById<TextView>(R.id.about)
        // The About page was added hidden and has not loaded yet, so its text is empty.
        assertEquals("", about.text)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        assertEquals(1, tabs.currentTab)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("tab0")!!.isHidden)
        assertNotEquals("", about.text)
    }

    private fun setupActivity() = Robolectric.setupActivity(MainActivity::class.java)
}
