package cn.obvovio.akbase.interfaces;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Implemented by pages that refresh and load more: the refresh listener and the load-more listener in one.
 */
public interface IUpdateDataListener extends OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    BaseQuickAdapter<?, ?> getAdapter();

    RecyclerView.LayoutManager getLayoutManager();
}
