/*
 * Popup for choosing a product spec and quantity. The constructor fills in the name and image,
 * then either adds a radio button per spec and checks the first one, or hides the spec group and
 * shows the product's own price and stock. Each price and stock update sets the count picker's cap
 * to that stock and resets the count to 1. The showAtLocation overload taking a mode sets the
 * confirm label. On confirm, a ShoppingCartVo is built from the selected spec or from the product.
 * Mode 1 adds it to the cart, while any other mode opens order confirmation for a logged-in user.
 */
package com.seldevo.syej.widget.popupwindow;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.activity.OrderConfirmActivity;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopSpecVo;
import com.seldevo.syej.db.ShoppingCartDBUtils;
import com.seldevo.syej.utils.ShowShoppingNumberUtil;
import com.seldevo.syej.view.CommodityCountEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 选择规格和数量：模式1加入购物车，模式0立即购买
 */
public class CommoditySpecPopupWindow extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Must be a BaseActivity: the constructor casts to it, and onClick uses its toast, login check
     * and startActivity helper.
     */
    private BaseActivity context;
    private ShopInfoVo shopInfo;
    private ShopSpecVo selectedSpec;
    /**
     * 1 means add to cart. Any other value means buy now, including the default 0 when only the
     * inherited showAtLocation is used.
     */
    private int mode;
    private TextView tvSpecPrice;
    private TextView tvSpecStock;
    private CommodityCountEditText ccetSpecCount;
    private Button btnSpecConfirm;

    public CommoditySpecPopupWindow(android.content.Context context, ShopInfoVo shopInfo) {
        super(context);
        this.context = (BaseActivity) context;
        this.shopInfo = shopInfo;
        View popView = View.inflate(context, R.layout.layout_window_commodity_spec, null);
        ImageView ivSpecIcon = (ImageView) popView.findViewById(R.id.iv_spec_icon);
        TextView tvSpecName = (TextView) popView.findViewById(R.id.tv_spec_name);
        tvSpecPrice = (TextView) popView.findViewById(R.id.tv_spec_price);
        tvSpecStock = (TextView) popView.findViewById(R.id.tv_spec_stock);
        RadioGroup rgSpec = (RadioGroup) popView.findViewById(R.id.rg_spec);
        ccetSpecCount = (CommodityCountEditText) popView.findViewById(R.id.ccet_spec_count);
        btnSpecConfirm = (Button) popView.findViewById(R.id.btn_spec_confirm);
        popView.findViewById(R.id.tv_spec_close).setOnClickListener(this);
        btnSpecConfirm.setOnClickListener(this);

        ImageLoader.getInstance().displayImage(shopInfo.getShopIcon(), ivSpecIcon, MallApplication.options);
        tvSpecName.setText(shopInfo.getShopName());
        // Spec buttons appear only when getIsGuige is not -1 and a spec list exists. Otherwise
        // selectedSpec stays null and newShoppingCart falls back to product-level price, deduction
        // and stock.
        if (shopInfo.getIsGuige() != -1 && shopInfo.getShopSpecList() != null) {
            for (int i = 0; i < shopInfo.getShopSpecList().size(); i++) {
                RadioButton radioButton = new RadioButton(context);
                // The list index is used as the button id, which onCheckedChanged uses to get the
                // spec back.
                radioButton.setId(i);
                radioButton.setText(shopInfo.getShopSpecList().get(i).getSpecName());
                rgSpec.addView(radioButton);
            }
            rgSpec.setOnCheckedChangeListener(this);
            // check(0) fires onCheckedChanged, so the first spec is selected and its price and
            // stock are shown before the window opens.
            rgSpec.check(0);
        } else {
            rgSpec.setVisibility(View.GONE);
            showPriceAndStock(shopInfo.getShowPrice(), shopInfo.getShopStock());
        }

        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the count field can take keyboard input and the back key goes to the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void showAtLocation(View parent, int gravity, int x, int y, int mode) {
        this.mode = mode;
        // Mode and label are set before showing; calling the inherited overload instead keeps the
        // previous mode.
        btnSpecConfirm.setText(mode == 1 ? "加入购物车" : "立即购买");
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId equals the spec's list index, because of the ids assigned in the constructor.
        selectedSpec = shopInfo.getShopSpecList().get(checkedId);
        showPriceAndStock(selectedSpec.getSpecPrice(), selectedSpec.getSpecStock());
    }

    private void showPriceAndStock(double price, int stock) {
        tvSpecPrice.setText("￥" + price);
        tvSpecStock.setText("库存" + stock + "件");
        // The cap is set before the count is reset. With a stock of 0, setCommodityCount writes 0,
        // while getCommodityCount still reports 1.
        ccetSpecCount.setCommodityMaxCount(stock);
        ccetSpecCount.setCommodityCount(1);
    }

    /**
     * 按选中的规格和数量组装购物车条目
     */
    private ShoppingCartVo newShoppingCart() {
        ShoppingCartVo shoppingCart = new ShoppingCartVo();
        shoppingCart.setShopId(shopInfo.getShopId());
        shoppingCart.setShopName(shopInfo.getShopName());
        shoppingCart.setShopIcon(shopInfo.getShopIcon());
        shoppingCart.setIsSpec(shopInfo.getIsGuige());
        // selectedSpec is non-null only after a spec button has been checked, so products without
        // specs take the else branch.
        if (selectedSpec != null) {
            shoppingCart.setSpecId(selectedSpec.getSpecId());
            shoppingCart.setSpecName(selectedSpec.getSpecName());
            shoppingCart.setPrice(selectedSpec.getSpecPrice());
            shoppingCart.setDiKouPrice(selectedSpec.getSpecDikou());
            shoppingCart.setShopStock(selectedSpec.getSpecStock());
        } else {
            shoppingCart.setPrice(shopInfo.getShowPrice());
            shoppingCart.setDiKouPrice(shopInfo.getDikouPrice());
            shoppingCart.setShopStock(shopInfo.getShopStock());
        }
        return shoppingCart;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_spec_confirm) {
            ShoppingCartVo shoppingCart = newShoppingCart();
            // getCommodityCount returns at least 1, even when the field is empty or shows 0.
            shoppingCart.setShopNum(ccetSpecCount.getCommodityCount());
            if (mode == 1) {
                // On MallIndexActivity the item goes out in a local broadcast under the extra
                // "newShoppingCart" for a receiver there to handle. Anywhere else it is stored
                // directly, the count is refreshed, the item is posted on EventBus and a toast
                // confirms it.
                if (context instanceof MallIndexActivity) {
                    Intent intent = new Intent("addCartAnimByCan");
                    intent.putExtra("newShoppingCart", shoppingCart);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    ShoppingCartDBUtils.addShoppingCart(shoppingCart);
                    ShowShoppingNumberUtil.showNumber();
                    EventBus.getDefault().post(shoppingCart);
                    context.showShortToast("已加入购物车");
                }
            } else if (context.isLogin()) {
                ArrayList<ShoppingCartVo> shoppingCarts = new ArrayList<>();
                shoppingCarts.add(shoppingCart);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("shoppingCarts", shoppingCarts);
                bundle.putInt("OrderByIsTimeOut", shopInfo.getIsTimeout());
                context.startActivity(OrderConfirmActivity.class, bundle);
            }
        }
        // Runs for every click, including close and buy now without a login.
        dismiss();
    }
}
