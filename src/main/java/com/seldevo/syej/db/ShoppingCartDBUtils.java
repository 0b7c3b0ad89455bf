/*
 * Reads and changes the local cart table through LitePal's static calls. A cart line is identified
 * by the three values shopId, specId and isSpec, which WHERE_LINE matches. Adding merges into an
 * existing line and caps the quantity at stock, while the count and overflow checks sum quantities
 * across lines.
 */
package com.seldevo.syej.db;

import com.seldevo.syej.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopInfoVo;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 购物车数据库：一行是一个商品（及其规格）的数量
 */
public class ShoppingCartDBUtils {
    /**
     * LitePal's where takes String arguments, so the callers turn each number into text with + "".
     */
    private static final String WHERE_LINE = "shopId=? and specId=? and isSpec=?";

    public static List<ShoppingCartVo> findAll() {
        return DataSupport.findAll(ShoppingCartVo.class);
    }

    /**
     * Returns every row with the same goods, spec and spec flag; addShoppingCart uses only the
     * first row it gets.
     */
    private static List<ShoppingCartVo> findLine(ShoppingCartVo shoppingCart) {
        return DataSupport.where(WHERE_LINE, shoppingCart.getShopId() + "", shoppingCart.getSpecId() + "", shoppingCart.getIsSpec() + "").find(ShoppingCartVo.class);
    }

    /**
     * 加入购物车：新行默认选中，已有的行数量累加，不超过库存
     */
    public static void addShoppingCart(ShoppingCartVo shoppingCart) {
        List<ShoppingCartVo> lines = findLine(shoppingCart);
        if (lines.isEmpty()) {
            // New line: the quantity is capped at stock, so asking for 5 with stock 3 stores 3.
            shoppingCart.setShopNum(Math.min(shoppingCart.getShopNum(), shoppingCart.getShopStock()));
            shoppingCart.setIsChecked(true);
            shoppingCart.save();
        } else {
            ShoppingCartVo line = lines.get(0);
            // Existing line: adds the new amount to the stored one, then caps it, so a stored 2
            // plus 4 with stock 5 gives 5. Stock is then refreshed from the caller's value.
            line.setShopNum(Math.min(line.getShopNum() + shoppingCart.getShopNum(), shoppingCart.getShopStock()));
            line.setShopStock(shoppingCart.getShopStock());
            line.save();
        }
    }

    /**
     * Deletes every row that matches the three values, not just one.
     */
    public static void deleteOne(ShoppingCartVo shoppingCart) {
        DataSupport.deleteAll(ShoppingCartVo.class, WHERE_LINE, shoppingCart.getShopId() + "", shoppingCart.getSpecId() + "", shoppingCart.getIsSpec() + "");
    }

    /**
     * Overwrites the quantity on every matching row; no stock cap is applied here.
     */
    public static void saveShopNum(ShoppingCartVo shoppingCart) {
        for (ShoppingCartVo line : findLine(shoppingCart)) {
            line.setShopNum(shoppingCart.getShopNum());
            line.save();
        }
    }

    /**
     * 购物车里的商品件数
     */
    public static int shoppingNumber() {
        int number = 0;
        for (ShoppingCartVo shoppingCart : findAll()) {
            number += shoppingCart.getShopNum();
        }
        return number;
    }

    /**
     * 单规格商品再加一件是否超出库存
     */
    public static boolean isOverflow(ShopInfoVo shopInfo) {
        ShoppingCartVo shoppingCart = new ShoppingCartVo();
        shoppingCart.setShopId(shopInfo.getShopId());
        shoppingCart.setIsSpec(-1);
        int number = 0;
        for (ShoppingCartVo line : findLine(shoppingCart)) {
            number += line.getShopNum();
        }
        // Sums the matching quantities, then tests one more: with 4 in the cart and stock 5 it
        // returns false, and with 5 it returns true.
        return number + 1 > shopInfo.getShopStock();
    }
}
