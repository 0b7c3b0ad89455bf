/*
 * Shows the shopping cart stored in the local cart database as a ListView, and hides the
 * RecyclerView the base list fragment provides. Each row carries a check box, a quantity editor
 * and a delete icon. Check changes, quantity edits and deletes all feed one recount path:
 * countCommodityTotal fills the shared total and checkedCount, setTotalAndCount writes them to the
 * bottom bar, and isEnableButton shows or hides that bar and enables settlement. The settlement
 * button passes the checked items to order confirmation. The two onEventMainThread handlers reload
 * the list from the database when the cart changes or an order is confirmed.
 */
package com.seldevo.syej.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.activity.OrderConfirmActivity;
import com.seldevo.syej.activity.base.BaseViewPagerActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.syej.bean.order.bean.vo.ConfirmOrderInfo;
import com.seldevo.syej.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.syej.db.ShoppingCartDBUtils;
import com.seldevo.syej.fragment.base.BaseListFragment;
import com.seldevo.syej.utils.ActivityCollector;
import com.seldevo.syej.utils.DialogUtil;
import com.seldevo.syej.utils.ShowShoppingNumberUtil;
import com.seldevo.syej.view.CommodityCountEditText;
import com.seldevo.syej.view.MyTitleView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:购物车
 */
public class ShoppingCartFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * 标题的模式
     */
    public static final String KEY_SHOPPING_CART_TITLE_MODE = "shopping_cart_title_mode";

    /**
     * 无返回键
     */
    public static final int TITLE_MODE_SHOPPING_CART_NOT_BACK = 0;
    /**
     * 有返回键
     */
    public static final int TITLE_MODE_SHOPPING_CART_HAVE_BACK = 1;

    /**
     * Holds every row check box that getView has created, so chooseAll can tick or clear them all
     * at once.
     */
    private List<CheckBox> checkCommodities;

    private CheckBox cbShoppingCartChooseAll;   //全选CheckBox

    private Button btnShoppingCartSettlement;   //结算Button

    private TextView tvShoppingCartTotal;   //合计TextView

    /**
     * Counts units, not rows: two rows with quantities 2 and 1, both checked, give 3.
     */
    private int checkedCount;   //选中商品数

    /**
     * Sum of price times quantity over the checked rows; setTotalAndCount rounds it in place to
     * two decimals.
     */
    private double total;   //合计

    private MyAdapter myAdapter;

    /**
     * Mirrors the last state of the select-all box; chooseAll applies this value to every item.
     */
    private boolean isAllChoose = true;

    private RelativeLayout rlShoppingCartBottom;

    private ListView ll_shopping_cart;

    private LinearLayout empty_view_layout;

    private ImageView ivEmptyViewIcons;

    private Button btnEmptyViewToShoppings;

    private TextView tvEmptyViewHints;


    public ShoppingCartFragment() {
        checkCommodities = new ArrayList<CheckBox>();
    }

    private void assignViews(View view) {
        rlShoppingCartBottom = (RelativeLayout) view.findViewById(R.id.rl_shopping_cart_bottom);
        cbShoppingCartChooseAll = (CheckBox) view.findViewById(R.id.cb_shopping_cart_choose_all);
        tvShoppingCartTotal = (TextView) view.findViewById(R.id.tv_shopping_cart_total);
        btnShoppingCartSettlement = (Button) view.findViewById(R.id.btn_shopping_cart_settlement);

        ll_shopping_cart = (ListView) view.findViewById(R.id.ll_shopping_cart);

        // The empty-cart panel's children are looked up inside it rather than in the whole
        // fragment view.
        empty_view_layout = (LinearLayout) view.findViewById(R.id.empty_view_layout);
        ivEmptyViewIcons = (ImageView) empty_view_layout.findViewById(R.id.iv_empty_view_icons);
        btnEmptyViewToShoppings = (Button) empty_view_layout.findViewById(R.id.btn_empty_view_to_shoppings);
        tvEmptyViewHints = (TextView) empty_view_layout.findViewById(R.id.tv_empty_view_hints);

        ivEmptyViewIcon.setVisibility(View.GONE);
        tvEmptyViewHint.setVisibility(View.GONE);
        btnEmptyViewToShopping.setVisibility(View.GONE);
        // Shown only when the cart database is empty (see isShowGO); it sends the user back to
        // shopping.
        btnEmptyViewToShoppings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the host activity is not a BaseViewPagerActivity, the cast throws, so the
                // catch opens the mall index and closes the current activity instead of switching
                // to page 0.
                try {
                    ((BaseViewPagerActivity) parentActivity).viewPager.setCurrentItem(0);
                } catch (Exception e) {
                    startActivity(MallIndexActivity.class);
                    parentActivity.finish();
                }
            }
        });
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitleText(R.string.title_shopping_cart);
        assignViews(view);
        // The title mode comes from the fragment arguments and defaults to no back key. In that
        // mode initData is not called here, so myAdapter stays null until it is called elsewhere,
        // and the event handlers check for that.
        if (getInt(KEY_SHOPPING_CART_TITLE_MODE, TITLE_MODE_SHOPPING_CART_NOT_BACK) == TITLE_MODE_SHOPPING_CART_NOT_BACK) {
            setTitleMode(MyTitleView.TitleMode.NO_BACK_NORMAL);
            btnEmptyViewToShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseViewPagerActivity) parentActivity).viewPager.setCurrentItem(0);
                }
            });
        } else {
            setTitleMode(MyTitleView.TitleMode.NORMAL);
            // The back-key variant loads its list right away, because it is shown on its own
            // rather than as a pager page.
            initData();
            btnEmptyViewToShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCollector.finishAllExcludeHome();
                }
            });
        }

    }

    @Override
    protected BaseViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.item_shopping_cart_goods;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {

    }

    /**
     * Sets up the ListView and bottom-bar listeners, loads every cart row from the database, then
     * runs the same recount sequence the cart-change handler uses.
     */
    @Override
    protected void initData() {
        myAdapter = new MyAdapter(getActivity());
        ll_shopping_cart.setAdapter(myAdapter);
        ll_shopping_cart.setVerticalScrollBarEnabled(false);
        // Rows are drawn by the ListView below. The base RecyclerView is hidden and
        // pull-to-refresh is turned off.
        recyclerView.setVisibility(View.GONE);
        setEnableSwipeRefresh(false);
        cbShoppingCartChooseAll.setOnClickListener(this);
        btnShoppingCartSettlement.setOnClickListener(this);

        ShoppingCartDBUtils.findAll();
        addAll(ShoppingCartDBUtils.findAll());
        myAdapter.notifyDataSetChanged();
        isShowGO();
        countCommodityTotal();
        setTotalAndCount();
        isEnableButton();
        ShowShoppingNumberUtil.showNumber();
        emptyLoadSuccess();
    }

    /**
     * Decides on the count kept in the database, not on the size of the in-memory list. A count of
     * 0 shows the empty panel with its icon, hint and button; any positive count hides it.
     */
    public void isShowGO() {
        int number = ShoppingCartDBUtils.shoppingNumber();
        if (number > 0) {
            empty_view_layout.setVisibility(View.GONE);
        } else {
            empty_view_layout.setVisibility(View.VISIBLE);
            ivEmptyViewIcons.setVisibility(View.VISIBLE);
            btnEmptyViewToShoppings.setVisibility(View.VISIBLE);
            tvEmptyViewHints.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    /**
     * Reloads rows and the empty panel but does not recount totals or update the settlement
     * button.
     */
    @Override
    public void onRefresh() {
        clearAllData();
        addAll(ShoppingCartDBUtils.findAll());
        myAdapter.notifyDataSetChanged();
        isShowGO();
        ShowShoppingNumberUtil.showNumber();
    }

    @Override
    public void onResume() {
        super.onResume();
        ShowShoppingNumberUtil.showNumber();
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position) {

    }

    /**
     * 购物车数据变化的处理
     * @param shoppingCart
     */
    public void onEventMainThread(ShoppingCartVo shoppingCart) {
        // 首页里的购物车页第一次显示前还没有列表，initData()会读到新加的商品
        if (myAdapter == null) {
            return;
        }
        clearAllData();
        addAll(ShoppingCartDBUtils.findAll());
        myAdapter.notifyDataSetChanged();
        isShowGO();
        countCommodityTotal();
        setTotalAndCount();
        isEnableButton();
        ShowShoppingNumberUtil.showNumber();
    }


    /**
     * 移除订单中的商品并刷新购物车
     */
    public void onEventMainThread(ConfirmOrderInfo confirmOrderInfo) {
        // Each ordered item is removed from the cart database by shop id, spec id and spec flag.
        // This happens before the adapter check, so the database is updated even if the list was
        // never built.
        for (OrderDetailVo orderDetail : confirmOrderInfo.getOrderDetailList()) {
            ShoppingCartVo scv=new ShoppingCartVo();
            scv.setShopId(orderDetail.getShopId());
            scv.setSpecId(orderDetail.getShopSpecId());
            scv.setIsSpec(orderDetail.getIsGuge());
            ShoppingCartDBUtils.deleteOne(scv);
        }
        if (myAdapter == null) {
            return;
        }

        clearAllData();
        addAll(ShoppingCartDBUtils.findAll());
        myAdapter.notifyDataSetChanged();
        isShowGO();
        // The total and count are set to zero instead of being recounted from the reloaded rows.
        total = 0;
        checkedCount = 0;
        setTotalAndCount();
        isEnableButton();
        ShowShoppingNumberUtil.showNumber();
    }

    /**
     * 判断所有条目是否全被选中
     */
    private boolean isAllChoose() {
        for (Object obj : data) {
            ShoppingCartVo shoppingCart = (ShoppingCartVo) obj;
            if (!shoppingCart.getIsChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 全选 / 全不选
     */
    private void chooseAll() {
        for (Object obj : data) {
            ShoppingCartVo shoppingCart = (ShoppingCartVo) obj;
            shoppingCart.setIsChecked(isAllChoose);
        }
        // Calling setChecked on a box whose state differs fires its CommodityCheckedListener,
        // which recounts totals and refreshes the bottom bar.
        for (int i = 0; i < checkCommodities.size(); i++) {
            CheckBox checkBox = checkCommodities.get(i);
            checkBox.setChecked(isAllChoose);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_shopping_cart_choose_all:
                // Reads the box after the click has toggled it, so isAllChoose holds the new
                // state.
                isAllChoose = cbShoppingCartChooseAll.isChecked();
                chooseAll();
                break;
            case R.id.btn_shopping_cart_settlement:
                if (isLogin()) {
                    // The only guard is an empty list. With rows present but none checked, an
                    // empty list is passed on, although isEnableButton normally keeps the button
                    // disabled in that case.
                    if (data.size() < 1) {
                        showShortToast("请选择要结算的商品");
                        return;
                    }
                    // Only checked items go into the parcelable list under the key "shoppingCarts"
                    // for OrderConfirmActivity.
                    ArrayList<ShoppingCartVo> shoppingCarts = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        ShoppingCartVo shoppingCart = (ShoppingCartVo) data.get(i);
                        if (shoppingCart.getIsChecked()) {
                            shoppingCarts.add(shoppingCart);
                        }
                    }
                    Bundle bundle=new Bundle();
                    bundle.putParcelableArrayList("shoppingCarts",shoppingCarts);
                    startActivity(OrderConfirmActivity.class,bundle);

                }

                break;
        }
    }

    /**
     * 判断是否设置结算按钮是否点击
     */
    private void isEnableButton() {
        int dataSize = data.size();
        if (dataSize < 1) {
            rlShoppingCartBottom.setVisibility(View.GONE);
        } else {
            rlShoppingCartBottom.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < dataSize; i++) {
            ShoppingCartVo shoppingCart = (ShoppingCartVo) data.get(i);
            if (shoppingCart.getIsChecked()) {
                btnShoppingCartSettlement.setEnabled(true);
                return;
            }
        }
        btnShoppingCartSettlement.setEnabled(false);
    }

    /**
     * 设置底部合计和结算按钮文本
     */
    private void setTotalAndCount() {
        // The button reads the account label followed by the unit count, for example "label(3)".
        btnShoppingCartSettlement.setText(getResourceString(R.string.lab_account) + "(" + checkedCount + ")");
        // Rounds half up to two decimals, so a running total of 10.456 is stored back as 10.46 and
        // shown as "合计:￥10.46".
        total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        tvShoppingCartTotal.setText("合计:￥" + total);
    }

    /**
     * 计算合计和选中商品数
     */
    private void countCommodityTotal() {
        total = 0;
        checkedCount = 0;
        for (Object obj : data) {
            ShoppingCartVo shoppingCart = (ShoppingCartVo) obj;
            if (shoppingCart.getIsChecked()) {
                total += shoppingCart.getPrice() * shoppingCart.getShopNum();
                checkedCount += shoppingCart.getShopNum();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter over the fragment's shared data list. Each row is bound to the ShoppingCartVo at its
     * position.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view is not reused, so each
            // new check box starts unchecked.
            view = mInflater.inflate(R.layout.item_shopping_cart_goods, null);
            final CheckBox cbShoppingCartChoose = (CheckBox) view.findViewById(R.id.cb_shopping_cart_choose);      //选中CheckBox
            ImageView ivCommodityImage = (ImageView) view.findViewById(R.id.iv_commodity_image);        //商品图片
            TextView tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);        //商品名称
            TextView tvCommodityPrice = (TextView) view.findViewById(R.id.tv_commodity_price);      //商品价格
            TextView tvCommoditySpec = (TextView) view.findViewById(R.id.tv_commodity_spec);        //商品规格
            ImageView ivCommodityDelete = (ImageView) view.findViewById(R.id.iv_commodity_delete);      //删除商品
            CommodityCountEditText ccetCommodityCount = (CommodityCountEditText) view.findViewById(R.id.ccet_commodity_count);
            // Every inflated box is appended here for chooseAll, including boxes for rows that
            // were drawn before.
            checkCommodities.add(cbShoppingCartChoose);
            final ShoppingCartVo shoppingCart = (ShoppingCartVo) data.get(position);
            tvCommodityName.setText(shoppingCart.getShopName());
            tvCommoditySpec.setText(shoppingCart.getSpecName());
            tvCommodityPrice.setText("￥" + shoppingCart.getPrice());
            imageLoader.displayImage(shoppingCart.getShopIcon(), ivCommodityImage, MallApplication.options);
            ivCommodityDelete.setOnClickListener(new CommodityDelClick(position, cbShoppingCartChoose));
            // The quantity editor's maximum is the item's stock, and it starts at the stored
            // quantity.
            ccetCommodityCount.setCommodityMaxCount(shoppingCart.getShopStock());
            ccetCommodityCount.setCommodityCount(shoppingCart.getShopNum());
            CommodityCountChangeListener countChangeListener = new CommodityCountChangeListener(shoppingCart);
            ccetCommodityCount.setTextChangedListener(countChangeListener);

            // The listener is attached before the saved state is applied. A checked item therefore
            // fires it once, and that pass recounts totals and syncs the select-all box.
            cbShoppingCartChoose.setOnCheckedChangeListener(new CommodityCheckedListener(shoppingCart));
            cbShoppingCartChoose.setChecked(shoppingCart.getIsChecked());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the product detail screen using the shop id under the key
                    // "shopInfo.shopId".
                    ShoppingCartVo shoppingCart = (ShoppingCartVo) data.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("shopInfo.shopId", shoppingCart.getShopId());
                    startActivity(CommodityDetailActivity.class, bundle);
                }
            });
            return view;
        }
    }

    class ViewHolder extends BaseViewHolder {

        CheckBox cbShoppingCartChoose;
        ImageView ivCommodityImage;
        TextView tvCommodityName;
        TextView tvCommodityPrice;
        TextView tvCommoditySpec;
        ImageView ivCommodityDelete;
        CommodityCountEditText ccetCommodityCount;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View view) {

        }
    }

    /**
     * Keeps an item's checked flag in step with its check box. It then re-derives the select-all
     * box, the totals and the button state from the whole list.
     */
    class CommodityCheckedListener implements CompoundButton.OnCheckedChangeListener {

        private ShoppingCartVo shoppingCart;

        public CommodityCheckedListener(ShoppingCartVo shoppingCart) {
            this.shoppingCart = shoppingCart;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            shoppingCart.setIsChecked(isChecked);
            // Setting the select-all box from code changes its state without a click, so onClick
            // and chooseAll do not run from here.
            cbShoppingCartChooseAll.setChecked(isAllChoose());
            countCommodityTotal();
            setTotalAndCount();
            isEnableButton();
        }
    }

    /**
     * Saves quantity edits to the item and the database. Totals are recounted only when the item
     * is checked, since unchecked items do not add to the total.
     */
    class CommodityCountChangeListener implements TextWatcher {
        private ShoppingCartVo shoppingCart;

        public CommodityCountChangeListener(ShoppingCartVo shoppingCart) {
            this.shoppingCart = shoppingCart;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Empty text, such as while the field is being cleared, is ignored. So are changes
            // made while the list is refreshing or scrolling.
            if (!TextUtils.isEmpty(charSequence) && !recyclerView.mPtrFrameLayout.isRefreshing()
                    && recyclerViewScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // The text is parsed as an int, so "3" sets a quantity of 3.
                int currentCount = Integer.valueOf(charSequence.toString());
                shoppingCart.setShopNum(currentCount);
                if (shoppingCart.getIsChecked()) {
                    countCommodityTotal();
                    setTotalAndCount();
                }
                ShoppingCartDBUtils.saveShopNum(shoppingCart);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Captures the item at construction time by position, so the click deletes that item even if
     * positions shift afterwards.
     */
    class CommodityDelClick implements View.OnClickListener {
        private ShoppingCartVo shoppingCart;
        private CheckBox checkBox;

        public CommodityDelClick(int position, CheckBox checkBox) {
            this.shoppingCart = (ShoppingCartVo) data.get(position);
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View view) {
            // Deletion waits for the user to confirm in the dialog. Cancelling does nothing.
            DialogUtil.showDialog(parentActivity, null, "确定要删除选择商品?", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    delOneCommodity();
                }
            }, "取消", null);
        }

        private void delOneCommodity() {
            // A checked item's share is subtracted from the running totals. For a price of 5.0 and
            // a quantity of 2, total drops by 10.0 and checkedCount by 2; unchecked items leave
            // the totals unchanged.
            if (shoppingCart.getIsChecked()) {
                if (data.size() < 1) {
                    total = 0;
                    checkedCount = 0;
                } else {
                    total -= shoppingCart.getPrice() * shoppingCart.getShopNum();
                    checkedCount -= shoppingCart.getShopNum();
                }
                setTotalAndCount();
            }
            // Detaches the row's listener so no later change on this box writes to the removed
            // item or triggers a recount.
            checkBox.setOnCheckedChangeListener(null);
            // The item is removed from the list through the base adapter, found by identity with
            // indexOf. The bar is then updated, the row deleted from the database, and the removed
            // item posted as a cart-change event.
            mGeneralAdapter.remove(data,data.indexOf(shoppingCart));
            isEnableButton();
            ShoppingCartDBUtils.deleteOne(shoppingCart);
            postEventBus(shoppingCart);
        }
    }

}
