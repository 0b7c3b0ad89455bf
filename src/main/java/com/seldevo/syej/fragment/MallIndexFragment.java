/*
 * Builds the shop home screen: a header with an auto-turning picture banner, a grid of shortcut
 * tiles and a flash-sale strip with a countdown, above a list of content modules drawn by
 * MallIndexAdapter. One GET_INDEX_CONTENT request feeds all of it. On success the reply is saved
 * to LitePal tables and then drawn; on failure the saved rows are read back, and the empty-state
 * error shows only if none exist. fillData refills the shared lists in place, and
 * onRequestCompleted notifies the adapters. When the countdown runs out it reloads the page, and
 * each refresh cancels the running timer first.
 */
package com.seldevo.syej.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.CommodityDetailActivity;
import com.seldevo.syej.activity.CommodityListActivity;
import com.seldevo.syej.activity.CommoditySearchActivity;
import com.seldevo.syej.activity.FlashSalesListActivity;
import com.seldevo.syej.activity.NoticeDetailTowActivity;
import com.seldevo.syej.activity.NoticeListActivity;
import com.seldevo.syej.activity.OrderListActivity;
import com.seldevo.syej.activity.UserCommodityCollectActivity;
import com.seldevo.syej.adapter.MallIndexAdapter;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.index.bean.vo.FlashShopTimeOutVo;
import com.seldevo.syej.bean.index.bean.vo.IndexContentInfo;
import com.seldevo.syej.bean.index.bean.vo.IndexLunfanContentVo;
import com.seldevo.syej.bean.index.bean.vo.IndexMoudleContentVo;
import com.seldevo.syej.bean.index.bean.vo.IndexMoudleVo;
import com.seldevo.syej.bean.index.bean.vo.IndexNavVo;
import com.seldevo.syej.fragment.base.BaseListFragment;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseComplete;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.utils.TimeThreadUtil;
import com.seldevo.syej.view.CircularImageView;
import com.seldevo.syej.view.MyGridView;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class MallIndexFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View headerView;
    /**
     * Read and written nowhere in this class.
     */
    private Map<String, Object> item = new HashMap<>();
    private MyGridView mgv_index_options;
    private MallIndexAdapter mallIndexAdapter;
    /**
     * Tiles for the shortcut grid, shared by IndexOptionsAdapter and onItemClick. The first four
     * entries are always the local defaults built from names and imageRes; any server navigation
     * entries follow them.
     */
    private List<IndexNavVo> indexOptions = new ArrayList<>();
    private LinearLayout llIndexSearch;
    /**
     * Parallel to imageRes: index i of each array makes one default tile, so both arrays must keep
     * the same length.
     */
    private String[] names = {"公告", "购物车", "我的订单", "我的收藏"};
    private int[] imageRes = {R.drawable.ic_notice, R.drawable.ic_shopping_cart, R.drawable.ic_my_order, R.drawable.ic_collection};
    private ConvenientBanner<IndexLunfanContentVo> cb_index_picture_carousel;
    /**
     * The same list instance is passed to MallIndexAdapter in initView, and fillData refills it
     * rather than replacing it.
     */
    private List<IndexMoudleVo> data = new ArrayList<>();
    private IndexOptionsAdapter indexOptionsAdapter = new IndexOptionsAdapter();
    private FlashShopTimeOutVo indexShopTimeOut;
    private MyCountDownTimer countDownTimer;
    private LinearLayout flashSaleLayout;
    private ImageView iv_flash_font_left;
    private ImageView iv_flash_font_mid;
    private ImageView iv_flash_font_right;
    private TextView flash_text_d;
    private TextView flash_text_h;
    private TextView flash_text_m;
    private TextView flash_text_s;
    private TextView after_day_text;
    private TextView flash_price_one;
    private TextView flash_price_tow;
    private TextView flash_price_three;
    private FrameLayout flash_frame_left;
    private FrameLayout flash_frame_mid;
    private FrameLayout flash_frame_right;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_mall_index;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        names[1] = "物流查询";
        imageRes[1] = R.drawable.wuliu;
        // The second default tile gets its new label and icon here, before any call to
        // addDefaultOptions reads the arrays.
        mallIndexAdapter = new MallIndexAdapter(data, outMetrics, parentActivity);
        headerView = inflate(R.layout.layout_index_header, recyclerView, false);
        llIndexSearch = (LinearLayout) parentView.findViewById(R.id.ll_index_search);
        flashSaleLayout = (LinearLayout) headerView.findViewById(R.id.flash_sale_layout);
        // Stays hidden until a reply carries a flash-sale time-out.
        flashSaleLayout.setVisibility(View.GONE);
        flashSaleLayout.setOnClickListener(this);
        mgv_index_options = (MyGridView) headerView.findViewById(R.id.mgv_index_options);
        recyclerView.setTransitionEffect(0);
        cb_index_picture_carousel = (ConvenientBanner<IndexLunfanContentVo>) headerView.findViewById(R.id.cb_index_picture_carousel);
        cb_index_picture_carousel.startTurning(4000);
        // After 20 ms the banner height is set to one third of the window width. For example, a
        // 1080 px wide window gives a banner 360 px tall.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = cb_index_picture_carousel.getLayoutParams();
                layoutParams.height = getWindowWidth() / 3;
                cb_index_picture_carousel.setLayoutParams(layoutParams);
            }
        }, 20);
        flashSale();
    }

    /**
     * Only looks up the flash-sale child views. It must run after flashSaleLayout is found,
     * because every lookup goes through that layout.
     */
    private void flashSale() {
        flash_frame_left = (FrameLayout) flashSaleLayout.findViewById(R.id.flash_frame_left);
        flash_frame_mid = (FrameLayout) flashSaleLayout.findViewById(R.id.flash_frame_mid);
        flash_frame_right = (FrameLayout) flashSaleLayout.findViewById(R.id.flash_frame_right);
        after_day_text = (TextView) flashSaleLayout.findViewById(R.id.after_day_text);
        flash_text_d = (TextView) flashSaleLayout.findViewById(R.id.flash_text_d);
        flash_text_h = (TextView) flashSaleLayout.findViewById(R.id.flash_text_h);
        flash_text_m = (TextView) flashSaleLayout.findViewById(R.id.flash_text_m);
        flash_text_s = (TextView) flashSaleLayout.findViewById(R.id.flash_text_s);
        iv_flash_font_left = (ImageView) flashSaleLayout.findViewById(R.id.iv_flash_font_left);
        iv_flash_font_mid = (ImageView) flashSaleLayout.findViewById(R.id.iv_flash_font_mid);
        iv_flash_font_right = (ImageView) flashSaleLayout.findViewById(R.id.iv_flash_font_right);
        flash_price_one = (TextView) flashSaleLayout.findViewById(R.id.flash_price_one);
        flash_price_tow = (TextView) flashSaleLayout.findViewById(R.id.flash_price_tow);
        flash_price_three = (TextView) flashSaleLayout.findViewById(R.id.flash_price_three);

    }

    // 给闪购赋值
    private void IndexShopTimeTask(FlashShopTimeOutVo indexShopTimeOut) {
        // Items past index 2 are ignored. After the loop, the frames for the first n items are
        // visible and the rest are hidden. For example, with two items, pass 0 shows only the left
        // frame and pass 1 then shows the middle one, so the right stays gone. With an empty list,
        // no frame visibility changes.
        for (int i = 0; i < indexShopTimeOut.getShopInfoList().size(); i++) {
            // 设置闪购图片和价格
            if (i == 0) {
                imageLoader.displayImage(indexShopTimeOut.getShopInfoList().get(0).getShopIcon(), iv_flash_font_left, MallApplication.options);
                flash_price_one.setText("￥" + indexShopTimeOut.getShopInfoList().get(0).getShowPrice());
                flash_frame_mid.setVisibility(View.GONE);
                flash_frame_right.setVisibility(View.GONE);
                flash_frame_left.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                imageLoader.displayImage(indexShopTimeOut.getShopInfoList().get(1).getShopIcon(), iv_flash_font_mid, MallApplication.options);
                flash_price_tow.setText("￥" + indexShopTimeOut.getShopInfoList().get(1).getShowPrice());
                flash_frame_mid.setVisibility(View.VISIBLE);
                flash_frame_right.setVisibility(View.GONE);
                flash_frame_left.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                imageLoader.displayImage(indexShopTimeOut.getShopInfoList().get(2).getShopIcon(), iv_flash_font_right, MallApplication.options);
                flash_price_three.setText("￥" + indexShopTimeOut.getShopInfoList().get(2).getShowPrice());
                flash_frame_mid.setVisibility(View.VISIBLE);
                flash_frame_right.setVisibility(View.VISIBLE);
                flash_frame_left.setVisibility(View.VISIBLE);
            }
        }
        // 添加闪购定时器
        countDownTimer = new MyCountDownTimer(TimeThreadUtil.timeMS(indexShopTimeOut.getEndTime(), indexShopTimeOut.getNowTime()), 1000);
        countDownTimer.start();
    }

    @Override
    protected void initData() {

        // Starts the first load and shows the loading state. The grid adapter, list adapter,
        // search click and header are wired after this call.
        reLoad();
        mgv_index_options.setAdapter(indexOptionsAdapter);
        mgv_index_options.setOnItemClickListener(this);
        setAdapter(mallIndexAdapter);
        llIndexSearch.setOnClickListener(this);
        setNormalHeader(headerView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_index_product_item_tfont_left;
    }

    @Override
    protected boolean isEnableLoadMore() {
        // The home page is a single fetch, so paging is turned off.
        return false;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {

        return null;
    }

    @Override
    protected void initItemData(BaseViewHolder baseViewHolder, int position) {

    }

    /**
     * 获取首页内容
     */
    private void loadIndexData() {
        // Replies come back through onRequestSuccess, onRequestFailure and onRequestCompleted,
        // each matched on GET_INDEX_CONTENT.
        sendPostRequest(RequestAction.GET_INDEX_CONTENT);
    }

    /**
     * Appends one tile per entry of names, taking the matching drawable from imageRes. It does not
     * clear indexOptions, so callers that want exactly four defaults must clear the list first, as
     * fillData does.
     */
    private void addDefaultOptions() {
        for (int i = 0; i < names.length; i++) {
            IndexNavVo indexNav = new IndexNavVo();
            indexNav.setNavName(names[i]);
            indexNav.setShowImgRes(imageRes[i]);
            indexOptions.add(indexNav);
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_INDEX_CONTENT:
                emptyLoadSuccess();
                addDefaultOptions();
                IndexContentInfo indexContentInfo = success.getResultContent();
                // The reply is saved before it is drawn, so a later failed request can show this
                // content from the tables.
                cacheData(indexContentInfo);
                fillData(indexContentInfo);
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_INDEX_CONTENT:
                // On failure, content from the last good reply is read back. The error state with
                // a retry label appears only when getCacheData returns null.
                IndexContentInfo indexContentInfo = getCacheData();
                if (indexContentInfo != null) {
                    emptyLoadSuccess();
                    fillData(indexContentInfo);
                } else {
                    emptyLoadFailure("您的网络状况不佳", "刷新");
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_INDEX_CONTENT:
                // Ends the pull-to-refresh animation. The list and grid adapters are notified only
                // here, so whatever fillData put into data and indexOptions appears once this
                // callback runs.
                recyclerView.mPtrFrameLayout.refreshComplete();
                mallIndexAdapter.notifyDataSetChanged();
                indexOptionsAdapter.notifyDataSetChanged();
                recyclerView.hideEmptyView();
                break;
        }
    }

    /**
     * Rebuilds an IndexContentInfo from the saved tables. It reads banner rows, modules and
     * navigation rows, and it never sets a shop time-out.
     */
    private IndexContentInfo getCacheData() {
        IndexContentInfo indexContentInfo = new IndexContentInfo();
        List<IndexLunfanContentVo> indexLunfanContentVos = DataSupport.findAll(IndexLunfanContentVo.class);
        indexContentInfo.setIndexLunfanContentList(indexLunfanContentVos);
        List<IndexMoudleVo> indexMoudleVos = DataSupport.findAll(IndexMoudleVo.class);
        if (indexMoudleVos != null) {
            for (IndexMoudleVo indexMoudle : indexMoudleVos) {
                // Module contents are stored in a separate table, so each module's contents are
                // found again by its moudleId and attached to it.
                List<IndexMoudleContentVo> moudleContentVos = DataSupport.where("moudleId=?", indexMoudle.getMoudleId() + "").find(IndexMoudleContentVo.class);
                indexMoudle.setIndexMoudleContentList(moudleContentVos);
            }
        }

        indexContentInfo.setIndexMoudleList(indexMoudleVos);
        List<IndexNavVo> indexNavVos = DataSupport.findAll(IndexNavVo.class);
        indexContentInfo.setIndexNavList(indexNavVos);

        // Returns null only when all three groups are null or empty. For example, if only
        // navigation rows were saved, a result is still returned, with empty banner and module
        // lists.
        indexContentInfo = (indexLunfanContentVos == null || indexLunfanContentVos.size() < 1)
                && (indexMoudleVos == null || indexMoudleVos.size() < 1)
                && (indexNavVos == null || indexNavVos.size() < 1) ? null : indexContentInfo;
        return indexContentInfo;
    }

    /**
     * Each group is replaced only when the new reply has a non-empty list for it. An empty or
     * missing group leaves the earlier saved rows in place for the offline path.
     */
    private void cacheData(IndexContentInfo indexContentInfo) {
        if (indexContentInfo != null) {
            List<IndexLunfanContentVo> indexLunfanContentList = indexContentInfo.getIndexLunfanContentList();
            if (indexLunfanContentList != null && indexLunfanContentList.size() > 0) {
                DataSupport.deleteAll(IndexLunfanContentVo.class);
                for (IndexLunfanContentVo indexLunfanContent : indexLunfanContentList) {
                    indexLunfanContent.save();
                }
            }
            List<IndexMoudleVo> indexMoudleList = indexContentInfo.getIndexMoudleList();
            if (indexMoudleList != null && indexMoudleList.size() > 0) {
                // Modules and their contents are cleared together, so contents left over from
                // older modules cannot be attached again by moudleId in getCacheData.
                DataSupport.deleteAll(IndexMoudleVo.class);
                DataSupport.deleteAll(IndexMoudleContentVo.class);
                for (IndexMoudleVo indexMoudle : indexMoudleList) {
                    indexMoudle.save();
                    List<IndexMoudleContentVo> indexMoudleContentList = indexMoudle.getIndexMoudleContentList();
                    if (indexMoudleContentList != null) {
                        for (IndexMoudleContentVo moudleContent : indexMoudleContentList) {
                            moudleContent.save();
                        }
                    }
                }
            }

            List<IndexNavVo> indexNavList = indexContentInfo.getIndexNavList();
            if (indexNavList != null && indexNavList.size() > 0) {
                DataSupport.deleteAll(IndexNavVo.class);
                for (IndexNavVo indexNav : indexNavList) {
                    indexNav.save();
                }
            }
        }
    }

    /**
     * A null argument leaves the screen as it was. Otherwise both shared lists are cleared, then
     * rebuilt: first the banner pages, then the modules, the four default tiles and the server
     * tiles.
     */
    private void fillData(final IndexContentInfo indexContentInfo) {
        if (indexContentInfo != null) {
            data.clear();
            indexOptions.clear();

            // The banner gets a new ImageViewHolder per page, a two-state dot indicator and the
            // default page transition.
            cb_index_picture_carousel.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new ImageViewHolder();
                }
            }, indexContentInfo.getIndexLunfanContentList()).setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_selected}).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

            data.addAll(indexContentInfo.getIndexMoudleList());
            // Defaults go in before the server navigation entries, so they hold positions 0–3 that
            // onItemClick and ViewHolder.initData rely on.
            addDefaultOptions();
            // Hidden first so that a reply without a shop time-out does not leave an earlier flash
            // sale on screen.
            flashSaleLayout.setVisibility(View.GONE);
            if (indexContentInfo.getShopTimeOut() != null) {
                indexShopTimeOut = indexContentInfo.getShopTimeOut();
                IndexShopTimeTask(indexShopTimeOut);
                flashSaleLayout.setVisibility(View.VISIBLE);
            }
            indexOptions.addAll(indexContentInfo.getIndexNavList());
        }
    }

    /**
     * Grid adapter over indexOptions. Item ids are simply positions, and row views are reused
     * through the ViewHolder kept in each view's tag.
     */
    class IndexOptionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return indexOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return indexOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when there is no recycled view to reuse. Otherwise the
            // holder saved in its tag gives the child views without another lookup.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflate(R.layout.layout_index_options_item, parent, false);
                vh.assignViews(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.initData(position);
            return convertView;
        }

        class ViewHolder {
            CircularImageView civ_index_options_image;
            TextView tvIndexOptionsText;

            public void assignViews(View convertView) {
                civ_index_options_image = (CircularImageView) convertView.findViewById(R.id.civ_user_head_img);
                tvIndexOptionsText = (TextView) convertView.findViewById(R.id.tv_index_options_text);
            }

            public void initData(int position) {
                IndexNavVo indexNav = indexOptions.get(position);
                // Positions 0–3 are the local default tiles and carry a drawable resource. Later
                // positions come from the server and load their image from showImg.
                if (position < 4) {
                    civ_index_options_image.setImageResource(indexNav.getShowImgRes());
                } else {
                    String showImg = indexNav.getShowImg();
                    imageLoader.displayImage(showImg, civ_index_options_image, MallApplication.options);
                }
                tvIndexOptionsText.setText(indexNav.getNavName());
            }
        }

    }

    /**
     * Banner page holder. createView builds one FIT_XY image per page, and UpdateUI loads the page
     * picture and sets its click target.
     */
    public class ImageViewHolder implements CBPageAdapter.Holder<IndexLunfanContentVo> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {

            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Lets the banner control whether pull-to-refresh is on while the user drags across
            // it.
            imageView.setOnTouchListener(new ImageOnTouchListener());

            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final IndexLunfanContentVo data) {
            imageLoader.displayImage(data.getShowImg(), imageView, MallApplication.options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 0 opens the commodity detail for fkId, and type 1 opens the notice
                    // detail. Any other type makes the click do nothing.
                    int lunfanType = data.getLunfanType();
                    Bundle bundle = new Bundle();
                    // 0商品 1 公告
                    if (lunfanType == 0) {
                        bundle.putInt("shopInfo.shopId", data.getFkId());
                        startActivity(CommodityDetailActivity.class, bundle);
                    } else if (lunfanType == 1) {
                        bundle.putInt("information.informationId", data.getFkId());
                        startActivity(NoticeDetailTowActivity.class, bundle);
                    }
                }
            });
        }
    }

    /**
     * Shows the loading state and then requests the content. It is used on first load and from the
     * empty-state refresh.
     */
    @Override
    public void reLoad() {
        emptyLoading();
        loadIndexData();
    }

    @Override
    public void onRefresh() {
        // Stops the running countdown so its onFinish cannot fire during or after the reload.
        // Unlike reLoad, no loading state is shown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        loadIndexData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_index_search:
                startActivity(CommoditySearchActivity.class);
                break;
            case R.id.flash_sale_layout:
                startActivity(FlashSalesListActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                startActivity(NoticeListActivity.class);
                break;
            case 1:
                if (isLogin()) {
                    bundle.putInt("currentItem", 2);
                    startActivity(OrderListActivity.class, bundle);
                }
                break;
            case 2:
                if (isLogin()) {
                    startActivity(OrderListActivity.class);
                }
                break;
            case 3:
                if (isLogin()) {
                    startActivity(UserCommodityCollectActivity.class);
                }
                break;
            default:
                bundle.putInt("shopInfo.typeId", indexOptions.get(position).getShopTypeId());
                startActivity(CommodityListActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Vertical drag of 10 px or less on a banner image turns off swipe-to-refresh; more movement,
     * or lifting the finger, turns it back on. For example, down at y=500 and a move to 505
     * disables it, while a move to 515 enables it. Returning false leaves the event to the image's
     * own click handling.
     */
    class ImageOnTouchListener implements View.OnTouchListener {

        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    setEnableSwipeRefresh(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getRawY() - downY) > 10) {
                        setEnableSwipeRefresh(true);
                    } else {
                        setEnableSwipeRefresh(false);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * 定义一个类继承CountDownTimer
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p/>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          <p/>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the sale ends, all four fields show zero and the page reloads through onRefresh
            // to fetch the next flash-sale state.
            flash_text_d.setText("00");
            flash_text_h.setText("00");
            flash_text_m.setText("00");
            flash_text_s.setText("00");
            onRefresh();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The four values from timeDown are used as days, hours, minutes and seconds, in that
            // order. When the day value is 0, the day field and its label are hidden instead of
            // showing 00.
            long[] time = TimeThreadUtil.timeDown(millisUntilFinished);
            if (time[0] == 0) {
                after_day_text.setVisibility(View.GONE);
                flash_text_d.setVisibility(View.GONE);
            } else {
                flash_text_d.setText(TimeThreadUtil.integerByStr(time[0]));
            }
            flash_text_h.setText(TimeThreadUtil.integerByStr(time[1]));
            flash_text_m.setText(TimeThreadUtil.integerByStr(time[2]));
            flash_text_s.setText(TimeThreadUtil.integerByStr(time[3]));
        }
    }
}
