package cn.obvovio.akbase.example

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the example as the Android host would (ExampleApp, then MainActivity) and prints the texts
 * that the screen shows, top to bottom. Run it with `mvn -q test -Dtest=ExampleRun`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {

    @Test
    fun run() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val texts = mutableListOf<Pair<Int, CharSequence>>()
        collectTexts(activity.window.decorView, texts)
        texts.sortedBy { it.first }.forEach { println(it.second) }
    }

    private fun collectTexts(view: View, texts: MutableList<Pair<Int, CharSequence>>) {
        if (!view.isShown) return
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        if (view is TextView) texts.add(location[1] to view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
