/*
 * About tab page. Its button starts DetailActivity, and loadDataOnce fills the text. FragmentTest
 * shows that the text stays empty until the tab is first shown.
 */
package cn.obvovio.akbase.example

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.obvovio.akbase.base.AKBaseFragment

class AboutFragment : AKBaseFragment() {

    override fun layoutResId() = R.layout.fragment_about

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // requireViewById throws when the id is missing, instead of returning null.
        view.requireViewById<View>(R.id.open_detail).setOnClickListener {
            startActivity(Intent(mActivity, DetailActivity::class.java))
        }
    }

    override fun loadDataOnce() {
        contentView.requireViewById<TextView>(R.id.about).text = "AKBase example: a list that refreshes and loads more, and this page"
    }
}
