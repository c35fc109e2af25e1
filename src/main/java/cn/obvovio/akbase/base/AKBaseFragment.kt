/*
 * Provides a base fragment that folds lifecycle, hide/show and ViewPager visibility callbacks into
 * a single state, currentVisibleState, which changes only through dispatchUserVisible. That method
 * ignores repeated states and blocks showing while a parent AKBaseFragment is invisible. It fires
 * onFirstVisible once per created view, then onFixResume or onFixPause, and forwards the change to
 * visible child AKBaseFragments. When isNeedLazyLoad is true, data loads on first visibility; when
 * it is false, onResume drives loadDataEveryResume and loadDataOnce.
 */
package cn.obvovio.akbase.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Fragment 基类
 */
abstract class AKBaseFragment : RxFragment() {

    protected val TAG = javaClass.simpleName
    protected lateinit var mActivity: Activity
    protected lateinit var contentView: View
    /**
     * Assigned in onCreateView and unbound in onDestroyView.
     */
    private var unBinder: Unbinder? = null

    // 设置布局
    protected abstract fun layoutResId(): Int
    // 初始化界面
    protected abstract fun initView(view: View, savedInstanceState: Bundle?)

    // 做一些必要的操作,比如说隐藏标题栏啊什么的,这个时候，视图还未初始化
    protected open fun beforeSetContentView() {}
    // 非懒加载时每次 onResume 加载数据
    protected open fun loadDataEveryResume() {}
    // 加载数据一次
    protected open fun loadDataOnce() {}

    /**
     * 是否需要懒加载
     * true: 在 Fragment 首次可见时加载数据
     * false: 在 onResume 中加载数据
     */
    protected open fun isNeedLazyLoad(): Boolean = true

    /**
     * Stays true until the current view first becomes visible; onAttach and onDestroyView reset
     * it, so a recreated view loads its data again.
     */
    private var isFirstVisible = true
    /**
     * Guards setUserVisibleHint, which a ViewPager may call before the view exists; it is set in
     * onActivityCreated and cleared in onDestroyView.
     */
    private var isViewCreated = false
    // 当前 Fragment 是否可见
    private var currentVisibleState = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host context to be an Activity.
        mActivity = context as Activity
        isFirstVisible = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(layoutResId(), container, false)
        unBinder = ButterKnife.bind(this, contentView)
        // Called after the layout is inflated and bound, just before initView.
        beforeSetContentView()
        initView(contentView, savedInstanceState)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewCreated = true
        // 未隐藏且对用户可见时才分发可见状态
        if (!isHidden && userVisibleHint) {
            dispatchUserVisible(true)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "onResume >>> $this")
        if (isNeedLazyLoad()) {
            // On the first resume, visibility is dispatched from onActivityCreated instead, so
            // this returns early. Later resumes, such as coming back from another activity,
            // re-dispatch visible here.
            if (isFirstVisible) return
            LogUtils.d(TAG, "onResume >>> lazyLoad: $this")
            // 已是可见状态时不重复分发
            if (!isHidden && !currentVisibleState && userVisibleHint) {
                dispatchUserVisible(true)
            }
        } else {
            LogUtils.d(TAG, "onResume >>> normalLoad: $this")
            loadDataEveryResume()
            // Example with isNeedLazyLoad false: the first onResume calls loadDataEveryResume and
            // then loadDataOnce, and the second onResume calls only loadDataEveryResume.
            if (isFirstVisible) {
                LogUtils.d(TAG, "onResume >>> normalLoadOnce: $this")
                loadDataOnce()
                isFirstVisible = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d(TAG, "onPause >>> $this")
        // 当前 fragment 可见 并且 fragment 是对用户可见情况下，才去调用 dispatchUserVisible
        if (currentVisibleState && userVisibleHint) {
            dispatchUserVisible(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unBinder!!.unbind()
        // 视图重建后重新走首次可见流程
        isViewCreated = false
        isFirstVisible = true
    }

    /**
     * hide/show 切换时分发可见状态
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            dispatchUserVisible(false)
        } else {
            dispatchUserVisible(true)
        }
    }

    /**
     * ViewPager 情况下，设置当前 Fragment 是否可见
     * 视图创建之前不分发可见状态
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isViewCreated) {
            if (isVisibleToUser && !currentVisibleState) {
                dispatchUserVisible(true)
            } else if (!isVisibleToUser && currentVisibleState) {
                dispatchUserVisible(false)
            }
        }
    }

    private fun dispatchUserVisible(visible: Boolean) {
        // A fragment cannot become visible while its parent AKBaseFragment is invisible; becoming
        // invisible is always allowed.
        if (visible && isParentInvisible()) return
        // 状态未变化时不重复分发
        if (currentVisibleState == visible) return
        currentVisibleState = visible
        // On show, this fragment updates first and its children follow; on hide, children go
        // first, so a child's onFixPause runs before its parent's.
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false
                onFirstVisible()
            }
            onFixResume()
            dispatchChildVisible(true)
        } else {
            dispatchChildVisible(false)
            onFixPause()
        }
    }

    private fun dispatchChildVisible(visible: Boolean) {
        // Getter to retrieve the list of fragments that are currently added to the FragmentManager.
        // This may include those that are hidden as well as those that are shown.
        val fragments = childFragmentManager.fragments
        // Only children that are AKBaseFragment, not hidden and with userVisibleHint set receive
        // the state; other fragment types are skipped.
        if (!fragments.isEmpty()) {
            for (child in fragments) {
                if (child is AKBaseFragment) {
                    if (!child.isHidden() && child.userVisibleHint) {
                        child.dispatchUserVisible(visible)
                    }
                }
            }
        }
    }

    /**
     * 判断父 fragment 是否可见
     */
    private fun isParentInvisible(): Boolean {
        val parentFragment = parentFragment
        // 父 fragment 为 AKBaseFragment 时，以其可见状态为准
        if (parentFragment is AKBaseFragment) {
            return !parentFragment.isSupportVisible()
        }
        // A missing parent, or a parent of another type, counts as visible.
        return false
    }

    /**
     * 对用户是否可见
     */
    private fun isSupportVisible(): Boolean {
        return currentVisibleState
    }

    /**
     * 在 fragment 首次可见时回调
     */
    protected open fun onFirstVisible() {
        // In lazy mode, this is where loadDataOnce runs, so an override that skips super also
        // skips loadDataOnce.
        loadDataOnce()
        LogUtils.d(TAG, "onFirstVisible >>> $this")
    }

    /**
     * 在 fragment 每次 resume 可见时回调
     */
    protected open fun onFixResume() {
        LogUtils.d(TAG, "onFixResume >>> $this")
    }

    /**
     * 在 fragment 每次 pause 不可见时回调
     */
    protected open fun onFixPause() {
        LogUtils.d(TAG, "onFixPause >>> $this")
    }
}
