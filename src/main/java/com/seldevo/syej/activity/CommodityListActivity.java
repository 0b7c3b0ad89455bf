/*
 * Shows a paged, sortable list of goods for one type id, drawn either one item per row or two
 * items per row, with filter chips and popup windows that narrow the request. initData starts the
 * goods request and the filter-attribute request. The attribute response builds the chips and the
 * two popup windows, and their dismiss callbacks write new filters into shared fields and reload.
 * Sort, price bounds, selected properties and page number all live in fields that getCommodityList
 * reads each time it builds a request; reLoad and requestData reset the page to 1, while
 * onLoadMore advances it. The display mode is kept in shared preferences and drives the view
 * holder, item layout, row count and divider together, so switching it resets the adapter.
 */
package com.seldevo.syej.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseListActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopParentVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopPropertyVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseComplete;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.utils.DensityUtil;
import com.seldevo.syej.utils.SignUtils;
import com.seldevo.syej.view.MyTitleView;
import com.seldevo.syej.widget.popupwindow.CommodityTabWindow;
import com.seldevo.syej.widget.popupwindow.ScreeningWindow;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表页
 */
public class CommodityListActivity extends BaseListActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    /**
     * Values sent as "shopInfo.index" by getCommodityList; currentSort always holds one of them.
     */
    public static final String SORT_COMMODITY_HPLV = "hpLv", SORT_COMMODITY_PUB = "pub", SORT_COMMODITY_SALE = "sale",
            SORT_COMMODITY_PRICE_ASC = "priceAsc", SORT_COMMODITY_PRICE_DESC = "priceDesc";

    /**
     * 商品显示字体
     * DISPLAY_FONT_LIST  列表显示
     * DISPLAY_FONT_FIELD 田字格显示
     */
    public static final int DISPLAY_FONT_LIST = 0, DISPLAY_FONT_FIELD = 1;

    private TextView tvCommodityListTabNewest, tvCommodityListTabSalesVolume, tvCommodityListTabComment;
    private LinearLayout llCommodityListTabPrice, tab_title;
    private ImageView ivCommodityPriceMark, cb_commodity_switch_image;
    private TextView sy_title_text;
    private CheckedTextView sy_pinpai_check, sy_leixing_check, sy_fangshi_check;
    /**
     * Both dividers are built in initView; one is attached to the recycler view at a time and they
     * are swapped when the mode toggles.
     */
    private HorizontalDividerItemDecoration fieldModeDriver, listModeDriver;
    /**
     * shopTypeId is sent with both requests. diverHeightListMode is a raw pixel size of 2, while
     * diverHeightFieldMode is 3dp converted to pixels in initView.
     */
    private int shopTypeId, diverHeightListMode = 2, diverHeightFieldMode;
    /**
     * Page sent as "pageNum"; 1 means a fresh load whose response replaces the data instead of
     * appending to it.
     */
    private int currentPageNum = 1;
    private String currentSort = SORT_COMMODITY_PUB;
    private int commodity_display_font;
    /**
     * -1 marks an unset bound; getCommodityList only sends a bound that differs from -1, and the
     * screening window's dismiss callback overwrites both.
     */
    private double minPrice = -1, maxPrice = -1;
    /**
     * Position passed to the last initItemData call, counted in rows in field mode and in items in
     * list mode; the mode switch rescales it to scroll back near the same place.
     */
    private int currentPosition;
    /**
     * View of the most recently bound item, whose height gives the per-item size used to estimate
     * how many items fill the screen.
     */
    private View itemView;
    private RelativeLayout commodity_hour_rl;
    private ScreeningWindow screeningWindow;
    private CommodityTabWindow commodityTabWindow;
    /**
     * Selected properties; an entry with parent id -1 is sent as a brand, others are grouped by
     * parent id when the request is built. Replaced by the lists the popup windows hand back.
     */
    private List<ShopParentVo> shopPropertyVoList;//商品属性筛选条件
    /**
     * Filter groups from the attribute response; indexes 0, 1 and 2 back the three chips.
     */
    private List<ShopPropertyVo> serviceShopList;//服务属性筛选条件
    private View commodity_hour_view;

    /**
     * Looks up the tab and chip views and routes all their clicks to onClick.
     */
    private void assignViews() {
        tvCommodityListTabNewest = (TextView) findViewById(R.id.tv_commodity_list_tab_newest);
        tvCommodityListTabSalesVolume = (TextView) findViewById(R.id.tv_commodity_list_tab_sales_volume);
        llCommodityListTabPrice = (LinearLayout) findViewById(R.id.ll_commodity_list_tab_price);
        ivCommodityPriceMark = (ImageView) findViewById(R.id.iv_commodity_price_mark);
        tvCommodityListTabComment = (TextView) findViewById(R.id.tv_commodity_list_tab_comment);
        tab_title = (LinearLayout) findViewById(R.id.tab_title);
        sy_title_text = (TextView) findViewById(R.id.sy_title_text);
        sy_pinpai_check = (CheckedTextView) findViewById(R.id.sy_pinpai_check);
        sy_leixing_check = (CheckedTextView) findViewById(R.id.sy_leixing_check);
        sy_fangshi_check = (CheckedTextView) findViewById(R.id.sy_fangshi_check);
        commodity_hour_rl = (RelativeLayout) findViewById(R.id.commodity_hour_rl);
        commodity_hour_view = findViewById(R.id.commodity_hour_view);

        sy_title_text.setOnClickListener(this);
        sy_pinpai_check.setOnClickListener(this);
        sy_leixing_check.setOnClickListener(this);
        sy_fangshi_check.setOnClickListener(this);
        tvCommodityListTabNewest.setOnClickListener(this);
        tvCommodityListTabSalesVolume.setOnClickListener(this);
        llCommodityListTabPrice.setOnClickListener(this);
        tvCommodityListTabComment.setOnClickListener(this);
        // The newest tab starts selected, matching the initial currentSort of pub.
        tvCommodityListTabNewest.setSelected(true);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_list);
    }

    @Override
    public void onCreateCustomToolBar(MyTitleView toolbar) {
        super.onCreateCustomToolBar(toolbar);
        View search_title = getLayoutInflater().inflate(R.layout.layout_commodity_list_title, null);
        toolbar.setCustomTitle(search_title);

        LinearLayout ll_search_title = (LinearLayout) search_title.findViewById(R.id.ll_index_search);
        ll_search_title.setOnClickListener(this);
        cb_commodity_switch_image = (ImageView) search_title.findViewById(R.id.cb_commodity_switch_image);
    }

    @Override
    protected void initView() {
        // Reads the type id and the saved display mode, builds both dividers and attaches the one
        // that fits the saved mode, with the matching switch icon.
        super.initView();
        assignViews();

        shopTypeId = getInt("shopInfo.typeId", 0);
        diverHeightFieldMode = DensityUtil.dip2px(this, 3);
        commodity_display_font = sharedPreferencesUtils.getInt("commodity_display_font", DISPLAY_FONT_LIST);

        // The same builder makes both dividers; each build() call uses the size set just before
        // it, so the field divider is 3dp and the list divider 2px.
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        fieldModeDriver = builder.color(getResourceColor(R.color.light_gray)).size(diverHeightFieldMode).build();
        listModeDriver = builder.color(getResourceColor(R.color.light_gray)).size(diverHeightListMode).build();

        if (commodity_display_font == DISPLAY_FONT_FIELD) {
            addItemDecoration(fieldModeDriver);
            cb_commodity_switch_image.setImageDrawable(getResourceDrawable(R.drawable.ic_field_font));
        } else {
            addItemDecoration(listModeDriver);
            cb_commodity_switch_image.setImageDrawable(getResourceDrawable(R.drawable.ic_list_font));
        }
        cb_commodity_switch_image.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // reLoad starts the first page of goods; getShaixuan separately fetches the filter
        // attributes that later build the chips and popups.
        reLoad();
        getShaixuan();
    }

    /**
     * 获取商品列表数据
     */
    private void getCommodityList() {
        // Builds the request from the current fields: type id, sort, page and any set price
        // bounds. Selected properties split into brands (parent id -1), sent comma-joined as
        // "shopInfo.brandList", and the rest, grouped by parent id and sent as "shopInfo.serchStr"
        // with ids inside a group joined by commas and groups joined by underscores. Example:
        // entries (parent -1, id 5), (3, 7), (3, 8), (4, 9) give brandList "5" and serchStr
        // "7,8_9", though group order follows HashMap iteration.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("shopInfo.typeId", shopTypeId);
        params.put("shopInfo.index", currentSort);
        params.put("pageNum", currentPageNum);
        if (minPrice != -1) {
            params.put("shopInfo.minPrice", minPrice);
        }
        if (maxPrice != -1) {
            params.put("shopInfo.maxPrice", maxPrice);
        }
        if (null != shopPropertyVoList && shopPropertyVoList.size() > 0) {
            String shopStrs = "";
            String shopIds = "";
            // Maps a parent id to the property ids chosen under it; a list is created the first
            // time its parent appears and receives that id right away, so no list is ever empty.
            Map<Integer, List<Integer>> parMap = new HashMap<Integer, List<Integer>>();
            for (int i = 0; i < shopPropertyVoList.size(); i++) {
                if (shopPropertyVoList.get(i).getParentId() == -1) {
                    shopIds = shopIds + shopPropertyVoList.get(i).getPropertyId() + ",";
                } else {
                    if (!parMap.containsKey(shopPropertyVoList.get(i).getParentId())) {
                        parMap.put(shopPropertyVoList.get(i).getParentId(), new ArrayList<Integer>());
                    }
                    // Scans the map for the entry whose key equals this parent id and appends the
                    // property id there; only one key can match.
                    for (Map.Entry<Integer, List<Integer>> entry : parMap.entrySet()) {
                        List<Integer> par = entry.getValue();
                        int parId = entry.getKey();
                        if (parId == shopPropertyVoList.get(i).getParentId()) {
                            par.add(shopPropertyVoList.get(i).getPropertyId());
                        }
                    }

                }
            }
            for (Map.Entry<Integer, List<Integer>> entry : parMap.entrySet()) {
                List<Integer> list = entry.getValue();
                for (Integer in : list) {
                    shopStrs = shopStrs + in + ",";
                }
                // Drops this group's trailing comma and adds the underscore separator; after
                // groups 3 and 4 in the example the string is "7,8_9_".
                shopStrs = shopStrs.substring(0, shopStrs.length() - 1);
                shopStrs = shopStrs + "_";
            }
            // Trailing separators are cut off before sending, so "5," becomes "5" and "7,8_9_"
            // becomes "7,8_9"; an empty string means the parameter is not sent.
            if (!TextUtils.isEmpty(shopIds)) {
                params.put("shopInfo.brandList", shopIds.substring(0, shopIds.length() - 1));
            }
            if (!TextUtils.isEmpty(shopStrs)) {
                params.put("shopInfo.serchStr", shopStrs.substring(0, shopStrs.length() - 1));
            }
        }
        RequestAction.GET_COMMODITY_LIST.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_COMMODITY_LIST);
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        // Picks the holder class for the current display mode; any value other than the two modes
        // falls back to the list holder. The mode is read when the holder is created, so holders
        // made under one mode don't match the other mode's layout.
        BaseViewHolder holder;
        switch (commodity_display_font) {

            /**
             * 列表显示
             */
            case DISPLAY_FONT_LIST:
                holder = new ListFontViewHolder(itemView);
                break;
            /**
             * 田字格显示
             */
            case DISPLAY_FONT_FIELD:
                holder = new FieldFontViewHolder(itemView);
                break;
            default:
                holder = new ListFontViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    protected int getItemLayoutResId(int type) {
        // The list layout is the default; only field mode swaps in the two-item layout.
        int layoutResId = R.layout.layout_commodity_item_list_mode;
        switch (commodity_display_font) {
            /**
             * 列表显示
             */
            case DISPLAY_FONT_LIST:
                break;
            /**
             * 田字格显示
             */
            case DISPLAY_FONT_FIELD:
                layoutResId = R.layout.layout_commodity_item_field_mode;
                break;
        }
        return layoutResId;
    }

    @Override
    protected int getCount() {
        // In field mode each row shows two items, so the row count is the item count divided by 2,
        // rounded up: 5 items give 2 + 1 = 3 rows, 4 items give 2. List mode keeps the base count.
        int itemCount = 0;
        if (commodity_display_font == DISPLAY_FONT_FIELD) {
            int count = data.size();
            boolean even = count % 2 == 0;
            itemCount = even ? count / 2 : (count / 2) + 1;
        } else {
            itemCount = super.getCount();
        }
        return itemCount;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        // Remembers the bound position and view for the mode switch in onClick.
        currentPosition = position;
        itemView = holder.itemView;
        if (commodity_display_font == DISPLAY_FONT_FIELD) {
            // Converts the row index to the index of its left item: row 2 shows items 4 and 5.
            position *= 2;
            ShopInfoVo commodity_left = (ShopInfoVo) data.get(position);
            FieldFontViewHolder fieldFontViewHolder = (FieldFontViewHolder) holder;
            imageLoader.displayImage(commodity_left.getShopIcon(), fieldFontViewHolder.ivCommodityIconFieldLeft, MallApplication.options);
            fieldFontViewHolder.tvCommodityNameFieldLeft.setText(commodity_left.getShopName());
            fieldFontViewHolder.tvCommodityPriceFieldLeft.setText("￥" + commodity_left.getShowPrice());
            // Field rows get a click listener on each half, since one adapter position covers two
            // items.
            fieldFontViewHolder.ll_commodity_item_left.setOnClickListener(new OnItemClick(commodity_left));

            // With an odd item count the last row has only a left item: for 5 items, row 2 starts
            // at 4 and 4 + 1 equals 5, so the right half is hidden. Other rows set it visible
            // again because a recycled row may still carry the hidden state.
            if (position + 1 == data.size()) {
                fieldFontViewHolder.ll_commodity_item_right.setVisibility(View.GONE);
            } else {
                fieldFontViewHolder.ll_commodity_item_right.setVisibility(View.VISIBLE);
                ShopInfoVo commodity_right = (ShopInfoVo) data.get(position + 1);
                imageLoader.displayImage(commodity_right.getShopIcon(), fieldFontViewHolder.ivCommodityIconFieldRight, MallApplication.options);
                fieldFontViewHolder.tvCommodityNameFieldRight.setText(commodity_right.getShopName());
                fieldFontViewHolder.tvCommodityPriceFieldRight.setText("￥" + commodity_right.getShowPrice());
                fieldFontViewHolder.ll_commodity_item_right.setOnClickListener(new OnItemClick(commodity_right));
            }
        } else if (commodity_display_font == DISPLAY_FONT_LIST) {
            ShopInfoVo commodity = (ShopInfoVo) data.get(position);
            ListFontViewHolder listFontViewHolder = (ListFontViewHolder) holder;
            imageLoader.displayImage(commodity.getShopIcon(), listFontViewHolder.ivCommodityIcon, MallApplication.options);
            listFontViewHolder.tvCommodityName.setText(commodity.getShopName());
            // List rows show the rating from getShopZhPj and the comment count in parentheses, for
            // example "(12)".
            listFontViewHolder.ratingCommodityScore.setRating(commodity.getShopZhPj());
            listFontViewHolder.tvCommodityPrice.setText("￥" + commodity.getShowPrice());
            listFontViewHolder.tv_commodity_comment_num.setText("(" + commodity.getShopPjNum() + ")");
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        if (commodity_display_font != DISPLAY_FONT_FIELD) {
            ShopInfoVo commodity = (ShopInfoVo) data.get(position);
            jumpToCommodityDetail(commodity.getShopId());
        }
    }

    /**
     * 田字格显示ViewHolder
     */
    class FieldFontViewHolder extends BaseViewHolder {
        ImageView ivCommodityIconFieldLeft, ivCommodityIconFieldRight;
        TextView tvCommodityNameFieldLeft, tvCommodityPriceFieldLeft;
        TextView tvCommodityNameFieldRight, tvCommodityPriceFieldRight;
        LinearLayout ll_commodity_item_left, ll_commodity_item_right;

        public FieldFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivCommodityIconFieldLeft = (ImageView) itemView.findViewById(R.id.iv_commodity_icon_field_left);
            tvCommodityNameFieldLeft = (TextView) itemView.findViewById(R.id.tv_commodity_name_field_left);
            tvCommodityPriceFieldLeft = (TextView) itemView.findViewById(R.id.tv_commodity_price_field_left);
            ivCommodityIconFieldRight = (ImageView) itemView.findViewById(R.id.iv_commodity_icon_field_right);
            tvCommodityNameFieldRight = (TextView) itemView.findViewById(R.id.tv_commodity_name_field_right);
            tvCommodityPriceFieldRight = (TextView) itemView.findViewById(R.id.tv_commodity_price_field_right);
            ll_commodity_item_left = (LinearLayout) itemView.findViewById(R.id.ll_commodity_item_left);
            ll_commodity_item_right = (LinearLayout) itemView.findViewById(R.id.ll_commodity_item_right);
        }
    }

    /**
     * 列表显示ViewHolder
     */
    class ListFontViewHolder extends BaseViewHolder {
        /**
         * Holds the views of one list-mode item, including its rating bar and comment count.
         */
        ImageView ivCommodityIcon;
        TextView tvCommodityName, tvCommodityPrice, tv_commodity_comment_num;
        RatingBar ratingCommodityScore;

        public ListFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tvCommodityPrice = (TextView) itemView.findViewById(R.id.tv_commodity_price);
            ratingCommodityScore = (RatingBar) itemView.findViewById(R.id.rating_commodity_score);
            tv_commodity_comment_num = (TextView) itemView.findViewById(R.id.tv_commodity_comment_num);
        }
    }

    /**
     * 跳转至商品详情页
     *
     * @param shopId 商品id
     */
    private void jumpToCommodityDetail(int shopId) {
        // Opens the detail page with the goods id under "shopInfo.shopId".
        Bundle bundle = new Bundle();
        bundle.putInt("shopInfo.shopId", shopId);
        startActivity(CommodityDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        setTabSelected(viewId);
        switch (viewId) {
            /**
             * 搜索按钮
             */
            case R.id.ll_index_search:
                startActivity(CommoditySearchActivity.class);
                break;
            /**
             * 更换显示字体
             */
            case R.id.cb_commodity_switch_image:
                // Moves the remembered position back by roughly one screen of items, using the
                // last bound item's height. This is skipped once the last page has loaded, and
                // while no item has been bound yet.
                if (!isMaxPage() && itemView != null) {
                    // Example: a 1200px recycler with 300px items gives an offset of 4, so a bound
                    // position of 20 becomes 16; switching to field mode then scrolls to row 8,
                    // and switching back from row 8 scrolls to item 16.
                    int offset = recyclerView.getHeight() / itemView.getHeight();
                    currentPosition = currentPosition - offset;
                }
                // Toggles the mode and rescales the position by 2 between rows (field mode, two
                // items a row) and items (list mode). The dividers are swapped so only the one for
                // the new mode stays attached.
                if (commodity_display_font == DISPLAY_FONT_FIELD) {
                    commodity_display_font = DISPLAY_FONT_LIST;
                    cb_commodity_switch_image.setImageDrawable(getResourceDrawable(R.drawable.ic_list_font));
                    currentPosition *= 2;
                    recyclerView.removeItemDecoration(fieldModeDriver);
                    recyclerView.addItemDecoration(listModeDriver);
                } else if (commodity_display_font == DISPLAY_FONT_LIST) {
                    commodity_display_font = DISPLAY_FONT_FIELD;
                    cb_commodity_switch_image.setImageDrawable(getResourceDrawable(R.drawable.ic_field_font));
                    currentPosition /= 2;
                    recyclerView.removeItemDecoration(listModeDriver);
                    recyclerView.addItemDecoration(fieldModeDriver);
                }
                sharedPreferencesUtils.saveInt("commodity_display_font", commodity_display_font);
                // Setting the adapter again makes the recycler view recreate its holders, so
                // getViewHolder, getItemLayoutResId and getCount pick up the new mode before the
                // scroll to the rescaled position.
                recyclerView.setAdapter(mGeneralAdapter);
                recyclerView.scrollVerticallyToPosition(currentPosition);
                break;
            case R.id.tv_commodity_list_tab_newest:
                // Each sort tab sets currentSort and reloads from page 1.
                currentSort = SORT_COMMODITY_PUB;

                reLoad();
                break;
            case R.id.tv_commodity_list_tab_sales_volume:
                currentSort = SORT_COMMODITY_SALE;

                reLoad();
                break;
            case R.id.ll_commodity_list_tab_price:
                // The price tab alternates: from any other sort, or from descending, it switches
                // to ascending; from ascending it switches to descending, with the arrow icon to
                // match.
                if (!SORT_COMMODITY_PRICE_ASC.equals(currentSort)) {
                    currentSort = SORT_COMMODITY_PRICE_ASC;
                    ivCommodityPriceMark.setImageResource(R.drawable.ic_sort_asc);
                } else {
                    currentSort = SORT_COMMODITY_PRICE_DESC;
                    ivCommodityPriceMark.setImageResource(R.drawable.ic_sort_desc);
                }

                reLoad();
                break;
            case R.id.tv_commodity_list_tab_comment:
                // This tab records the hpLv sort but does not reload here; it opens the screening
                // window with the filter groups and current selection, and that window only exists
                // once the attribute response has arrived.
                currentSort = SORT_COMMODITY_HPLV;
                if (screeningWindow != null) {
                    screeningWindow.showAtLocation(root, serviceShopList, shopPropertyVoList, getWindowHeight());
                }
                break;
            case R.id.sy_title_text:
                // Clears the price bounds and selected properties, then reloads unfiltered.
                minPrice = -1;
                maxPrice = -1;
                if (null != shopPropertyVoList) {
                    shopPropertyVoList.clear();
                }
                reLoad();
                // An unchecked chip is marked checked before getShaixuanStyle so its style helper
                // takes the branch that restores the closed look and clears the flag, instead of
                // opening the popup.
                if (sy_pinpai_check != null && sy_fangshi_check != null && sy_leixing_check != null) {
                    if (!sy_pinpai_check.isChecked()) {
                        sy_pinpai_check.setChecked(true);
                        getShaixuanStyle(sy_pinpai_check, shopPropertyVoList, 0);
                    }
                    if (!sy_fangshi_check.isChecked()) {
                        sy_fangshi_check.setChecked(true);
                        getShaixuanStyle(sy_fangshi_check, shopPropertyVoList, 2);
                    }
                    if (!sy_leixing_check.isChecked()) {
                        sy_leixing_check.setChecked(true);
                        getShaixuanStyle(sy_leixing_check, shopPropertyVoList, 1);
                    }
                }
                break;
            case R.id.sy_pinpai_check:
                // Clicking a chip toggles it through its style helper: an unchecked chip takes the
                // open style and shows its popup, a checked one returns to the closed style.
                getShaixuanStyle(sy_pinpai_check, shopPropertyVoList, 0);
                break;
            case R.id.sy_leixing_check:
                getShaixuanStyle(sy_leixing_check, shopPropertyVoList, 1);
                break;
            case R.id.sy_fangshi_check:
                getShaixuanStyle(sy_fangshi_check, shopPropertyVoList, 2);
                break;
        }
    }

    /**
     * Shows the chip for filter group postion, or makes it invisible when the response had fewer
     * groups; with 2 groups the chip at index 2 is hidden. Its label is the group name, unless a
     * selected entry matches one of the group's children by both property id and parent id; then
     * that child's text becomes the label and getXuanzhongCheck runs, otherwise
     * getNoXuanzhongCheck does. Only the first match is used.
     */
    private void getShaixuanStyle(CheckedTextView checkedTextView, List<ShopParentVo> shopPropertyVoList, int postion) {
        if (postion > serviceShopList.size() - 1) {
            checkedTextView.setVisibility(View.INVISIBLE);
        } else {
            checkedTextView.setVisibility(View.VISIBLE);
            checkedTextView.setText(serviceShopList.get(postion).getProperty());
            if (null != shopPropertyVoList && shopPropertyVoList.size() > 0) {
                ShopPropertyVo shopPropertyVo = serviceShopList.get(postion);
                for (ShopParentVo shopPropertyVo1 : shopPropertyVo.getChildShopProperyList()) {
                    for (int i = 0; i < shopPropertyVoList.size(); i++) {
                        if (shopPropertyVoList.get(i).getPropertyId() == shopPropertyVo1.getPropertyId() && shopPropertyVoList.get(i).getParentId() == shopPropertyVo1.getParentId()) {
                            checkedTextView.setText(shopPropertyVo1.getPropertyContent());
                            getXuanzhongCheck(checkedTextView);
                            return;
                        }
                    }
                }
                getNoXuanzhongCheck(checkedTextView);
            } else {
                getNoXuanzhongCheck(checkedTextView);
            }
        }
    }


    /**
     * 该类型选中状态
     *
     * @param checkedTextView
     */
    private void getXuanzhongCheck(CheckedTextView checkedTextView) {
        // Red-text style for a chip whose group has a selection. It acts on the chip's current
        // checked flag: unchecked means apply the open look, set the flag and show the tab popup
        // for group 0, 1 or 2 chosen by chip id; checked means apply the closed look and clear the
        // flag. So each call flips the flag.
        if (!checkedTextView.isChecked()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkedTextView.getLayoutParams();
            layoutParams.leftMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.rightMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.topMargin = DensityUtil.dip2px(this, 3);
            layoutParams.bottomMargin = 0;
            checkedTextView.setBackgroundDrawable(getResourceDrawable(R.drawable.bg_commodity_tab_true));
            checkedTextView.setCheckMarkDrawable(null);
            checkedTextView.setLayoutParams(layoutParams);
            checkedTextView.setTextColor(getResourceColor(R.color.red));
            checkedTextView.setPadding((int) getResourceDimension(R.dimen.default_margin), DensityUtil.dip2px(this, 3), (int) getResourceDimension(R.dimen.default_margin), (int) getResourceDimension(R.dimen.less_margin));
            checkedTextView.setChecked(true);
            if (commodityTabWindow != null) {
                // The popup is anchored at commodity_hour_rl and gets the chip's group plus the
                // current selection; nothing is shown while commodityTabWindow is still null, as
                // on the first attribute response.
                if (checkedTextView.getId() == R.id.sy_pinpai_check) {
                    commodityTabWindow.showAtLocation(commodity_hour_rl, serviceShopList.get(0), shopPropertyVoList);
                } else if (checkedTextView.getId() == R.id.sy_leixing_check) {
                    commodityTabWindow.showAtLocation(commodity_hour_rl, serviceShopList.get(1), shopPropertyVoList);
                } else if (checkedTextView.getId() == R.id.sy_fangshi_check) {
                    commodityTabWindow.showAtLocation(commodity_hour_rl, serviceShopList.get(2), shopPropertyVoList);
                }
            }
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkedTextView.getLayoutParams();
            layoutParams.leftMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.rightMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.topMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.bottomMargin = (int) getResourceDimension(R.dimen.less_margin);
            checkedTextView.setBackgroundDrawable(getResourceDrawable(R.drawable.bg_tab_label_tow));
            checkedTextView.setCheckMarkDrawable(null);
            checkedTextView.setLayoutParams(layoutParams);
            checkedTextView.setTextColor(getResourceColor(R.color.red));
            checkedTextView.setPadding((int) getResourceDimension(R.dimen.default_margin), (int) getResourceDimension(R.dimen.less_margin), (int) getResourceDimension(R.dimen.default_margin), (int) getResourceDimension(R.dimen.less_margin));
            checkedTextView.setChecked(false);
        }
    }

    /**
     * 该类型未选中状态
     *
     * @param checkedTextView
     */
    private void getNoXuanzhongCheck(CheckedTextView checkedTextView) {
        // Same flag toggle as getXuanzhongCheck but with black text and a sort-arrow check mark:
        // the ascending arrow when opening and the descending arrow when closing, with a different
        // background for the closed look.
        if (!checkedTextView.isChecked()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkedTextView.getLayoutParams();
            layoutParams.leftMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.rightMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.topMargin = DensityUtil.dip2px(this, 3);
            layoutParams.bottomMargin = 0;
            checkedTextView.setBackgroundDrawable(getResourceDrawable(R.drawable.bg_commodity_tab_true));
            checkedTextView.setCheckMarkDrawable(getResourceDrawable(R.drawable.ic_sort_asc));
            checkedTextView.setLayoutParams(layoutParams);
            checkedTextView.setTextColor(getResourceColor(R.color.black));
            checkedTextView.setPadding((int) getResourceDimension(R.dimen.default_margin), DensityUtil.dip2px(this, 3), (int) getResourceDimension(R.dimen.default_margin), (int) getResourceDimension(R.dimen.less_margin));
            checkedTextView.setChecked(true);
            if (commodityTabWindow != null) {
                if (checkedTextView.getId() == R.id.sy_pinpai_check) {
                    commodityTabWindow.showAtLocation(commodity_hour_rl, serviceShopList.get(0), shopPropertyVoList);
                } else if (checkedTextView.getId() == R.id.sy_leixing_check) {
                    commodityTabWindow.showAtLocation(commodity_hour_rl, serviceShopList.get(1), shopPropertyVoList);
                } else if (checkedTextView.getId() == R.id.sy_fangshi_check) {
                    commodityTabWindow.showAtLocation(commodity_hour_rl, serviceShopList.get(2), shopPropertyVoList);
                }
            }
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkedTextView.getLayoutParams();
            layoutParams.leftMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.rightMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.topMargin = (int) getResourceDimension(R.dimen.less_margin);
            layoutParams.bottomMargin = (int) getResourceDimension(R.dimen.less_margin);
            checkedTextView.setBackgroundDrawable(getResourceDrawable(R.drawable.bg_tab_label_one));
            checkedTextView.setCheckMarkDrawable(getResourceDrawable(R.drawable.ic_sort_desc));
            checkedTextView.setLayoutParams(layoutParams);
            checkedTextView.setTextColor(getResourceColor(R.color.black));
            checkedTextView.setPadding((int) getResourceDimension(R.dimen.default_margin), (int) getResourceDimension(R.dimen.less_margin), (int) getResourceDimension(R.dimen.default_margin), (int) getResourceDimension(R.dimen.less_margin));
            checkedTextView.setChecked(false);
        }
    }

    /**
     * 得到筛选列表
     */
    private void getShaixuan() {
        // Puts the type id into the parameter map held by SELECT_SHOP_ATTRIBUTE and posts it;
        // unlike getCommodityList it writes into that existing map rather than building one from
        // SignUtils.
        Map<String, Object> params = RequestAction.SELECT_SHOP_ATTRIBUTE.parameter.getParameters();
        params.put("shopInfo.typeId", shopTypeId);
        sendPostRequest(RequestAction.SELECT_SHOP_ATTRIBUTE);
    }

    /**
     * 设置tab标签选中状态
     *
     * @param viewId ViewId
     */
    private void setTabSelected(int viewId) {
        // Selects exactly one of the four sort tabs when viewId is one of them; any other id
        // leaves all four as they are.
        if (viewId == R.id.tv_commodity_list_tab_newest) {
            tvCommodityListTabNewest.setSelected(true);
            tvCommodityListTabSalesVolume.setSelected(false);
            llCommodityListTabPrice.setSelected(false);
            tvCommodityListTabComment.setSelected(false);
        }
        if (viewId == R.id.tv_commodity_list_tab_sales_volume) {
            tvCommodityListTabSalesVolume.setSelected(true);
            tvCommodityListTabNewest.setSelected(false);
            llCommodityListTabPrice.setSelected(false);
            tvCommodityListTabComment.setSelected(false);
        }
        if (viewId == R.id.ll_commodity_list_tab_price) {
            llCommodityListTabPrice.setSelected(true);
            tvCommodityListTabNewest.setSelected(false);
            tvCommodityListTabSalesVolume.setSelected(false);
            tvCommodityListTabComment.setSelected(false);
        }
        if (viewId == R.id.tv_commodity_list_tab_comment) {
            tvCommodityListTabComment.setSelected(true);
            tvCommodityListTabNewest.setSelected(false);
            llCommodityListTabPrice.setSelected(false);
            tvCommodityListTabSalesVolume.setSelected(false);
        }
    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        // Advances the page and requests it; the response appends because the page is above 1.
        super.onLoadMore(itemsCount, maxLastVisiblePosition);
        currentPageNum++;
        getCommodityList();
    }

    @Override
    public void onRefresh() {
        // Unlike reLoad, refreshing skips emptyLoading and only restarts at page 1.
        super.onRefresh();
        requestData();
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_COMMODITY_LIST:
                emptyLoadSuccess();
                // Page 1 replaces the data so a new sort, filter or refresh starts clean; later
                // pages append.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                List<ShopInfoVo> shopInfoVos = success.getResultContent();
                addAll(shopInfoVos);
                break;
            case SELECT_SHOP_ATTRIBUTE:
                // Stores the filter groups; the title text becomes visible only when at least one
                // group came back.
                serviceShopList = success.getResultContent();
                if (serviceShopList.size() > 0) {
                    sy_title_text.setVisibility(View.VISIBLE);
                }
                // These calls run before the windows below are created, so on this first response
                // the style helpers can't open a popup.
                getShaixuanStyle(sy_pinpai_check, shopPropertyVoList, 0);
                getShaixuanStyle(sy_leixing_check, shopPropertyVoList, 1);
                getShaixuanStyle(sy_fangshi_check, shopPropertyVoList, 2);

                // The screening window's dismiss writes both price bounds back. A non-null
                // selection replaces the current one and reloads; with null, a reload happens only
                // if either bound is set.
                screeningWindow = new ScreeningWindow(this, new ScreeningWindow.Ondismiss() {
                    @Override
                    public void dismiss(List<ShopParentVo> shopPropertyVoLists, double maxPrices, double minPrices) {
                        maxPrice = maxPrices;
                        minPrice = minPrices;
                        if (null != shopPropertyVoLists) {
                            shopPropertyVoList = shopPropertyVoLists;
                            if (data != null) {
                                data.clear();
                            }
                            reLoad();
                        } else {
                            if (maxPrice != -1 || minPrice != -1) {
                                if (data != null) {
                                    data.clear();
                                }
                                reLoad();
                            }
                        }
                        // All three chips are forced checked before restyling, so the helpers
                        // restore the closed look and clear the flag without reopening a popup,
                        // while their labels follow the new selection.
                        if (sy_pinpai_check != null && sy_fangshi_check != null && sy_leixing_check != null) {
                            sy_pinpai_check.setChecked(true);
                            sy_fangshi_check.setChecked(true);
                            sy_leixing_check.setChecked(true);
                            getShaixuanStyle(sy_pinpai_check, shopPropertyVoList, 0);
                            getShaixuanStyle(sy_leixing_check, shopPropertyVoList, 1);
                            getShaixuanStyle(sy_fangshi_check, shopPropertyVoList, 2);
                        }
                    }
                });
                // The tab popup's dismiss reloads only when it hands back a selection, then resets
                // the chips the same way as the screening window.
                commodityTabWindow = new CommodityTabWindow(this, new CommodityTabWindow.Ondismiss() {
                    @Override
                    public void dismiss(List<ShopParentVo> shopPropertyVoLists) {
                        if (null != shopPropertyVoLists) {
                            shopPropertyVoList = shopPropertyVoLists;
                            if (data != null) {
                                data.clear();
                            }
                            reLoad();
                        }
                        if (sy_pinpai_check != null && sy_fangshi_check != null && sy_leixing_check != null) {
                            sy_pinpai_check.setChecked(true);
                            sy_fangshi_check.setChecked(true);
                            sy_leixing_check.setChecked(true);
                            getShaixuanStyle(sy_pinpai_check, shopPropertyVoList, 0);
                            getShaixuanStyle(sy_leixing_check, shopPropertyVoList, 1);
                            getShaixuanStyle(sy_fangshi_check, shopPropertyVoList, 2);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COMMODITY_LIST:
                // Only list failures are reported; the current page number is passed along with
                // the failure.
                showPageFailure(failure, currentPageNum);
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_COMMODITY_LIST:
                // The adapter is notified after each list request completes.
                notifyDataChange();
                break;
        }
    }


    @Override
    public void reLoad() {
        // Puts the list into its loading state and then fetches page 1; sort tabs, filter changes
        // and initData all go through here.
        emptyLoading();
        requestData();
    }

    private void requestData() {
        // Resetting to page 1 makes the success handler clear the old data before adding the new
        // page.
        currentPageNum = 1;
        getCommodityList();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Captures the goods item at bind time, so each field-mode half opens the detail page of its
     * own item.
     */
    class OnItemClick implements View.OnClickListener {
        private ShopInfoVo commodity;

        public OnItemClick(ShopInfoVo commodity) {
            this.commodity = commodity;
        }

        @Override
        public void onClick(View v) {
            jumpToCommodityDetail(commodity.getShopId());
        }
    }
}
