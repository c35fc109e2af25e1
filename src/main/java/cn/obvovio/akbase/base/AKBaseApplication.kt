/*
 * Provides a base application that runs its setup only in the app's main process. That setup
 * stores the application as the global context returned by getApp, configures Recovery crash
 * handling, initializes the blankj Utils library, and then calls the subclass's initConfig. Every
 * other process of the app skips all of it.
 */
package cn.obvovio.akbase.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.zxy.recovery.core.Recovery

/**
 * AKApplication
 */
abstract class AKBaseApplication : Application() {

    abstract fun initConfig()

    companion object {
        // Holds the Application set in onCreate; getApp throws
        // UninitializedPropertyAccessException if called before that, or in a process where
        // shouldInit returned false.
        private lateinit var appContext: Context

        fun getApp(): Context {
            return appContext
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (shouldInit()) {
            initAppContext()
            // app 防止崩溃
            initRecovery()
            Utils.init(this@AKBaseApplication)
            // initConfig runs last, after the context and Utils are ready, so subclasses can rely
            // on both.
            initConfig()
        }
    }

    // app 防止崩溃
    private fun initRecovery() {
        Recovery.getInstance()
                .debug(IS_DEBUG_MODE)
                .recoverInBackground(false)
                .recoverStack(true)
                .recoverEnabled(true)
                // 非调试模式下静默恢复
                .silent(!IS_DEBUG_MODE, Recovery.SilentMode.RECOVER_ACTIVITY_STACK)
                .init(this)
    }

    /**
     * Read by initRecovery: false turns Recovery's debug mode off and enables silent recovery of
     * the activity stack.
     */
    private var IS_DEBUG_MODE = false

    private fun initAppContext() {
        appContext = this@AKBaseApplication
    }

    /**
     * Application 相关的初始化操作只能在主进程中
     */
    private fun shouldInit(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses
        val mainProcessName = getPackageName()
        val myPid = android.os.Process.myPid()
        for (process in processes) {
            // The main process is the one named after the package, so a match on both pid and name
            // identifies the current process as the main one.
            if (process.pid == myPid && mainProcessName == process.processName) {
                return true
            }
        }
        return false
    }
}
