/*
 * Home screen of the example: a bottom tab bar over one container that holds a fragment per tab.
 * initView passes the tab layout to setTab, which feeds it the titles and icons, listens for
 * selections and shows the starting tab. Every selection goes to showTab, which adds any missing
 * fragment under the tag tab0 or tab1 and hides all but the selected one. Back quits the app
 * through the base activity.
 */
package cn.obvovio.akbase.example

import android.os.Bundle
import android.support.v4.content.ContextCompat
import cn.obvovio.akbase.base.AKBaseActivity
import cn.obvovio.akbase.entity.TabBean
import cn.obvovio.akbase.interfaces.IBottomTabPage
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

class MainActivity : AKBaseActivity(), IBottomTabPage {

    override fun layoutResId() = R.layout.activity_main

    override fun statusBarColor() = ContextCompat.getColor(this, R.color.primary)

    override fun initView(savedInstanceState: Bundle?) {
        setTab(requireViewById(R.id.tabs))
    }

    override fun isPager() = false

    override fun getTabEntities() = listOf(
            TabBean("List", R.drawable.tab_list_selected, R.drawable.tab_list_unselected),
            TabBean("About", R.drawable.tab_about_selected, R.drawable.tab_about_unselected))

    override fun setTab(tablayout: CommonTabLayout) {
        // setTabData takes an ArrayList, so the list from getTabEntities is copied into one.
        tablayout.setTabData(ArrayList<CustomTabEntity>(tabEntities))
        tablayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) = showTab(position)

            override fun onTabReselect(position: Int) {}
        })
        // Shows the starting tab at once rather than waiting for a selection.
        showTab(tablayout.currentTab)
    }

    // Shows the fragment of the selected tab and hides the other
    private fun showTab(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in tabEntities.indices) {
            // Fragments already added under a tag are reused, so a second call adds no duplicates.
            // Index 0 creates the list and any other index creates the About page.
            val fragment = supportFragmentManager.findFragmentByTag("tab$i")
                    ?: (if (i == 0) ListFragment() else AboutFragment()).also { transaction.add(R.id.container, it, "tab$i") }
            if (i == position) transaction.show(fragment) else transaction.hide(fragment)
        }
        // commitNow applies the transaction before returning, so later findFragmentByTag calls see
        // the new fragments at once.
        transaction.commitNow()
    }

    override fun onBackPressed() {
        quitApp()
    }
}
