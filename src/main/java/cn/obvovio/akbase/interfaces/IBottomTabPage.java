/*
 * Contract for a page with bottom tabs that supplies TabBean entries and configures a given
 * CommonTabLayout.
 */
package cn.obvovio.akbase.interfaces;

import cn.obvovio.akbase.entity.TabBean;

import com.flyco.tablayout.CommonTabLayout;

import java.util.List;

public interface IBottomTabPage {
    boolean isPager();

    List<TabBean> getTabEntities();

    void setTab(final CommonTabLayout tablayout);
}
