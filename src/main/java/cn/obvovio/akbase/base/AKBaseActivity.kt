/*
 * Provides a base activity whose onCreate fixes the setup order: register with
 * ActivityStackManager, apply status bar and swipe-back settings, run beforeSetContentView,
 * inflate layoutResId, bind views with ButterKnife, then call initView. Subclasses supply the
 * layout and view setup, and may override hooks for one-time data loading, status bar color or
 * transparency, and swipe-back. onDestroy undoes the stack registration, the view binding and the
 * quit timer. quitApp adds a press-twice-to-exit behavior.
 */
package cn.obvovio.akbase.base

import android.app.Activity
import android.os.Bundle
import butterknife.ButterKnife
import butterknife.Unbinder
import cn.obvovio.akbase.manager.ActivityStackManager
import cn.obvovio.akbase.widgets.TintStatusBar
import com.blankj.utilcode.util.ToastUtils
import com.jude.swipbackhelper.SwipeBackHelper
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.util.Timer
import java.util.TimerTask

/**
 * activity 基类
 */
abstract class AKBaseActivity : RxAppCompatActivity() {

    protected val TAG = javaClass.simpleName
    /**
     * Set to this activity in onCreate, so subclasses can pass it wherever an Activity is needed.
     */
    lateinit var mActivity: Activity
    lateinit var unBinder: Unbinder

    // 双击退出用
    protected var isFirstBack = 0
    /**
     * Cleared on the first onResume, so loadData runs once per instance rather than on every
     * return to the foreground.
     */
    protected var mIsFirstShow = true
    /**
     * Created lazily by quitApp, and cancelled in onDestroy or on exit.
     */
    private var mQuitTimer: Timer? = null

    // 设置布局
    protected abstract fun layoutResId(): Int

    // 初始化界面
    protected abstract fun initView(savedInstanceState: Bundle?)

    // 加载数据
    protected open fun loadData() {}

    // 动态设置状态栏颜色
    protected open fun statusBarColor(): Int {
        // A value of 0 means no color: setStatusBar then skips tinting and leaves the default
        // status bar.
        return 0
    }

    // 设置状态栏是否透明
    protected open fun isTransparentStatusBar(): Boolean {
        return false
    }

    // 设置是否需要滑动退出
    protected open fun isNeedSwipeBack(): Boolean {
        return false
    }

    // 做一些必要的操作,比如说隐藏标题栏啊什么的,这个时候，视图还未初始化
    protected open fun beforeSetContentView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this@AKBaseActivity
        // Paired with pop in onDestroy.
        ActivityStackManager.INS.push(this@AKBaseActivity)
        setStatusBar()
        setSwipeBack()
        beforeSetContentView()
        setContentView(layoutResId())
        // Binding needs the content view inflated by the line above, so these two calls must stay
        // in this order; the Unbinder is released in onDestroy.
        unBinder = ButterKnife.bind(this)
        initView(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // SwipeBackHelper gets onCreate, onPostCreate and onDestroy, each gated by
        // isNeedSwipeBack, so an override should return the same value every time.
        if (isNeedSwipeBack()) {
            // 初始化滑动返回
            SwipeBackHelper.onPostCreate(this)
        }
    }

    override fun onResume() {
        if (mIsFirstShow) {
            mIsFirstShow = false
            // loadData runs before super.onResume, so on the first resume loading starts ahead of
            // the superclass resume logic.
            loadData()
        }
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isNeedSwipeBack()) {
            SwipeBackHelper.onDestroy(this)
        }
        ActivityStackManager.INS.pop(this)
        unBinder.unbind()
        mQuitTimer?.cancel()
    }

    // 动态设置状态栏颜色
    private fun setStatusBar() {
        // Transparency takes precedence: when isTransparentStatusBar is true, statusBarColor is
        // ignored.
        if (!isTransparentStatusBar()) {
            // 是否透明状态栏,默认否
            if (statusBarColor() != 0) {
                TintStatusBar.setStatusBarColor(this@AKBaseActivity, statusBarColor())
            }
        } else {
            // 全透明状态栏,默认否
            TintStatusBar.translucentStatusBar(this@AKBaseActivity)
        }
    }

    // 侧滑退出
    private fun setSwipeBack() {
        if (isNeedSwipeBack()) {
            SwipeBackHelper.onCreate(this@AKBaseActivity)
            SwipeBackHelper.getCurrentPage(this@AKBaseActivity)
                    .setSwipeBackEnable(true) //是否启用滑动返回
                    .setSwipeEdge(200) //设置可以滑动的区域,200表示为左侧200px的区域可以滑动
                    .setSwipeSensitivity(0.15f) //对横向滑动手势的敏感程度。0为迟钝 1为敏感
                    .setSwipeRelateEnable(true) //是否与下一级activity联动
                    .setSwipeRelateOffset(500)
        }
    }

    // 双击退出app
    protected fun quitApp() {
        // isFirstBack is 0 while waiting for a first press and 1 during the one-second window.
        // Example: a press at 0 s shows the toast and arms the timer, and a press at 0.6 s exits.
        // If the second press comes at 1.2 s, the timer has already reset the flag to 0, so the
        // toast shows again.
        if (isFirstBack == 0) {
            ToastUtils.showShort("再按一次退出程序")
            isFirstBack = 1
            if (mQuitTimer == null) {
                mQuitTimer = Timer()
            }
            mQuitTimer?.schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own background thread, not on the main thread.
                    isFirstBack = 0
                }
            }, 1000)
        } else if (isFirstBack == 1) {
            // The exit path clears the stack, finishes this activity, cancels the timer and then
            // ends the process.
            ActivityStackManager.INS.popAll()
            finish()
            mQuitTimer?.cancel()
            // 关闭整个java虚拟机
            System.exit(0)
        }
    }
}
