/*
 * Detail screen opened from the About tab. The two flags turn on swipe-back and a transparent
 * status bar in the base activity, and ActivityTest shows that loadData runs once and not again on
 * resume.
 */
package cn.obvovio.akbase.example

import android.os.Bundle
import android.widget.TextView
import cn.obvovio.akbase.base.AKBaseActivity

class DetailActivity : AKBaseActivity() {

    override fun layoutResId() = R.layout.activity_detail

    override fun isNeedSwipeBack() = true

    override fun isTransparentStatusBar() = true

    override fun initView(savedInstanceState: Bundle?) {}

    override fun loadData() {
        requireViewById<TextView>(R.id.detail).text = "Swipe from the left edge to go back"
    }
}
