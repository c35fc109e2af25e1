/*
 * Gives subclasses refresh and load-more support by passing the fragment's content view to an
 * UpdateDataDelegate before the content view is set. The fragment itself is passed as both
 * listeners.
 */
package cn.obvovio.akbase.module.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.obvovio.akbase.base.AKBaseFragment
import cn.obvovio.akbase.delegate.UpdateDataDelegate
import cn.obvovio.akbase.interfaces.IUpdateDataListener

/**
 * <pre>
 *     desc   : 具备刷新加载的Fragment
 * </pre>
 */
abstract class BasicRefreshLoadFragment : AKBaseFragment(), IUpdateDataListener {

    private var mDelegate: UpdateDataDelegate? = null

    /**
     * Subclasses may override this to use another layout.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mActivity)
    }

    override fun beforeSetContentView() {
        // contentView must already contain the RefreshLayout and RecyclerView at this point, or
        // the delegate's search finds nothing.
        mDelegate = UpdateDataDelegate(contentView)
        mDelegate!!.initRefresh(this)
        mDelegate!!.initLoad(this, getAdapter(), getLayoutManager())
    }


}
