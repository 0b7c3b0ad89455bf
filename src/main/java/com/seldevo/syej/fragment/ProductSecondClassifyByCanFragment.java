/*
 * Shows commodities of one category in a two-column grid, with a row of radio buttons above it for
 * picking a sub-type or "全部". A list of ShopTypeVo arriving through onEventMainThread builds the
 * buttons and starts the first list request. Each GET_COMMODITY_LIST response adds one page,
 * tracked by currentPageNum and requestedPageNum, and loadMore asks for the following pages.
 * Tapping an item's cart icon fetches its details with GET_CARD_SHOW, unless the last fetched item
 * has the same shop id. The item is then either animated into the cart or, if it has specs, shown
 * in a spec popup. A local broadcast "addCartAnimByCan" runs the cart animation for items added
 * from outside this fragment. The type list must arrive before any button change, reload or
 * loadMore, because each of these indexes shopTypeList.
 */
package com.seldevo.syej.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.activity.MallIndexActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.syej.db.ShoppingCartDBUtils;
import com.seldevo.syej.fragment.base.BaseListFragment;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseComplete;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.utils.CompressStringUtil;
import com.seldevo.syej.view.CartAnimation;
import com.seldevo.syej.widget.popupwindow.CommoditySpecPopupWindow;

import java.util.List;
import java.util.Map;

/**
 * 功能：某一二级罐装分类展示
 */
public class ProductSecondClassifyByCanFragment extends BaseListFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Next page to request. It is reset to 1 when the type changes and incremented after each
     * successful list response.
     */
    private int currentPageNum = 1;//当前分页
    /**
     * Page most recently sent. loadMore only sends a request while this is below currentPageNum,
     * and a failed request sets it to 0 so that page can be requested again.
     */
    private int requestedPageNum;//最后请求的页
    private RadioButton[] radioButton = null;
    /**
     * True while "全部" is selected; it is passed as isParent so that repeated requests query the
     * parent type id.
     */
    private boolean checkedState = true;
    private static TextView tv_order_sopping_card;
    /**
     * Index into shopTypeList that reloads and page requests use; "全部" also uses index 0.
     */
    private int chechkdId = 0; //类别ID
    private CartAnimation cartAnimation;//动画
    private CommoditySpecPopupWindow popupWindow;
    /**
     * Last GET_CARD_SHOW result. A later click on the same shop id reuses it instead of sending
     * the request again.
     */
    private ShopInfoVo shopInfoVoCard;//保存数据
    /**
     * Cart icon of the most recently clicked item; the cart animation starts from this view.
     */
    private ImageView itemInsertCartImage;

    /**
     * Set by onEventMainThread; every request helper indexes into it.
     */
    private List<ShopTypeVo> shopTypeList; //保存分类的集合数据
    private CommoditySpecPopupWindowReceiver commoditySpecPopupWindowReceiver;

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_product_second_classify_by_can_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        //设置照片的尺寸。和现在屏幕的宽度的平分之二乘以0.75
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (outMetrics.widthPixels * 0.75 / 2.0), (int) (outMetrics.widthPixels * 0.75 / 2.0 * 0.75));
        ((ViewHolder) holder).ivSecondClassifyImage.setLayoutParams(imageParams);

        ShopInfoVo shopInfoVo = (ShopInfoVo) data.get(position);
        ((ViewHolder) holder).tvSecondClassifyName.setText(shopInfoVo.getShopName());
        imageLoader.displayImage(shopInfoVo.getShopIcon(), ((ViewHolder) holder).ivSecondClassifyImage, MallApplication.options);
        ((ViewHolder) holder).tv_second_classify_money.setText("¥ " + (int) shopInfoVo.getShowPrice());

        //插入到购物车内
        ((ViewHolder) holder).insertCartView.setOnClickListener(new imageViewOnclick(shopInfoVo, ((ViewHolder) holder).insertCartView));
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_second_classify_by_can;
    }

    /**
     * 功能：详细内容跳转
     *
     * @param parent
     * @param clickedView
     * @param position
     */
    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        ShopInfoVo commodity = (ShopInfoVo) data.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("shopInfo.shopId", commodity.getShopId());
        startActivity(CommodityDetailActivity.class, bundle);
    }

    /**
     * 功能：初始化填充数据
     *
     * @param shopTypesList
     */
    public void initListData(List<ShopTypeVo> shopTypesList) {
        //先清空数据
        clearAllData();
        // The group is looked up in the hosting activity, not in this fragment's layout, so that
        // activity must contain radiogroup_com.
        RadioGroup radioGroup = (RadioGroup) getActivity().findViewById(R.id.radiogroup_com);
        if (radioGroup.getChildCount() != 0) {
            // The listener is detached before clearing, so clearCheck and removeAllViews cannot
            // fire onCheckedChanged for the old buttons.
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.clearCheck();
            radioGroup.removeAllViews();
            // Paging restarts at page 1 whenever the buttons are rebuilt.
            currentPageNum = 1;
        }
        showRadio(shopTypesList, radioGroup);
        // showRadio always adds "全部" first, so child 0 exists even when the type list is empty.
        RadioButton radioButtonChick = (RadioButton) radioGroup.getChildAt(0);
        // This check happens while no listener is attached, so it sends no request. The first
        // request comes from onEventMainThread instead.
        radioButtonChick.setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 功能 填充RadioButton
     *
     * @param shopTypesList
     * @param radioGroup
     */
    private void showRadio(List<ShopTypeVo> shopTypesList, RadioGroup radioGroup) {
        // One extra slot holds the "全部" button at index 0, ahead of one button per type.
        radioButton = new RadioButton[shopTypesList.size() + 1];
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.less_margin), 0);
        radioButton[0] = new RadioButton(radioGroup.getContext());
        radioButtonStyle(radioButton[0]);
        radioButton[0].setText("全部");
        // Button ids equal their array index: 0 for "全部" and i+1 for type i. onCheckedChanged
        // relies on this mapping.
        radioButton[0].setId(0);
        radioGroup.addView(radioButton[0], layoutParams);
        for (int i = 0; i < shopTypesList.size(); i++) {
            ShopTypeVo shopType = shopTypesList.get(i);
            radioButton[i + 1] = new RadioButton(getActivity());
            radioButton[i + 1].setId(i + 1);
            radioButtonStyle(radioButton[i + 1]);
            radioButton[i + 1].setText(CompressStringUtil.compressStringUtil(shopType.getTypeName()));
            radioGroup.addView(radioButton[i + 1], layoutParams);
        }
    }

    /**
     * 功能：RadioButton样式
     *
     * @param radioButton
     */
    private void radioButtonStyle(RadioButton radioButton) {
        radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.commodity_btn));
        radioButton.setTextSize(getResources().getInteger(R.integer.text_size));
        Bitmap bitmap = null;
        // A drawable built from a null bitmap draws nothing, so the radio circle is hidden and
        // only the background marks the button.
        radioButton.setButtonDrawable(new BitmapDrawable(bitmap));
        radioButton.setPadding((int) getResources().getDimension(R.dimen.default_margin), (int) getResources().getDimension(R.dimen.less_margin),
                (int) getResources().getDimension(R.dimen.default_margin), (int) getResources().getDimension(R.dimen.less_margin));
        // A ColorStateList lets the text color follow the button's checked state.
        ColorStateList csl = getResources().getColorStateList(R.color.commodity_text);
        radioButton.setTextColor(csl);
    }

    /**
     * 功能：选中商品类别
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio button ids run from 0 to the list size. Id 0 is the "全部" button and id n maps to
        // shopTypeList index n-1, so the stored index is checkedId - 1. The branch below resets
        // it to 0 for "全部", which is why requestData reloads index 0 with checkedState true.
        chechkdId = checkedId - 1;
        // The old type's items are removed before the request, so they do not stay visible while
        // the new page loads.
        clearAllData();
        if (checkedId == 0) {
            chechkdId = 0;
            currentPageNum = 1;
            getCommodityList(shopTypeList.get(0), true);
            checkedState = true;
        } else {
            currentPageNum = 1;
            getCommodityList(shopTypeList.get(checkedId - 1), false);
            checkedState = false;
        }
    }

    /**
     * 功能：获取商品列表
     */
    private void getCommodityList(ShopTypeVo shopType, Boolean isParent) {
        // Entries put into this map are the parameters that sendPostRequest sends for
        // GET_COMMODITY_LIST.
        Map<String, Object> params = RequestAction.GET_COMMODITY_LIST.parameter.getParameters();
        // For "全部" the query uses the parent id of the given type, so it covers the whole parent
        // category instead of one sub-type.
        if (isParent) {
            params.put("shopInfo.typeId", shopType.getParentId());
        } else {
            params.put("shopInfo.typeId", shopType.getTypeId());
        }
        params.put("shopInfo.index", "pub");
        params.put("pageNum", currentPageNum);
        // The page is recorded before sending, so loadMore will not ask for it again while the
        // request is still pending.
        requestedPageNum = currentPageNum;
        sendPostRequest(RequestAction.GET_COMMODITY_LIST);
    }



    private void requestCommodityDetails(int id) {
        Map<String, Object> params = RequestAction.GET_CARD_SHOW.parameter
                .getParameters();
        params.put("shopInfo.shopId", id);
        // The user id is added only when a user is logged in; otherwise the request carries the
        // shop id alone.
        if (MallApplication.user != null) {
            params.put("shopInfo.userId", MallApplication.user.getUserId());
        }
        sendPostRequest(RequestAction.GET_CARD_SHOW);
    }

    /**
     * 功能：重新加载数据
     */
    @Override
    public void reLoad() {
        emptyLoading();
        requestData();
    }

    private void requestData() {
        currentPageNum = 1;
        // Reload starts again from page 1 with the current selection, using chechkdId and
        // checkedState.
        getCommodityList(shopTypeList.get(chechkdId), checkedState);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_COMMODITY_LIST:
                emptyLoadSuccess();
                // A page-1 response replaces the current items; later pages are appended.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                List<ShopInfoVo> shopInfoVos = success.getResultContent();
                addAll(shopInfoVos);
                currentPageNum++;
                // Right after page 1, page 2 is requested at once. Trace: page 1 succeeds,
                // currentPageNum becomes 2 and page 2 is sent with requestedPageNum = 2. When page
                // 2 succeeds, currentPageNum becomes 3 and nothing more is sent until loadMore
                // finds 2 < 3.
                if (currentPageNum == 2) {
                    getCommodityList(shopTypeList.get(chechkdId), checkedState);
                }
                break;
            case GET_CARD_SHOW:
                // The details are cached in shopInfoVoCard so repeat clicks on the same item skip
                // the request.
                shopInfoVoCard = success.getResultContent();
                addShopInfoCard();
                break;
            default:
                break;
        }
    }

    /**
     * 功能：添加内容到购物车
     *
     */
    private void addShopInfoCard () {
        //添加商品判断库存
        if (shopInfoVoCard.getIsGuige() == -1 && ShoppingCartDBUtils.isOverflow(shopInfoVoCard)) {//添加商品超出库存
            showShortToast("添加商品超出库存");
        } else {
            if (shopInfoVoCard != null) {
                //不存在多规格商品
                if (shopInfoVoCard.getIsGuige() == -1) {
                    addToShoppingCart(newShoppingCart(shopInfoVoCard));
                } else {
                    // Items with specs open a popup at the bottom of the root view instead of
                    // being added directly.
                    popupWindow = new CommoditySpecPopupWindow(getActivity(), shopInfoVoCard);
                    if (shopInfoVoCard != null && popupWindow != null) {
                        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, getWindowHeight(), 1);
                    }
                }
            }
        }
    }

    /* ==========================
     * 功能： 停止的时候回收动画视图
     =============================== */
    @Override
    public void onStop() {
        super.onStop();
        // Removes the views the cart animation placed in its mask layout, so they do not linger
        // after the fragment stops.
        if (cartAnimation != null) {
            cartAnimation.anim_mask_layout.removeAllViews();
        }
    }

    /**
     * 插入数据
     *
     * @param shoppingCart
     */
    private void addToShoppingCart(ShoppingCartVo shoppingCart) {
        // With no clicked icon recorded, there is no start point, and no animation is created.
        if (itemInsertCartImage != null) {
            cartAnimation = new CartAnimation(getActivity());
            cartAnimation.setAnim(itemInsertCartImage, shoppingCart);
        }
    }

    private void addCartAnim(ShoppingCartVo newShoppingCart) {
        // Compared with addToShoppingCart, this path also needs the activity's static cart counter
        // view to exist.
        if (itemInsertCartImage != null && MallIndexActivity.tv_order_sopping_card3 != null) {
            if (itemInsertCartImage != null) {
                cartAnimation = new CartAnimation(getActivity());
                cartAnimation.setAnim(itemInsertCartImage, newShoppingCart);
            }
        }
    }

    /* ==========================
    功能：//如果手机要低的时候，手动进行回收
    =============================== */
    @Override
    public void onLowMemory() {
        if (cartAnimation != null) {
            try {
                cartAnimation.anim_mask_layout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onLowMemory();
        }
    }

    /**
     * 功能：组装新增购物车内容
     *
     * @param shopInfo
     * @return
     */
    private ShoppingCartVo newShoppingCart(ShopInfoVo shopInfo) {
        ShoppingCartVo shoppingCart = new ShoppingCartVo();
        // -1 marks the entry as having no specs, matching isGuige -1 on the item. Quantity starts
        // at 1.
        shoppingCart.setIsSpec(-1);
        shoppingCart.setPrice(shopInfo.getShowPrice());
        shoppingCart.setDiKouPrice(shopInfo.getDikouPrice());
        shoppingCart.setShopStock(shopInfo.getShopStock());
        shoppingCart.setShopId(shopInfo.getShopId());
        shoppingCart.setShopIcon(shopInfo.getShopIcon());
        shoppingCart.setShopNum(1);
        shoppingCart.setShopName(shopInfo.getShopName());
        return shoppingCart;
    }

    /**
     * 功能：失败操作
     *
     * @param failure
     */
    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_CARD_SHOW:
                // A failed cart lookup leaves the list and its paging as they are.
                showShortToast(failure.getMessage());
                break;
            case GET_COMMODITY_LIST:
                // Status 201 means there are no more pages for the list request.
                if (failure.getStatusCode() == 201) {
                    isMaxPage = true;
                    emptyLoadSuccess();
                    disableLoadMore("没有更多商品了");
                } else {
                    isMaxPage = false;
                    requestedPageNum = 0;//失败的页可以再请求
                    showShortToast(failure.getMessage());
                    // A failed later page keeps the items already shown. Only a failed first page
                    // replaces the list with a retry view.
                    if (currentPageNum > 1) {
                        break;
                    } else {
                        emptyLoadFailure(failure.getMessage(), "请重试");
                    }
                }
                showShortToast(failure.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_COMMODITY_LIST:
                // Runs after both success and failure, so the grid is refreshed in either case.
                notifyDataChange();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        //去掉下拉刷新
        setEnableSwipeRefresh(false);
        //去掉空空如也
        recyclerView.hideEmptyView();
        commoditySpecPopupWindowReceiver = new CommoditySpecPopupWindowReceiver();
        // The action string must match both the sender's broadcast and the check in onReceive.
        IntentFilter filter = new IntentFilter("addCartAnimByCan");
        // Registered with lbm here and unregistered in onDestroyView.
        lbm.registerReceiver(commoditySpecPopupWindowReceiver, filter);
    }

    @Override
    protected void initData() {

    }

    /**
     * 功能：开启加载更多
     *
     * @return true
     */
    @Override
    protected boolean isEnableLoadMore() {
        return true;
    }

    /**
     * 功能：网格
     *
     * @return
     */
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, matching the half-screen image width set in initItemData.
        return new GridLayoutManager(parentActivity, 2);
    }

    /**
     * 功能:接受类型的内容
     *
     * @param shopTypes
     */
    public void onEventMainThread(List<ShopTypeVo> shopTypes) {
        // Stored before initListData so later requests can index it.
        shopTypeList = shopTypes;
        initListData(shopTypes);
        // With no types there is no parent id for "全部" to query, and the list stays empty.
        if (!shopTypeList.isEmpty()) {
            getCommodityList(shopTypeList.get(0), true);
        }
        notifyDataChange();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        super.loadMore(itemsCount, maxLastVisiblePosition);
        // isMaxPage is set by a 201 failure. Checking it after super.loadMore stops further paging
        // once the end has been reached; until then the next page is requested, unless it already
        // has been (a first page asks for page 2 at once).
        if (isMaxPage) {
            disableLoadMore("没有更多商品了");
        } else if (requestedPageNum < currentPageNum) {
            getCommodityList(shopTypeList.get(chechkdId), checkedState);
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        // Every item type uses the same holder, because getItemLayoutResId returns a single
        // layout.
        return new ViewHolder(itemView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lbm.unregisterReceiver(commoditySpecPopupWindowReceiver);
    }

    /**
     * Holds the views of one grid cell, looked up by id in initItemView.
     */
    class ViewHolder extends BaseViewHolder {

        ImageView ivSecondClassifyImage;
        TextView tvSecondClassifyName;
        ImageView insertCartView;
        TextView tv_second_classify_money;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivSecondClassifyImage = (ImageView) itemView.findViewById(R.id.iv_second_classify_image);
            tvSecondClassifyName = (TextView) itemView.findViewById(R.id.tv_second_classify_name);
            insertCartView = (ImageView) itemView.findViewById(R.id.insert_card_view);
            tv_second_classify_money = (TextView) itemView.findViewById(R.id.tv_second_classify_money);
        }
    }

    /**
     * 功能：发起添加购物车动画
     */
    class CommoditySpecPopupWindowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("addCartAnimByCan".equals(intent.getAction())) {
                // The extra is read as the ShoppingCartVo that addCartAnim animates from the last
                // clicked icon.
                addCartAnim(intent.getParcelableExtra("newShoppingCart"));
            }
        }
    }

    /**
     * One instance per bound item, carrying that item's data and its cart icon.
     */
    class imageViewOnclick implements View.OnClickListener {
        private ShopInfoVo shopInfoVo;
        private ImageView insertCartImage;

        imageViewOnclick(ShopInfoVo shopInfoVo, ImageView insertCartImage) {
            this.shopInfoVo = shopInfoVo;
            this.insertCartImage = insertCartImage;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.insert_card_view) {
                // The icon is recorded before any async request, so the animation later starts
                // from the item that was tapped.
                itemInsertCartImage = insertCartImage;
                // Cached details are reused only for the same shop id. Otherwise a GET_CARD_SHOW
                // request is sent, and its success calls addShopInfoCard.
                if (shopInfoVoCard != null && shopInfoVoCard.getShopId() == shopInfoVo.getShopId()) {
                    addShopInfoCard();
                } else {
                    requestCommodityDetails(shopInfoVo.getShopId());
                }

            }
        }
    }
}
