/*
 * Robolectric tests of the activity side of the base library, run against the example app. They
 * cover start-up in the main process only, crash recovery, the activity stack, status bar tinting,
 * swipe-back and the double back press to quit. Tinted is a bare screen whose companion fields the
 * tests set before launching it. drag feeds a touch gesture straight to a view.
 */
package cn.obvovio.akbase

import android.app.Activity
import android.app.ActivityManager
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import cn.obvovio.akbase.base.*
import cn.obvovio.akbase.example.*
import cn.obvovio.akbase.manager.ActivityStackManager
import com.blankj.utilcode.util.LogUtils
import com.jude.swipbackhelper.SwipeBackHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Robolectric.setupActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Drags across a view from (x0, y0) to (x1, y1) in two moves. */
fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
    // Sends down at the start, moves at halfway and at the end, then up at the end. For x from 10
    // to 300 the moves go to 155 and 300.
    for ((action, t) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to .5f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)) {
        // Every event has time 0 and meta state 0, and x and y are interpolated linearly by t.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x0 + (x1 - x0) * t, y0 + (y1 - y0) * t, 0))
    }
}

@RunWith(RobolectricTestRunner::class)
class ActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Base activities push themselves onto this stack, as templateStacksLoadsOnceAndReleases
     * checks, so stackPopsFromTheTop clears it before use.
     */
    private val stack = ActivityStackManager.INS

    class Tinted : AKBaseActivity() {
        override fun layoutResId() = R.layout.item_text
        override fun initView(savedInstanceState: Bundle?) {}
        override fun statusBarColor() = color
        override fun isTransparentStatusBar() = transparent

        companion object {
            /**
             * These are read when each Tinted is set up, so tests change them before
             * setupActivity. A colour of 0 makes the base activity leave the bar colour alone.
             */
            var color = 0
            var transparent = false
        }
    }

    @Test
    fun appStartInitialisesAndRecoversTheStackAfterACrash() {
        // The application from the manifest is created before each test, so ExampleApp's
        // initConfig has already run.
        assertSame(app, AKBaseApplication.getApp())
        assertEquals("AKBaseExample", LogUtils.getConfig().globalTag)
        setupActivity(MainActivity::class.java)
        // Calls the handler installed at start as if this thread had crashed. Recovery restarts
        // MainActivity in a new task and kills the process, and Robolectric only records the kill.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException())
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun onlyTheMainProcessInitialises() {
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        LogUtils.getConfig().setGlobalTag("none")
        // A process name with a suffix stands for a secondary process, so onCreate there must
        // leave the handler and the log tag untouched.
        startIn(app.packageName + ":remote")
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler())
        assertEquals("none", LogUtils.getConfig().globalTag)
        startIn(app.packageName)
        assertNotSame(handler, Thread.getDefaultUncaughtExceptionHandler())
    }

    private fun startIn(process: String) {
        // Registers one running process with this pid under the given name, so the app's onCreate
        // sees the current process under that name.
        val processes = listOf(ActivityManager.RunningAppProcessInfo(process, Process.myPid(), null))
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(processes)
        app.onCreate()
    }

    @Test
    fun templateStacksLoadsOnceAndReleases() {
        val controller = buildActivity(DetailActivity::class.java).setup()
        val activity = controller.get()
        assertSame(activity, stack.current())
        val text = activity.requireViewById<TextView>(R.id.detail)
        assertEquals("Swipe from the left edge to go back", text.text)
        // Clearing the text and then pausing and resuming proves that loadData does not run again
        // on resume.
        text.text = ""
        controller.pause().resume()
        assertEquals("", text.text)
        controller.pause().stop().destroy()
        // After destroy, the activity is off the stack and its swipe-back page is gone.
        assertNotSame(activity, stack.current())
        assertNull(SwipeBackHelper.getCurrentPage(activity))
    }

    @Test
    fun statusBarTakesTheColourLeavesZeroAloneAndTurnsTransparentOverAColour() {
        val main = setupActivity(MainActivity::class.java)
        assertEquals(main.getColor(R.color.primary), main.window.statusBarColor)
        // With colour 0 the theme's own status bar colour stays, and it is not 0.
        assertNotEquals(0, setupActivity(Tinted::class.java).window.statusBarColor)
        Tinted.color = Color.RED
        Tinted.transparent = true
        val window = setupActivity(Tinted::class.java).window
        // With transparent set, the bar ends up transparent even though a red colour was given.
        assertEquals(Color.TRANSPARENT, window.statusBarColor)
        assertNotEquals(0, window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    @Test
    fun swipeFromTheLeftEdgeFinishesAndNoOtherSwipeDoes() {
        val activity = setupActivity(DetailActivity::class.java)
        // This drag starts at x 210, outside the left edge band, so nothing happens. The next one
        // starts at the edge but moves only 90 pixels, too little to finish; the third moves 290
        // and finishes.
        drag(activity.window.decorView, 210f, 100f, 500f, 100f)
        drag(activity.window.decorView, 10f, 100f, 100f, 100f)
        assertFalse(activity.isFinishing)
        drag(activity.window.decorView, 10f, 100f, 300f, 100f)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstBackPressToastsAndDisarmsAfterASecond() {
        val activity = setupActivity(MainActivity::class.java)
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        val toast = ShadowToast.getLatestToast().view!!.requireViewById<TextView>(android.R.id.message)
        assertEquals("再按一次退出程序", toast.text)
        // Waits past the window in which a second press would quit.
        Thread.sleep(2000)
        // Still armed, this press would end the test run.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        // A second toast means this press counted as a first press again.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun stackPopsFromTheTop() {
        stack.popAll()
        // Three separate created activities, taken from the list by destructuring.
        val (a, b, c) = List(3) { buildActivity(Activity::class.java).create().get() }
        listOf(a, b, c).forEach(stack::push)
        assertSame(b, stack.previous())
        stack.pop(b)
        assertTrue(b.isFinishing)
        // After b is popped the stack is a, c. pop(1) removes c from the top, leaving a as
        // current.
        stack.pop(1)
        assertSame(a, stack.current())
        stack.push(b)
        // Asking to pop 5 entries when 2 are held empties the stack without error.
        stack.pop(5)
        assertNull(stack.current())
        listOf(a, b).forEach(stack::push)
        stack.popAll()
        assertNull(stack.current())
    }
}
