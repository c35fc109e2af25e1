/*
 * Keeps one shared stack of activities: callers push each onto the top, read the top or the entry
 * below it, and pop entries, which removes and finishes them. Popping by count repeatedly takes
 * the current top.
 */
package cn.obvovio.akbase.manager

import android.app.Activity
import android.util.Log
import java.util.Stack
import kotlin.LazyThreadSafetyMode

class ActivityStackManager private constructor() {
    companion object {
        /**
         * The synchronized lazy builds this on first access and gives every caller the same
         * instance.
         */
        val INS by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityStackManager()
        }
    }

    private val TAG = javaClass.simpleName
    private val activityStack = Stack<Activity>()

    fun previous(): Activity? {
        if (activityStack.size > 1) {
            // With [A, B, C], size minus two is index 1, so B is returned.
            return activityStack[activityStack.size - 2].also {
                Log.i(TAG, "get Previous Activity:${it::class.java.simpleName}")
            }
        }
        return null
    }

    fun current(): Activity? {
        if (activityStack.isNotEmpty()) {
            return activityStack.lastElement().also {
                Log.i(TAG, "get current activity:${it::class.java.simpleName}")
            }
        }
        return null
    }

    fun push(activity: Activity) {
        Log.i(TAG, "push stack activity:${activity::class.java.simpleName}")
        activityStack.add(activity)
    }


    fun pop(activity: Activity?) {
        activity?.let {
            // Removes the first matching entry wherever it sits; an activity not in the stack is
            // still finished.
            activityStack.remove(it)
            it.finish()
            Log.i(TAG, "remove current activity:${it::class.java.simpleName}")
        }
    }

    fun pop(count: Int) {
        var temp = count
        // Pops n activities from the top; it stops early once the stack is empty.
        while (temp > 0) {
            current()?.let {
                pop(it)
                temp--
            } ?: break
        }
    }

    fun popAll() {
        // Pops every activity, so the stack ends empty.
        pop(activityStack.size)
    }


}
