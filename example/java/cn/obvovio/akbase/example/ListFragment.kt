/*
 * List tab of the example. Each page number maps to 20 rows, shown through the adapter that the
 * base refresh-load fragment wires to its RecyclerView. loadDataOnce and a pull-down refresh both
 * reset to page 0, and each load-more request appends the next page.
 */
package cn.obvovio.akbase.example

import android.os.Bundle
import android.view.View
import cn.obvovio.akbase.module.fragment.BasicRefreshLoadFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout

class ListFragment : BasicRefreshLoadFragment() {

    private val rows = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text, null) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.text, item)
        }
    }
    /**
     * Number of the last page shown; each reset sets it back to 0.
     */
    private var page = 0

    override fun layoutResId() = R.layout.fragment_list

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun getAdapter(): BaseQuickAdapter<*, *> = rows

    override fun loadDataOnce() {
        page = 0
        rows.setNewData(pageRows(page))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadDataOnce()
        refreshLayout.finishRefresh()
    }

    override fun onLoadMoreRequested() {
        // The increment comes first, so from page 0 this appends page 1, Row 21 to Row 40.
        rows.addData(pageRows(++page))
    }

    /**
     * Page n holds Row n*20+1 through Row n*20+20, so page 2 gives Row 41 to Row 60. The list is
     * mutable because addData later appends into the list that setNewData handed over.
     */
    private fun pageRows(number: Int) = (1..20).map { "Row ${number * 20 + it}" }.toMutableList()
}
