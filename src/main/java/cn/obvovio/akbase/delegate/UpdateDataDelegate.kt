/*
 * Finds the first RecyclerView and the first RefreshLayout under a root view by walking the view
 * tree depth-first. It then attaches an adapter, a load-more listener and an optional layout
 * manager to the list, and a refresh listener to the refresh layout. The views it finds are kept
 * in fields. If either view is missing, the setup that needs it does nothing and no error is
 * raised.
 */
package cn.obvovio.akbase.delegate

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class UpdateDataDelegate(private val rootView: View) {
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: RefreshLayout? = null

    fun initLoad(listener: BaseQuickAdapter.RequestLoadMoreListener, adapter: BaseQuickAdapter<*, *>, manager: RecyclerView.LayoutManager?) {
        getRecyclerView(rootView)
        // A null manager leaves the RecyclerView's current layout manager in place.
        if (manager != null && recyclerView != null) {
            recyclerView!!.layoutManager = manager
        }
        setAdapter(listener, adapter)
    }

    fun initRefresh(listener: OnRefreshListener) {
        getSMRLayout(rootView)
        refreshLayout?.setOnRefreshListener(listener)
    }


    // Takes the first RefreshLayout found; otherwise keeps searching the view tree
    private fun getSMRLayout(rootView: View) {
        // Children are visited in index order, so the kept match is the first in pre-order. A
        // later RefreshLayout is not stored, though its children are still searched.
        if (isSMRLayout(rootView) && refreshLayout == null) {
            refreshLayout = rootView as RefreshLayout
        } else if (rootView is ViewGroup) {
            val count = rootView.childCount
            for (i in 0 until count) {
                val view = rootView.getChildAt(i)
                getSMRLayout(view)
            }
        }
    }

    // Takes the first RecyclerView found; otherwise keeps searching the view tree
    private fun getRecyclerView(rootView: View) {
        // Uses the same pre-order rule as getSMRLayout. A RecyclerView nested inside an earlier
        // sibling subtree wins over one found later.
        if (isRV(rootView) && recyclerView == null) {
            recyclerView = rootView as RecyclerView
        } else if (rootView is ViewGroup) {
            val count = rootView.childCount
            for (i in 0 until count) {
                val view = rootView.getChildAt(i)
                getRecyclerView(view)
            }
        }
    }

    private fun setAdapter(listener: BaseQuickAdapter.RequestLoadMoreListener, adapter: BaseQuickAdapter<*, *>) {
        // Without a RecyclerView, neither the load-more listener nor the adapter is attached.
        if (recyclerView != null) {

            // The listener is registered with the found RecyclerView before the adapter is
            // assigned to it.
            adapter.setOnLoadMoreListener(listener, recyclerView)

            recyclerView!!.adapter = adapter
        }
    }

    private fun isSMRLayout(view: View): Boolean {
        if (view is RefreshLayout) {
            return true
        }
        return false
    }

    private fun isRV(view: View): Boolean {
        if (view is RecyclerView) {
            return true
        }
        return false
    }


}
