/*
 * Shows one product's detail screen. It reads the product id from the launch extras, requests the
 * product details, and fills a picture carousel, prices, rating, collect state and the first
 * comment from the response. The layout is two stacked pages in a container; reaching the second
 * page loads an HTML description into a web view, and two tabs there switch between the
 * description and service pages. Requests go out through the base class's sendPostRequest and come
 * back to onRequestSuccess or onRequestFailure, which branch on the RequestAction constant.
 * Buttons open the cart, the comments, sharing, a spec popup for add-to-cart or buy-now, and a
 * customer-service sheet offering phone or chat.
 */
package com.seldevo.syej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.shop.bean.vo.ShopCommentVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopImgVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.syej.fragment.ShoppingCartFragment;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.utils.SignUtils;
import com.seldevo.syej.view.ActionSheetDialog;
import com.seldevo.syej.view.MyScrollView;
import com.seldevo.syej.view.MyTitleView;
import com.seldevo.syej.view.PhoneNoTextView;
import com.seldevo.syej.view.ScrollViewContainer;
import com.seldevo.syej.view.YsnowScrollView;
import com.seldevo.syej.view.YsnowWebView;
import com.seldevo.syej.widget.popupwindow.CommoditySpecPopupWindow;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情界面
 */
public class CommodityDetailActivity extends BaseActivity implements ScrollViewContainer.onLoadPageListener, View.OnClickListener {

    /**
     * Parent container for both pages; it reports the page changes through the listener callbacks
     * below and scrolls back up on toTop.
     */
    private ScrollViewContainer sv_commodity_detail_parent;

    /**
     * First page, holding the carousel, prices, rating and comment preview; it is also the view
     * bound to the empty/loading state in initView.
     */
    private MyScrollView sv_commodity_detail_one;

    /**
     * Second page, holding the web view description.
     */
    private YsnowScrollView sv_commodity_detail_two;

    private ConvenientBanner cbCommodityPictureCarousel;

    private TextView tvCommodityDetailName, tvCommodityDetailPrice, tvCommodityDetailPriceOld, tvCommodityDetailSalesCount;

    private TextView tvCommodityDetailDesc;

    private TextView tv_commodity_detail_more_comment;

    private TextView tv_commodity_detail_comment_num;
    // 综合评分
    private TextView tv_commodity_zhpf;

    private ImageView iv_commodity_detail_share;
    // 综合评价
    private RatingBar rtb_commodity_zhpj;

    private Button btn_commodity_add_shopping_cart, btn_commodity_purchase_immediately;

    private LinearLayout ll_commodity_detail_bottom;

    private TextView tv_commodity_detail_shopping_cart;

    private LinearLayout ll_commodity_detail_collect;

    private CheckBox cb_commodity_detail_collect;

    private LinearLayout ll_commodity_detail_first_comment;

    private RatingBar rtb_commodity_comment_score;

    private PhoneNoTextView tv_comment_userNick;

    private TextView tv_comment_time, tv_comment_content;

    /**
     * Web view that both tabs and the automatic second-page load share, so the last load decides
     * what it shows.
     */
    private YsnowWebView wv_commodity_detail_imgAndTxt;

    /**
     * Visible only while the second page is showing; tapping it calls toTop on the container.
     */
    private ImageView iv_commodity_detail_to_top;

    private boolean isFirstLoad = true;        // 计算是否第一次加载图文详情，onLoadSecondPage会被调用多次

    // 商品主键id
    private int commodityId;

    // 商品详细数据
    private ShopInfoVo shopInfo;

    // 规格属性选择popupWindow
    private CommoditySpecPopupWindow popupWindow;

    private ArrayList<String> imageUrls = new ArrayList<>();     // 轮播图图片url集合

    // 商品详情、服务内容
    private TextView commodity_one_text, commodity_three_text;

    // 拨打电话
    private String tel;

    @Override
    public void onLoadFirstPage() {
        // 当前在第一页，隐藏上滑返回顶部按钮
        iv_commodity_detail_to_top.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSecondPage() {
        // onLoadSecondPage fires more than once, so the flag limits the automatic description load
        // to the first arrival; later arrivals keep whatever the web view holds, including a
        // service page picked by tab.
        if (isFirstLoad) {
            // SignUtils supplies the signed parameter map, which gets the product id;
            // createEncryptionParam turns it into the query suffix appended to the endpoint.
            Map<String, Object> parameters = SignUtils.getParameters();
            parameters.put("shopInfo.shopId", commodityId);
            wv_commodity_detail_imgAndTxt.loadUrl("http://203.0.113.10:8080/seldevoShop/site/shop/shopinfo/selectShopDesc.action"
                    + SignUtils.createEncryptionParam(parameters));
            isFirstLoad = false;
        }
        iv_commodity_detail_to_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMoving(MotionEvent ev) {
        // While the container reports a finger moving between pages, swipe-back is off so the drag
        // is not taken as a back gesture; onCancel turns it on again.
        setSwipeBackEnable(false);
    }

    @Override
    public void onCancel(MotionEvent ev) {
        setSwipeBackEnable(true);
    }

    @Override
    public void onClick(View v) {

        // One bundle serves every branch; only the comment and cart branches put anything in it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_commodity_detail_share:       // 分享
                // Share and comments need shopInfo, so these taps do nothing until the detail
                // response has arrived.
                if (shopInfo != null) {
                    Map<String, Object> params = SignUtils.getParameters();
                    params.put("shopInfo.shopId", shopInfo.getShopId());
                    umengUtils.setShareContent(shopInfo.getShopName(), shopInfo.getShopIcon(), shopInfo.getShopIntr(),
                            "http://203.0.113.10:8080/seldevoShop/site/shop/shopinfo/shopShare.action" + SignUtils.createEncryptionParam(params));
                    umengUtils.doShareNotWeiBo();
                }
                break;
            case R.id.tv_commodity_detail_more_comment:        // 进入商品评论
                if (shopInfo != null) {
                    bundle.putInt("shopId", shopInfo.getShopId());
                    startActivity(CommodityCommentActivity.class, bundle);
                }
                break;
            case R.id.tv_commodity_detail_shopping_cart:        // 进入购物车
                // Passes the cart fragment's title-mode key so the cart screen shows with a back
                // button.
                bundle.putInt(ShoppingCartFragment.KEY_SHOPPING_CART_TITLE_MODE, ShoppingCartFragment.TITLE_MODE_SHOPPING_CART_HAVE_BACK);
                startActivity(ShoppingCartActivity.class, bundle);
                break;
            case R.id.cb_commodity_detail_collect:              // 收藏 || 取消收藏 商品
                this.handleCommodityCollect();
                break;
            case R.id.btn_commodity_add_shopping_cart:      // 加入购物车
                // The popup exists only after a detail response, because loadCommodityDetails
                // creates it; both buttons open the same popup and differ only in the last
                // argument, 1 here and 0 for buy now.
                if (shopInfo != null && popupWindow != null) {
                    popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, getWindowHeight(), 1);
                }
                break;
            case R.id.btn_commodity_purchase_immediately:   // 立即购买
                if (shopInfo != null && popupWindow != null) {
                    popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, getWindowHeight(), 0);
                }
                break;
            case R.id.iv_commodity_detail_to_top:
                sv_commodity_detail_parent.toTop();
                break;
            // Tab taps bypass the isFirstLoad flag, so each tap reloads its page even when it is
            // already showing; the selected state of the two tab views is kept mutually exclusive.
            case R.id.commodity_one_text:
                commodity_one_text.setSelected(true);
                commodity_three_text.setSelected(false);
                Map<String, Object> parameterOne = SignUtils.getParameters();
                parameterOne.put("shopInfo.shopId", commodityId);
                wv_commodity_detail_imgAndTxt.loadUrl("http://203.0.113.10:8080/seldevoShop/site/shop/shopinfo/selectShopDesc.action"
                        + SignUtils.createEncryptionParam(parameterOne));
                break;
            case R.id.commodity_three_text:
                commodity_three_text.setSelected(true);
                commodity_one_text.setSelected(false);
                Map<String, Object> parameterThree = SignUtils.getParameters();
                parameterThree.put("shopInfo.shopId", commodityId);
                wv_commodity_detail_imgAndTxt.loadUrl("http://203.0.113.10:8080/seldevoShop/site/shop/shopinfo/selectShopInfoShopSevice.action"
                        + SignUtils.createEncryptionParam(parameterThree));
                break;
            default:
                break;
        }
    }

    /**
     * 处理商品收藏，先检查是否登录
     */
    private void handleCommodityCollect() {
        // A CheckBox flips its checked state before its click listener runs, so the state read
        // here is the one the user asked for: unchecked means remove, checked means add. When
        // isLogin() is false, no request goes out and the else branch undoes the flip.
        if (isLogin()) {
            Map<String, Object> params = SignUtils.getParameters();
            // Both actions send the same user and product ids; the parameters are stored on the
            // shared RequestAction constant just before sending, overwriting what an earlier
            // request left there.
            params.put("shopCollection.userId", MallApplication.user.getUserId());
            params.put("shopCollection.shopId", commodityId);
            // 如果是取消收藏
            if (!cb_commodity_detail_collect.isChecked()) {
                RequestAction.DEL_COMMODITY_COLLECT.parameter.setParameters(params);
                sendPostRequest(RequestAction.DEL_COMMODITY_COLLECT);
            } else {
                // 如果是添加收藏
                RequestAction.ADD_COMMODITY_COLLECT.parameter.setParameters(params);
                sendPostRequest(RequestAction.ADD_COMMODITY_COLLECT);
            }
        } else {
            cb_commodity_detail_collect.setChecked(!cb_commodity_detail_collect.isChecked());
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_detail);
    }

    @Override
    protected void initView() {

        // The product id comes from the launch extras under "shopInfo.shopId"; with the default 0
        // the detail request still goes out, carrying id 0.
        commodityId = getInt("shopInfo.shopId", 0);
        setTitleMode(MyTitleView.TitleMode.OPTIONS);
        setTitleText(getResourceString(R.string.title_activity_commodity_detail));
        setOptionsImageResource(R.drawable.ic_syej_chat);
        //点击聊天按钮
        setOptionsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择客服方式
                showSheetDialog("选择客服", "电话客服", "在线客服", new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //电话客服
                        if (phoneSuccess) {
                            if (!TextUtils.isEmpty(tel)) {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call itself.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {
                            loadServicePhone();
                        }
                    }
                }, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //在线客服
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000";
                        // Starting a custom-scheme URI throws when no installed app handles it;
                        // the catch turns that into a toast instead of a crash.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            showShortToast("打开qq失败7");
                        }
                    }
                });
            }
        });

        // Requested early so the number is usually ready by the time the service sheet opens.
        loadServicePhone();

        sv_commodity_detail_parent = (ScrollViewContainer) findViewById(R.id.sv_commodity_detail_parent);
        sv_commodity_detail_one = (MyScrollView) findViewById(R.id.sv_commodity_detail_one);
        sv_commodity_detail_two = (YsnowScrollView) findViewById(R.id.sv_commodity_detail_two);

        sv_commodity_detail_one.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Swipe-back stays off for every drag event except the drag end, which turns it
                // back on; returning false leaves the event unhandled by this listener.
                setSwipeBackEnable(DragEvent.ACTION_DRAG_ENDED == event.getAction());

                return false;
            }
        });
        // 图文详情时，设置可侧滑
        sv_commodity_detail_two.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                setSwipeBackEnable(DragEvent.ACTION_DRAG_ENDED == event.getAction());

                return false;
            }
        });

        cbCommodityPictureCarousel = (ConvenientBanner) findViewById(R.id.cb_commodity_picture_carousel);
        tvCommodityDetailName = (TextView) findViewById(R.id.tv_commodity_detail_name);
        tvCommodityDetailPrice = (TextView) findViewById(R.id.tv_commodity_detail_price);
        tvCommodityDetailPriceOld = (TextView) findViewById(R.id.tv_commodity_detail_price_old);
        tvCommodityDetailSalesCount = (TextView) findViewById(R.id.tv_commodity_detail_sales_count);
        tvCommodityDetailDesc = (TextView) findViewById(R.id.tv_commodity_detail_desc);

        tv_commodity_detail_more_comment = (TextView) findViewById(R.id.tv_commodity_detail_more_comment);
        tv_commodity_detail_comment_num = (TextView) findViewById(R.id.tv_commodity_detail_comment_num);
        tv_commodity_zhpf = (TextView) findViewById(R.id.tv_commodity_zhpf);
        iv_commodity_detail_share = (ImageView) findViewById(R.id.iv_commodity_detail_share);
        rtb_commodity_zhpj = (RatingBar) findViewById(R.id.rtb_commodity_zhpj);

        btn_commodity_add_shopping_cart = (Button) findViewById(R.id.btn_commodity_add_shopping_cart);
        btn_commodity_purchase_immediately = (Button) findViewById(R.id.btn_commodity_purchase_immediately);
        ll_commodity_detail_bottom = (LinearLayout) findViewById(R.id.ll_commodity_detail_bottom);
        tv_commodity_detail_shopping_cart = (TextView) findViewById(R.id.tv_commodity_detail_shopping_cart);
        ll_commodity_detail_collect = (LinearLayout) findViewById(R.id.ll_commodity_detail_collect);
        cb_commodity_detail_collect = (CheckBox) findViewById(R.id.cb_commodity_detail_collect);

        ll_commodity_detail_first_comment = (LinearLayout) findViewById(R.id.ll_commodity_detail_first_comment);
        rtb_commodity_comment_score = (RatingBar) findViewById(R.id.rtb_commodity_comment_score);
        tv_comment_userNick = (PhoneNoTextView) findViewById(R.id.tv_comment_userNick);
        tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);
        tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);
        wv_commodity_detail_imgAndTxt = (YsnowWebView) findViewById(R.id.wv_commodity_detail_imgAndTxt);
        iv_commodity_detail_to_top = (ImageView) findViewById(R.id.iv_commodity_detail_to_top);

        // 商品详情按钮、服务按钮
        commodity_one_text = (TextView) findViewById(R.id.commodity_one_text);
        commodity_three_text = (TextView) findViewById(R.id.commodity_three_text);
        // 商品详情按钮默认选中
        commodity_one_text.setSelected(true);

        sv_commodity_detail_parent.setOutMetrics(outMetrics);
        sv_commodity_detail_parent.setLl_commodity_detail_bottom(ll_commodity_detail_bottom);

        WebSettings settings = wv_commodity_detail_imgAndTxt.getSettings();
        // JavaScript is enabled for every page loaded into this web view, including both tab
        // pages.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // setFlags replaces all of the paint's existing flags rather than adding one, leaving
        // strike-through as the only flag on the old price.
        tvCommodityDetailPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Registering this activity routes the container's listener callbacks to the four
        // overrides at the top of the class.
        sv_commodity_detail_parent.setOnLoadSecondPageListener(this);

        // The first page is the view that the base class's emptyLoading, emptyLoadSuccess and
        // emptyLoadFailure calls act on.
        this.bindEmptyView(sv_commodity_detail_one);

    }

    @Override
    protected void initData() {

        // The detail request goes out before listeners are attached; taps arriving before its
        // response are ignored by the shopInfo and popupWindow checks in onClick.
        requestCommodityDetails();

        tv_commodity_detail_more_comment.setOnClickListener(this);
        btn_commodity_add_shopping_cart.setOnClickListener(this);
        btn_commodity_purchase_immediately.setOnClickListener(this);
        tv_commodity_detail_shopping_cart.setOnClickListener(this);
        // Only the checkbox is registered, not its surrounding layout, so a tap must land on the
        // box to reach handleCommodityCollect.
        cb_commodity_detail_collect.setOnClickListener(this);
        iv_commodity_detail_to_top.setOnClickListener(this);
        iv_commodity_detail_share.setOnClickListener(this);
        commodity_one_text.setOnClickListener(this);
        commodity_three_text.setOnClickListener(this);
    }

    private void loadServicePhone() {
        // No parameters are set for this action here; whatever its parameter already holds is
        // sent.
        sendPostRequest(RequestAction.GET_SERVICE_PHONE_DIAL);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // Each case matches the RequestAction the response belongs to; actions not listed are
        // ignored.
        switch (success.getRequestAction()) {
            case GET_COMMODITY_DETAILS:     // 加载商品详情
                emptyLoadSuccess();
                // Kept in the field so onClick can use it for share, comments and the popup
                // checks.
                shopInfo = success.getResultContent();
                loadCommodityDetails(shopInfo);
                break;
            case ADD_COMMODITY_COLLECT:     // 添加商品收藏
                // The server's result content becomes the toast text, and the box is set to match
                // the action that succeeded.
                showShortToast(success.getResultContent());
                cb_commodity_detail_collect.setChecked(true);
                // RESULT_OK is set after either collect change so the launching screen can tell
                // the collect state may have changed.
                setResult(RESULT_OK);
                break;
            case DEL_COMMODITY_COLLECT:     // 删除商品收藏
                showShortToast(success.getResultContent());
                cb_commodity_detail_collect.setChecked(false);
                setResult(RESULT_OK);
                break;
            case GET_SERVICE_PHONE_DIAL:
                // Concatenating with an empty string turns the result content into a String.
                tel = ("" + success.getResultContent());
                phoneSuccess = true;
                break;
        }
    }

    /**
     * Boxed flag, false until the service number request succeeds; the phone option checks it
     * before dialing.
     */
    private Boolean phoneSuccess = false;

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COMMODITY_DETAILS:     // 加载商品详情失败
                // Binds the retry control with this activity and the method name "reLoad", which
                // matches the reLoad override below.
                clickReloadButton(this, "reLoad");
                emptyLoadFailure(failure.getMessage(), "请重试");
                showShortToast(failure.getMessage());
                break;
            case ADD_COMMODITY_COLLECT:
            case DEL_COMMODITY_COLLECT:
                // The box flipped by the click goes back to what the server still holds.
                showShortToast(failure.getMessage());
                // Example: a failed remove leaves the product collected, so the box is set
                // checked; a failed add leaves it uncollected, so the box is cleared.
                cb_commodity_detail_collect.setChecked(failure.getRequestAction() == RequestAction.DEL_COMMODITY_COLLECT);
                break;
        }
    }

    /**
     * 重新点击 空界面
     */
    @Override
    public void reLoad() {
        // Retry sends the same detail request again, which puts the empty view back into its
        // loading state first.
        requestCommodityDetails();
    }

    /**
     * 请求商品详细信息
     */
    private void requestCommodityDetails() {
        // The loading state covers the first page until a response arrives.
        emptyLoading();
        Map<String, Object> params = SignUtils.getParameters();
        params.put("shopInfo.shopId", commodityId);
        // The user id is added only when a user is set; anonymous requests carry just the product
        // id.
        if (MallApplication.user != null) {
            params.put("shopInfo.userId", MallApplication.user.getUserId());
        }
        // Stored on the shared GET_COMMODITY_DETAILS constant, which sendPostRequest then sends.
        RequestAction.GET_COMMODITY_DETAILS.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_COMMODITY_DETAILS);
    }

    /**
     * 加载商品详情信息
     *
     * @param shopInfo : 商品详情数据
     */
    private void loadCommodityDetails(ShopInfoVo shopInfo) {
        // A null response leaves the views as laid out and creates no popup, so the add-to-cart
        // and buy-now taps keep doing nothing.
        if (shopInfo != null) {
            // When isTimeout is 0, the cart button, collect entry and cart link are hidden,
            // leaving buy now as the only purchase action; any other value keeps them visible.
            if (shopInfo.getIsTimeout() == 0) {
                btn_commodity_add_shopping_cart.setVisibility(View.GONE);
                ll_commodity_detail_collect.setVisibility(View.GONE);
                tv_commodity_detail_shopping_cart.setVisibility(View.GONE);
            }

            // A new popup is built from each detail response, so a reload replaces the earlier
            // one.
            popupWindow = new CommoditySpecPopupWindow(this, shopInfo);

            List<ShopImgVo> shopImgList = shopInfo.getShopImgList();
            if (shopImgList != null) {
                // 添加图片链接地址
                for (ShopImgVo shopImg : shopImgList) {
                    imageUrls.add(shopImg.getImgUrl());
                }
                // 第一个参数为每个分页元素的Holder创建器，第二个参数为数据源list
                cbCommodityPictureCarousel.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new CommodityImageViewHolder();
                    }
                }, shopImgList)
                        // 设置指示器图片
                        .setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_selected})
                        // 设置页面切换效果
                        .setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer);
            }

            tvCommodityDetailName.setText(shopInfo.getShopName());
            tvCommodityDetailDesc.setText(shopInfo.getShopIntr());
            // Prices are plain concatenation: a show price of 12.5 becomes "￥12.5", while the old
            // price gets no currency sign.
            tvCommodityDetailPriceOld.setText("" + shopInfo.getDelPrice());
            tvCommodityDetailPrice.setText("￥" + shopInfo.getShowPrice());
            // For example, 30 sales gives "30人已购买" and 7 reviews give "(7人)".
            tvCommodityDetailSalesCount.setText(shopInfo.getShopSaleNum() + "人已购买");

            tv_commodity_detail_comment_num.setText("(" + shopInfo.getShopPjNum() + "人)");

            // The same overall score drives both the star bar and the "综合评分:" label.
            rtb_commodity_zhpj.setRating(shopInfo.getShopZhPj());

            tv_commodity_zhpf.setText("综合评分:" + shopInfo.getShopZhPj());

            // Only 0 means not collected; any other value checks the box.
            if (shopInfo.getIsCollection() == 0) {
                cb_commodity_detail_collect.setChecked(false);
            } else {
                cb_commodity_detail_collect.setChecked(true);
            }

            loadFirstComment(shopInfo.getShopComment());

        }
    }

    /**
     * 显示第一条评论用户信息
     *
     * @param shopComment : 商品评论数据
     */
    private void loadFirstComment(ShopCommentVo shopComment) {
        // With no comment, every child view of the preview row is removed and a single 16sp hint
        // takes their place.
        if (shopComment == null) {
            ll_commodity_detail_first_comment.removeAllViews();
            TextView hint = new TextView(this);
            hint.setText("暂无评论");
            hint.setTextSize(16);
            ll_commodity_detail_first_comment.addView(hint);
        } else {
            rtb_commodity_comment_score.setRating(shopComment.getCommentLv());
            tv_comment_userNick.setText(shopComment.getUserName());
            tv_comment_time.setText(shopComment.getCreateTime());
            tv_comment_content.setText(shopComment.getCommentCon());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 商品详情轮播图片视图
     */
    class CommodityImageViewHolder implements CBPageAdapter.Holder<ShopImgVo> {

        /**
         * Each holder owns one image view, created in createView and reused by UpdateUI.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, ShopImgVo data) {
            // Images load through the base class's imageLoader with the application-wide display
            // options.
            imageLoader.displayImage(data.getImgUrl(), imageView, MallApplication.options);
            // A new listener is attached on each update so it carries the current page position.
            imageView.setOnClickListener(new ImageClickListener(position));
        }

        /**
         * 图片点击事件
         */
        class ImageClickListener implements View.OnClickListener {

            private int position;

            public ImageClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The whole URL list and the tapped position go to LookImageActivity so it can
                // open at that image.
                bundle.putStringArrayList("imgUrls", imageUrls);
                bundle.putInt("imgPosition", position);
                startActivity(LookImageActivity.class, bundle);
            }
        }
    }
}
