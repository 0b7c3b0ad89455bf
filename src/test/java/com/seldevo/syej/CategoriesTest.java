/*
 * Tests of the home activity's classify page at pager position 1 and its product grid page at
 * position 2. page() reads a fragment's view straight from the pager adapter. The tests check
 * which server types and products show, which intent a click records, how many list requests the
 * grid makes while paging, and how the cart button on grid items behaves.
 */
package com.seldevo.syej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.activity.CommodityListActivity;
import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.db.ShoppingCartDBUtils;
import com.google.gson.JsonParser;

import org.junit.Test;

public class CategoriesTest extends ShopTest {
    private MallIndexActivity activity;

    private View page(int position) {
        return ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void classifyPageListsTheTopLevelTypesAndThePickedTypesChildren() throws Exception {
        activity = launch(MallIndexActivity.class, null);
        View classify = page(1);
        assertNotNull(waitForText(classify, "新鲜水果"));
        // Three top-level types are listed, with the first one's children shown until another type
        // is picked.
        assertEquals(3, list(classify).getAdapter().getItemCount());
        assertNotNull(findText(classify, "时令蔬菜"));

        // Picking 粮油零食 replaces the child list. Its child 米面粮油 opens the list screen with typeId
        // 21 in the extras.
        clickText(classify, "粮油零食");
        assertNotNull(waitForText(classify, "米面粮油"));
        assertNull(findText(classify, "新鲜水果"));
        clickText(classify, "米面粮油");
        Intent list = nextStarted(activity);
        assertEquals(CommodityListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(21, list.getIntExtra("shopInfo.typeId", 0));
    }

    @Test
    public void canPageListsTheParentsProductsPageByPageUntilThereAreNoMore() throws Exception {
        activity = launch(MallIndexActivity.class, null);
        View can = page(2);
        RecyclerView grid = list(can);
        waitForItems(grid, 11);
        assertNotNull(findText(can, "全部"));
        assertNotNull(findText(can, "肉禽蛋品"));
        // By the time 11 items show, two list requests have been made.
        assertEquals(2, server.requestCount("selectShopInfoList.action"));

        grid.scrollToPosition(10);
        assertNotNull(waitForText(can, "没有更多商品了"));
        // Scrolling away and back twice after the no-more footer must not ask again, so the
        // request count stays at 3 and the adapter stays at 11.
        for (int i = 0; i < 2; i++) {
            grid.scrollToPosition(0);
            idle(2);
            grid.scrollToPosition(10);
            idle(5);
        }
        assertEquals(3, server.requestCount("selectShopInfoList.action"));
        assertEquals(11, grid.getAdapter().getItemCount());

        grid.scrollToPosition(0);
        idle(2);
        clickText(can, "三黄鸡1只");
        Intent detail = nextStarted(activity);
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 三黄鸡1只 is product 10, and its id is passed as shopInfo.shopId.
        assertEquals(10, detail.getIntExtra("shopInfo.shopId", 0));

        // Picking another parent tab reloads the grid with that type's products only.
        clickText(can, "时令蔬菜");
        assertNotNull(waitForText(can, "有机西红柿2斤"));
        assertNull(findText(can, "三黄鸡1只"));
    }

    @Test
    public void cartButtonAddsAOneSpecProductUpToItsStockAndOpensTheSpecsOfAnother() throws Exception {
        activity = launch(MallIndexActivity.class, null);
        final View can = page(2);
        waitForItems(list(can), 11);
        // The badge is a static field of MallIndexActivity; it is hidden while the cart is empty
        // and shows 1 after the first add.
        assertEquals(View.GONE, MallIndexActivity.tv_order_sopping_card3.getVisibility());
        View blackFungus = (View) findText(can, "东北黑木耳250克").getParent();
        blackFungus.findViewById(R.id.insert_card_view).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return ShoppingCartDBUtils.shoppingNumber() == 1;
            }
        });
        assertEquals("1", MallIndexActivity.tv_order_sopping_card3.getText().toString());
        assertEquals(View.VISIBLE, MallIndexActivity.tv_order_sopping_card3.getVisibility());

        // A second add of the same product goes past its stock, so a toast shows and the count
        // stays at 1.
        blackFungus.findViewById(R.id.insert_card_view).performClick();
        waitForToast("添加商品超出库存");
        assertEquals(1, ShoppingCartDBUtils.shoppingNumber());

        ((View) findText(can, "内蒙古羔羊肉卷").getParent()).findViewById(R.id.insert_card_view).performClick();
        // A product with specs opens a popup with an add-to-cart button instead of being added
        // straight away.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return popupWith("加入购物车") != null;
            }
        });
        assertNotNull(findText(popupWith("加入购物车"), "内蒙古羔羊肉卷"));
    }

    @Test
    public void aTopTypeWithoutChildrenEmptiesTheCanPage() throws Exception {
        // A top-level type with no children is added to the server data before launch.
        server.data().getAsJsonArray("types").add(new JsonParser().parse("{\"typeId\":4,\"parentId\":0,\"typeName\":\"家用电器\"}"));
        activity = launch(MallIndexActivity.class, null);
        View can = page(2);
        waitForItems(list(can), 11);
        assertNotNull(waitForText(page(1), "家用电器"));
        clickText(page(1), "家用电器");
        idle(2);
        // Picking it leaves only the 全部 tab, with no child tabs and no products from the earlier
        // type.
        assertNotNull(findText(can, "全部"));
        assertNull(findText(can, "肉禽蛋品"));
        assertNull(findText(can, "三黄鸡1只"));
    }

    @Test
    public void canPageAsksForEachPageOnceWhenTheFooterShowsBeforePageTwoArrives() throws Exception {
        // server.hold with these arguments keeps a list request waiting until release, so the
        // footer is reached first. The grid must end at exactly 11 items, with page two appended
        // once.
        server.hold("selectShopInfoList.action", 2);
        activity = launch(MallIndexActivity.class, null);
        final RecyclerView grid = list(page(2));
        waitForItems(grid, 7);
        grid.scrollToPosition(6);
        idle(5);
        server.release();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return grid.getAdapter().getItemCount() >= 11;
            }
        });
        idle(5);
        assertEquals(11, grid.getAdapter().getItemCount());
    }
}
