/*
 * Tests of the commodity list screen opened for type 1 (its sort tabs, paging, filter popups and
 * grid toggle) and of the search screen. open() launches the activity and keeps its RecyclerView
 * in items. waitFor adds one to the expected row count for the load-more row, and names() reads
 * the product names of the attached children.
 */
package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.activity.CommodityListActivity;
import com.seldevo.syej.activity.CommoditySearchActivity;
import com.seldevo.syej.view.ScreeningChechBox;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CommodityListTest extends ShopTest {
    private CommodityListActivity activity;
    private RecyclerView items;

    private void openList(int rows) throws InterruptedException {
        open();
        waitFor(rows);
    }

    private void open() {
        Bundle bundle = new Bundle();
        bundle.putInt("shopInfo.typeId", 1);
        activity = launch(CommodityListActivity.class, bundle);
        items = list(activity.getWindow().getDecorView());
    }

    /**
     * 等待列表显示count行（加载更多的一行除外）
     */
    private void waitFor(int count) throws InterruptedException {
        // For example, waitFor(6) waits until the adapter holds 7 items.
        waitForItems(items, count + 1);
    }

    private String firstName() {
        // Reads the first attached child, which is the top row only while the list is scrolled to
        // the start.
        return ((TextView) items.getChildAt(0).findViewById(R.id.tv_commodity_name)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = (TextView) items.getChildAt(i).findViewById(R.id.tv_commodity_name);
            // Children without a name view, such as the load-more row, are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Each sort tab starts a new request, and the old rows may still show in the meantime, so the
     * wait ends only when the expected name is first.
     */
    private void clickAndWait(int id, final String expectedFirst) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return names().size() > 0 && expectedFirst.equals(names().get(0));
            }
        });
        assertEquals(expectedFirst, firstName());
    }

    @Test
    public void sortTabsPageAndOpenTheDetail() throws Exception {
        openList(6);
        assertEquals("三黄鸡1只", firstName());
        clickAndWait(R.id.tv_commodity_list_tab_sales_volume, "农家土鸡蛋30枚");
        // Clicking the price tab twice reverses the order, from cheapest first to dearest first.
        clickAndWait(R.id.ll_commodity_list_tab_price, "有机西红柿2斤");
        clickAndWait(R.id.ll_commodity_list_tab_price, "智利车厘子2斤");
        clickAndWait(R.id.tv_commodity_list_tab_newest, "三黄鸡1只");

        items.scrollToPosition(6);
        waitFor(10);
        items.scrollToPosition(10);
        assertNotNull(waitForText(items, "没有更多了"));
        // Seven requests: the first load, one for each of the four tab clicks, and two while
        // scrolling to the end.
        assertEquals(7, server.requestCount("selectShopInfoList.action"));

        items.scrollToPosition(0);
        idle(2);
        items.getChildAt(0).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10, detail.getIntExtra("shopInfo.shopId", 0));
    }

    @Test
    public void filterLabelsComeFromTheServerAndABrandFiltersTheList() throws Exception {
        openList(6);
        waitForText(activity.getWindow().getDecorView(), "品牌");
        // The labels of the filter tabs are replaced with names from the server data.
        assertEquals("产地", ((TextView) activity.findViewById(R.id.sy_leixing_check)).getText().toString());
        assertEquals("包装", ((TextView) activity.findViewById(R.id.sy_fangshi_check)).getText().toString());

        activity.findViewById(R.id.sy_pinpai_check).performClick();
        idle(2);
        View tab = popupWith("山野");
        findText(tab, "山野").performClick();
        // Choosing the 山野 brand and confirming leaves two rows, and the tab takes the brand name
        // as its label.
        tab.findViewById(R.id.screen_btn_dete).performClick();
        waitFor(2);
        assertEquals("山野", ((TextView) activity.findViewById(R.id.sy_pinpai_check)).getText().toString());
        assertEquals("内蒙古羔羊肉卷", firstName());

        // Clicking the title clears the filter, and the full six rows come back.
        activity.findViewById(R.id.sy_title_text).performClick();
        waitFor(6);
    }

    @Test
    public void aGroupWithNoValuesOpensItsTabWithoutTheValuesOfTheGroupBefore() throws Exception {
        // The brand group is given no values, so its tab shows only its buttons.
        server.data().add("brands", new JsonArray());
        openList(6);
        waitForText(activity.getWindow().getDecorView(), "产地");
        activity.findViewById(R.id.sy_leixing_check).performClick();
        idle(2);
        popupWith("国产").findViewById(R.id.screen_btn_dete).performClick();
        waitFor(6);
        activity.findViewById(R.id.sy_pinpai_check).performClick();
        idle(2);
        View tab = popupWith("重置");
        assertNotNull(tab);
        // The brand popup must not carry over 国产 from the origin group opened before it.
        assertNull(findText(tab, "国产"));
    }

    @Test
    public void screeningMatchesOneValueOfEveryGroupAndAPriceRange() throws Exception {
        openList(6);
        waitForText(activity.getWindow().getDecorView(), "品牌");
        activity.findViewById(R.id.tv_commodity_list_tab_comment).performClick();
        idle(2);
        // One value is checked in each of two groups. Only products matching both are expected,
        // here exactly two.
        View screening = popupWith("价格区间");
        ((ScreeningChechBox) findText(screening, "国产").getParent()).screening_checkbox.setChecked(true);
        idle(2);
        screening = popupWith("价格区间");
        ((ScreeningChechBox) findText(screening, "盒装").getParent()).screening_checkbox.setChecked(true);
        idle(2);
        screening.findViewById(R.id.screen_btn_dete).performClick();
        waitFor(2);
        assertEquals(2, names().size());
        assertTrue(names().contains("农家土鸡蛋30枚"));
        assertTrue(names().contains("烟台红富士苹果5斤装"));

        activity.findViewById(R.id.tv_commodity_list_tab_comment).performClick();
        screening = popupWith("价格区间");
        ((EditText) screening.findViewById(R.id.screen_edit_min)).setText("35");
        ((EditText) screening.findViewById(R.id.screen_edit_max)).setText("40");
        screening.findViewById(R.id.screen_btn_dete).performClick();
        waitFor(1);
        assertEquals("烟台红富士苹果5斤装", firstName());
    }

    private void filterPrice(String min, String max) throws InterruptedException {
        activity.findViewById(R.id.tv_commodity_list_tab_comment).performClick();
        idle(2);
        View screening = popupWith("价格区间");
        ((EditText) screening.findViewById(R.id.screen_edit_min)).setText(min);
        ((EditText) screening.findViewById(R.id.screen_edit_max)).setText(max);
        screening.findViewById(R.id.screen_btn_dete).performClick();
    }

    @Test
    public void aPriceRangeWithNoMatchShowsNoDataAndResetListsTheTypeUnfiltered() throws Exception {
        openList(6);
        View screen = activity.getWindow().getDecorView();
        waitForText(screen, "品牌");
        // A minimum above the maximum matches nothing, so the no-data view shows.
        filterPrice("100", "20");
        assertNotNull(waitForText(screen, "暂无数据"));
        // A range of 60 to 130 leaves a single product, and there are no further pages.
        filterPrice("60", "130");
        waitFor(1);
        assertEquals("智利车厘子2斤", firstName());
        assertNotNull(waitForText(items, "没有更多了"));
        activity.findViewById(R.id.sy_title_text).performClick();
        waitFor(6);
    }

    @Test
    public void gridModeChosenBeforeTheFirstPageIsKeptForTheNextVisit() throws Exception {
        // The first list response is held back, so the grid toggle is pressed before any row
        // exists. After release the rows must use the grid item, and a fresh launch must start in
        // grid mode too.
        server.hold("selectShopInfoList.action", 1);
        open();
        activity.findViewById(R.id.cb_commodity_switch_image).performClick();
        server.release();
        waitFor(3);
        assertNotNull(items.getChildAt(0).findViewById(R.id.tv_commodity_name_field_right));
        openList(3);
        assertNotNull(items.getChildAt(0).findViewById(R.id.tv_commodity_name_field_left));
    }

    @Test
    public void searchFindsByKeywordAndRefusesAnEmptyOne() throws Exception {
        CommoditySearchActivity search = launch(CommoditySearchActivity.class, null);
        search.findViewById(R.id.btn_search).performClick();
        // An empty keyword is refused with a toast before any list request is made.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requestCount("selectShopInfoList.action"));

        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("苹果");
        search.findViewById(R.id.btn_search).performClick();
        View screen = search.getWindow().getDecorView();
        assertNotNull(waitForText(screen, "烟台红富士苹果5斤装"));
        assertNull(findText(screen, "海南香蕉3斤"));
        clickText(screen, "烟台红富士苹果5斤装");
        // The apple is product 1, passed as shopInfo.shopId when its row is clicked.
        assertEquals(1, nextStarted(search).getIntExtra("shopInfo.shopId", 0));
    }
}
