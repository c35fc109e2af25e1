/*
 * Example application. Its initConfig sets the global log tag, and ActivityTest shows this happens
 * only in the main process.
 */
package cn.obvovio.akbase.example

import cn.obvovio.akbase.base.AKBaseApplication
import com.blankj.utilcode.util.LogUtils

class ExampleApp : AKBaseApplication() {

    override fun initConfig() {
        LogUtils.getConfig().setGlobalTag("AKBaseExample")
    }
}
