/*
 * Binds the home-page module list to one of seven tiled image layouts, picked by each module's
 * type code. getItemType reports a module's getMoudleType() as the view type,
 * onCreateViewHolderItem inflates the matching layout and holder, and onBindDataForItem casts the
 * holder back to that class. It then fills its image slots in list order. Every filled image gets
 * an ItemClickListener that opens CommodityDetailActivity with the entry's shop id. The screen
 * width passed at construction sizes the single large image in the top, bottom and one-big-image
 * layouts.
 */
package com.seldevo.syej.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.adapter.base.BaseAdapter;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.index.bean.vo.IndexMoudleContentVo;
import com.seldevo.syej.bean.index.bean.vo.IndexMoudleVo;

import java.util.List;

/**
 * 首页适配器
 *
 */
public class MallIndexAdapter extends BaseAdapter<IndexMoudleVo> {
    /**
     * These codes serve as both the module's moudleType value and the RecyclerView view type, so a
     * module whose type matches none of them gets no holder from onCreateViewHolderItem.
     */
    public static final int HORIZONTAL_FONT = 0;//类型横排图片
    public static final int T_FONT_LEFT = 1;//左图右列
    public static final int FIELD_FONT = 2;//四图
    public static final int T_FONT_RIGHT = 3;//右图左列
    public static final int T_FONT_TOP = 4;//上图下列
    public static final int T_FONT_BOTTOM = 5;//下图上列
    public static final int T_FONT_HOUR = 6;//T型 一个大图

    /**
     * Only widthPixels is read, by the holders' initItemView, to set the large image height as a
     * fraction of the screen width.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Used by ItemClickListener both to build the Intent and to start the detail activity.
     */
    private Context context;

    /**
     * The data list goes to the base adapter, and the subclass reads it through the inherited data
     * field.
     */
    public MallIndexAdapter(List<IndexMoudleVo> data, DisplayMetrics displayMetrics, Context context) {
        super(data);
        this.displayMetrics = displayMetrics;
        this.context = context;
    }

    /**
     * Binds the optional module title first and then the images. Slots are matched to contents by
     * index, so the order of getIndexMoudleContentList() decides which image lands in which slot.
     */
    @Override
    public void onBindDataForItem(BaseViewHolder holder, int position) {
        // Position is used unchanged as an index into data here, while getItemType shifts it for
        // header and load-more views.
        IndexMoudleVo indexMoudle = data.get(position);
        // A null module leaves every view in the holder as it was.
        if (indexMoudle != null) {
            // Both tag views are looked up on itemView by id, so every layout inflated in
            // onCreateViewHolderItem needs these ids for the visibility call not to fail.
            LinearLayout ll_index_product_tag = (LinearLayout) holder.itemView.findViewById(R.id.ll_index_product_tag);
            TextView tv_index_product_tag = (TextView) holder.itemView.findViewById(R.id.tv_index_product_tag);
            // The title row shows only when isShowName is 0 and the name is non-empty. For
            // example, isShowName 1 hides it even when a name exists.
            if (indexMoudle.getIsShowName() == 0 && !TextUtils.isEmpty(indexMoudle.getMoudleName())) {
                ll_index_product_tag.setVisibility(View.VISIBLE);
            } else {
                ll_index_product_tag.setVisibility(View.GONE);
            }
            // The text is set even when the row is hidden, so a visible row never keeps a title
            // from an earlier bind.
            tv_index_product_tag.setText(indexMoudle.getMoudleName());

            List<IndexMoudleContentVo> moduleContents = indexMoudle.getIndexMoudleContentList();
            // A null or empty content list skips every image assignment, and only the title row is
            // updated.
            if (null != moduleContents && moduleContents.size() >= 1) {
                // Each cast below holds because getItemType returned this same moudleType, so
                // onCreateViewHolderItem built the matching holder class. For example, type 2
                // (FIELD_FONT) yields a FieldFontViewHolder with four slots.
                switch (indexMoudle.getMoudleType()) {
                    case HORIZONTAL_FONT:
                        HorizontalFontViewHolder horizontalFontViewHolder = (HorizontalFontViewHolder) holder;

                        // Index 0, 1 and 2 fill the left, middle and right images. Entries past
                        // index 2 reach the default branch and are ignored. With only two entries,
                        // the right slot is not touched in this bind.
                        for (int i = 0; i < moduleContents.size(); i++) {
                            IndexMoudleContentVo moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), horizontalFontViewHolder.ivHorizontalFontLeft, MallApplication.options);
                                    // The listener stores the shop id at bind time, so a click
                                    // opens the shop that was bound here, not whatever the list
                                    // holds later.
                                    horizontalFontViewHolder.ivHorizontalFontLeft.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), horizontalFontViewHolder.ivHorizontalFontMid, MallApplication.options);
                                    horizontalFontViewHolder.ivHorizontalFontMid.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), horizontalFontViewHolder.ivHorizontalFontRight, MallApplication.options);
                                    horizontalFontViewHolder.ivHorizontalFontRight.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // One large image on the left takes entry 0. Entries 1 and 2 fill the top and
                    // bottom of the right column.
                    case T_FONT_LEFT:
                        LeftTFontViewHolder leftTFontViewHolder = (LeftTFontViewHolder) holder;

                        for (int i = 0; i < moduleContents.size(); i++) {
                            IndexMoudleContentVo moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), leftTFontViewHolder.ivTfontLeft, MallApplication.options);
                                    leftTFontViewHolder.ivTfontLeft.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), leftTFontViewHolder.ivTfontRightTop, MallApplication.options);
                                    leftTFontViewHolder.ivTfontRightTop.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), leftTFontViewHolder.ivTfontRightBottom, MallApplication.options);
                                    leftTFontViewHolder.ivTfontRightBottom.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // The only layout with four slots: entries 0 to 3 fill top-left, top-right,
                    // bottom-left and bottom-right. A fifth entry is ignored.
                    case FIELD_FONT:
                        FieldFontViewHolder fieldFontViewHolder = (FieldFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            IndexMoudleContentVo moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), fieldFontViewHolder.ivFieldFontTopLeft, MallApplication.options);
                                    fieldFontViewHolder.ivFieldFontTopLeft.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), fieldFontViewHolder.ivFieldFontTopRight, MallApplication.options);
                                    fieldFontViewHolder.ivFieldFontTopRight.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), fieldFontViewHolder.ivFieldFontBottomLeft, MallApplication.options);
                                    fieldFontViewHolder.ivFieldFontBottomLeft.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 3:
                                    imageLoader.displayImage(moduleContent.getShowImg(), fieldFontViewHolder.ivFieldFontBottomRight, MallApplication.options);
                                    fieldFontViewHolder.ivFieldFontBottomRight.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Mirror of T_FONT_LEFT. Entries 0 and 1 fill the left column top and bottom,
                    // and entry 2 takes the large right image.
                    case T_FONT_RIGHT:
                        RightTFontViewHolder rightTFontViewHolder = (RightTFontViewHolder) holder;

                        for (int i = 0; i < moduleContents.size(); i++) {
                            IndexMoudleContentVo moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), rightTFontViewHolder.ivTfontLeftTop, MallApplication.options);
                                    rightTFontViewHolder.ivTfontLeftTop.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), rightTFontViewHolder.ivTfontLeftBottom, MallApplication.options);
                                    rightTFontViewHolder.ivTfontLeftBottom.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), rightTFontViewHolder.ivTfontRight, MallApplication.options);
                                    rightTFontViewHolder.ivTfontRight.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Entry 0 goes to the wide top image whose height initItemView set. Entries 1
                    // and 2 fill the bottom pair.
                    case T_FONT_TOP:
                        TopTFontViewHolder topTFontViewHolder = (TopTFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            IndexMoudleContentVo moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), topTFontViewHolder.ivTfontTop, MallApplication.options);
                                    topTFontViewHolder.ivTfontTop.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), topTFontViewHolder.ivTfontBottomLeft, MallApplication.options);
                                    topTFontViewHolder.ivTfontBottomLeft.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), topTFontViewHolder.ivTfontBottomRight, MallApplication.options);
                                    topTFontViewHolder.ivTfontBottomRight.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Entries 0 and 1 fill the top pair, and entry 2 takes the wide bottom image
                    // sized in initItemView.
                    case T_FONT_BOTTOM:
                        BottomTFontViewHolder bottomTFontViewHolder = (BottomTFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            IndexMoudleContentVo moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), bottomTFontViewHolder.ivTfontTopLeft, MallApplication.options);
                                    bottomTFontViewHolder.ivTfontTopLeft.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), bottomTFontViewHolder.ivTfontTopRight, MallApplication.options);
                                    bottomTFontViewHolder.ivTfontTopRight.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), bottomTFontViewHolder.ivTfontBottom, MallApplication.options);
                                    bottomTFontViewHolder.ivTfontBottom.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Only entry 0 is shown, in the single large image. Later entries are skipped
                    // by the default branch.
                    case T_FONT_HOUR:
                        HourFontViewHolder hourFontViewHolder = (HourFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            IndexMoudleContentVo moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), hourFontViewHolder.ivTfontHour, MallApplication.options);
                                    hourFontViewHolder.ivTfontHour.setOnClickListener(new ItemClickListener(moduleContent.getShopId()));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // An unrecognized module type binds no images, only the title row above.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Turns a view type, which is a module type code from getItemType, into a freshly inflated
     * layout wrapped in its holder class. The case list covers all seven constants.
     */
    @Override
    public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View convertView;
        switch (viewType) {
            case HORIZONTAL_FONT:
                // Inflating against parent with attachToRoot false keeps the layout's own layout
                // params while leaving attachment to the RecyclerView.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_horizontal_font, parent, false);
                viewHolder = new HorizontalFontViewHolder(convertView);
                break;
            case T_FONT_LEFT:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_left, parent, false);
                viewHolder = new LeftTFontViewHolder(convertView);
                break;
            case T_FONT_RIGHT:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_right, parent, false);
                viewHolder = new RightTFontViewHolder(convertView);
                break;
            case T_FONT_TOP:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_top, parent, false);
                viewHolder = new TopTFontViewHolder(convertView);
                break;
            case T_FONT_BOTTOM:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_bottom, parent, false);
                viewHolder = new BottomTFontViewHolder(convertView);
                break;
            case FIELD_FONT:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_field_font, parent, false);
                viewHolder = new FieldFontViewHolder(convertView);
                break;
            case T_FONT_HOUR:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_hour, parent, false);
                viewHolder = new HourFontViewHolder(convertView);
                break;
        }
        return viewHolder;
    }

    /**
     * Maps an adapter position to a module type. Each non-null custom header or load-more view
     * lowers the position by one before data is read. For example, with a header only, position 1
     * reads data index 0.
     */
    @Override
    public int getItemType(int position) {
        if (customHeaderView != null) {
            position--;
        }
        if (customLoadMoreView != null) {
            position--;
        }
        // The returned type code is the viewType that onCreateViewHolderItem switches on, which
        // ties the created holder to the module.
        return data.get(position).getMoudleType();
    }

    /**
     * Supplies the holder for a view handed over by the base adapter. HeaderViewHolder looks up no
     * child views.
     */
    @Override
    public BaseViewHolder getViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    /**
     * 横排图片显示窗口
     */
    class HorizontalFontViewHolder extends BaseViewHolder {
        /**
         * Filled by initItemView and read by onBindDataForItem for entries 0, 1 and 2 in that
         * order.
         */
        ImageView ivHorizontalFontLeft;
        ImageView ivHorizontalFontMid;
        ImageView ivHorizontalFontRight;

        public HorizontalFontViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the three image slots by id. A layout missing one of these ids leaves that
         * field null.
         */
        @Override
        public void initItemView(View itemView) {
            ivHorizontalFontLeft = (ImageView) itemView.findViewById(R.id.iv_horizontal_font_left);
            ivHorizontalFontMid = (ImageView) itemView.findViewById(R.id.iv_horizontal_font_mid);
            ivHorizontalFontRight = (ImageView) itemView.findViewById(R.id.iv_horizontal_font_right);
        }
    }

    /**
     * T型  大图在左 小图在右
     */
    class LeftTFontViewHolder extends BaseViewHolder {
        /**
         * Entry 0 goes to ivTfontLeft, and entries 1 and 2 go to the right column top and bottom.
         */
        ImageView ivTfontLeft;
        ImageView ivTfontRightTop;
        ImageView ivTfontRightBottom;

        public LeftTFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivTfontLeft = (ImageView) itemView.findViewById(R.id.iv_tfont_left);
            ivTfontRightTop = (ImageView) itemView.findViewById(R.id.iv_tfont_right_top);
            ivTfontRightBottom = (ImageView) itemView.findViewById(R.id.iv_tfont_right_bottom);
        }
    }

    /**
     * T型 大图在右 上图在左
     */
    class RightTFontViewHolder extends BaseViewHolder {
        /**
         * Entries 0 and 1 go to the left column top and bottom, and entry 2 goes to ivTfontRight.
         */
        ImageView ivTfontLeftTop;
        ImageView ivTfontLeftBottom;
        ImageView ivTfontRight;

        public RightTFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivTfontLeftTop = (ImageView) itemView.findViewById(R.id.iv_tfont_left_top);
            ivTfontLeftBottom = (ImageView) itemView.findViewById(R.id.iv_tfont_left_bottom);
            ivTfontRight = (ImageView) itemView.findViewById(R.id.iv_tfont_right);
        }
    }

    /**
     * T型 大图在上 小图下
     */
    class TopTFontViewHolder extends BaseViewHolder {
        /**
         * Entry 0 goes to ivTfontTop, and entries 1 and 2 go to the bottom left and right.
         */
        ImageView ivTfontTop;
        ImageView ivTfontBottomLeft;
        ImageView ivTfontBottomRight;

        public TopTFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivTfontTop = (ImageView) itemView.findViewById(R.id.iv_tfont_top);
            ivTfontBottomLeft = (ImageView) itemView.findViewById(R.id.iv_tfont_bottom_left);
            ivTfontBottomRight = (ImageView) itemView.findViewById(R.id.iv_tfont_bottom_right);

            // The top image spans the full width and is one third of the screen width tall. For
            // example, 1080 pixels wide gives a height of 360.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 3);
            ivTfontTop.setLayoutParams(params);
        }
    }

    /**
     * T型 大图在下 小图在上
     */
    class BottomTFontViewHolder extends BaseViewHolder {
        ImageView ivTfontTopLeft;
        ImageView ivTfontTopRight;
        ImageView ivTfontBottom;

        public BottomTFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivTfontTopLeft = (ImageView) itemView.findViewById(R.id.iv_tfont_top_left);
            ivTfontTopRight = (ImageView) itemView.findViewById(R.id.iv_tfont_top_right);
            ivTfontBottom = (ImageView) itemView.findViewById(R.id.iv_tfont_bottom);

            // Same one-third sizing as the top variant, applied to the bottom image. For example,
            // 720 pixels wide gives 240.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 3);
            ivTfontBottom.setLayoutParams(params);
        }
    }


    /**
     * 田字窗口
     */
    class FieldFontViewHolder extends BaseViewHolder {

        /**
         * Filled by initItemView. Bound from entries 0 to 3 in reading order, left to right and
         * then top to bottom.
         */
        ImageView ivFieldFontTopLeft;
        ImageView ivFieldFontTopRight;
        ImageView ivFieldFontBottomLeft;
        ImageView ivFieldFontBottomRight;

        public FieldFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivFieldFontTopLeft = (ImageView) itemView.findViewById(R.id.iv_field_font_top_left);
            ivFieldFontTopRight = (ImageView) itemView.findViewById(R.id.iv_field_font_top_right);
            ivFieldFontBottomLeft = (ImageView) itemView.findViewById(R.id.iv_field_font_bottom_left);
            ivFieldFontBottomRight = (ImageView) itemView.findViewById(R.id.iv_field_font_bottom_right);
        }
    }

    /**
     * Holds the single full-width image for T_FONT_HOUR. Its height is the screen width divided by
     * 2.28 and truncated to int, so 1080 pixels gives 1080 / 2.28 ≈ 473.68, which becomes 473.
     */
    class HourFontViewHolder extends BaseViewHolder {
        ImageView ivTfontHour;

        public HourFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivTfontHour = (ImageView) itemView.findViewById(R.id.iv_tfont_hour);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels / 2.28));
            ivTfontHour.setLayoutParams(params);
        }
    }

    /**
     * Header
     */
    class HeaderViewHolder extends BaseViewHolder {
        /**
         * Returned by getViewHolder for views the base adapter supplies. It carries no fields of
         * its own.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Left empty because nothing in this adapter binds data into the header view.
         */
        @Override
        public void initItemView(View itemView) {

        }
    }

    /**
     * Opens the detail screen for the shop id that was captured when the image was bound.
     */
    class ItemClickListener implements View.OnClickListener {
        /**
         * Receives IndexMoudleContentVo.getShopId() at bind time, despite its name.
         */
        private int commodityId;

        public ItemClickListener(int commodityId) {
            this.commodityId = commodityId;
        }

        /**
         * Builds a new Bundle and Intent on each click, so repeated taps start the activity again
         * with the same id.
         */
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The id travels under the key "shopInfo.shopId", and CommodityDetailActivity must
            // read that exact key.
            bundle.putInt("shopInfo.shopId", commodityId);
            // The Intent uses the adapter's constructor context, not the clicked view's context.
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
