/*
 * Sets up an activity window's status bar in one of two ways: as a solid colour, or as a
 * transparent bar with the content laid out beneath it.
 */
package cn.obvovio.akbase.widgets

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 状态栏着色
 */
object TintStatusBar {

    // 设置状态栏颜色
    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        // statusBarColor has no effect while the translucent flag is set or the draws-backgrounds
        // flag is missing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    // 全透明状态栏,内容延伸到状态栏下方
    fun translucentStatusBar(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // LAYOUT_FULLSCREEN puts content under the bar, and LAYOUT_STABLE keeps the insets fixed.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
