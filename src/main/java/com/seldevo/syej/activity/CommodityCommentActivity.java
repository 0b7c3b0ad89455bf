/*
 * Shows a paged list of reviews for one product, filtered by a rating level chosen from a radio
 * group. The currentAction and commentType fields hold the chosen filter, and onCheckedChanged
 * updates both before calling reLoad. requestPage builds each page request from the product id in
 * the "shopId" extra and the current type. Each returned ShopCommentVo is bound to a row by
 * initItemData through the ViewHolder.
 */
package com.seldevo.syej.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseListActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.bean.shop.bean.vo.ShopCommentVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.utils.SignUtils;
import com.seldevo.syej.view.PhoneNoTextView;

import java.util.Map;

/**
 * 商品评价：好评、中评、差评三个标签
 */
public class CommodityCommentActivity extends BaseListActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Starts on the good-review action, which matches commentType 1. The two fields must change
     * together so that the request action and the type parameter agree.
     */
    private RequestAction currentAction = RequestAction.GET_COMMODITY_COMMENT_GOOD;
    /**
     * 1 is good, 2 is medium and 3 is bad, as set in onCheckedChanged.
     */
    private int commentType = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_comment);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("商品评价");
        ((RadioGroup) findViewById(R.id.rg_comment_type)).setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        reLoad();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the good and medium buttons falls to the bad filter; for
        // example, checking rb_comment_bad sets type 3.
        if (checkedId == R.id.rb_comment_good) {
            currentAction = RequestAction.GET_COMMODITY_COMMENT_GOOD;
            commentType = 1;
        } else if (checkedId == R.id.rb_comment_medium) {
            currentAction = RequestAction.GET_COMMODITY_COMMENT_MEDIUM;
            commentType = 2;
        } else {
            currentAction = RequestAction.GET_COMMODITY_COMMENT_BAD;
            commentType = 3;
        }
        // Reloads so the list shows the newly chosen filter.
        reLoad();
    }

    @Override
    protected void requestPage() {
        Map<String, Object> params = SignUtils.getParameters();
        // shopId defaults to 0 when the launching intent did not supply it.
        params.put("shopComment.shopId", getInt("shopId", 0));
        params.put("shopComment.commentType", commentType);
        sendPageRequest(currentAction, params);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_comment;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        // data holds the items of the loaded pages, and each entry is cast to ShopCommentVo, so
        // the list must hold only that type.
        ShopCommentVo comment = (ShopCommentVo) data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The comment level is used directly as the number of stars in the rating bar.
        viewHolder.rtbCommentScore.setRating(comment.getCommentLv());
        viewHolder.tvCommentUser.setText(comment.getUserName());
        viewHolder.tvCommentTime.setText(comment.getCreateTime());
        viewHolder.tvCommentContent.setText(comment.getCommentCon());
    }

    class ViewHolder extends BaseViewHolder {
        RatingBar rtbCommentScore;
        PhoneNoTextView tvCommentUser;
        TextView tvCommentTime, tvCommentContent;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            rtbCommentScore = (RatingBar) itemView.findViewById(R.id.rtb_commodity_comment_score);
            // The user name goes into a PhoneNoTextView rather than a plain TextView.
            tvCommentUser = (PhoneNoTextView) itemView.findViewById(R.id.tv_comment_userNick);
            tvCommentTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            tvCommentContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
        }
    }
}
