/*
 * Lists notices and opens the detail screen for the one that is tapped. requestPage asks for the
 * notice list with only the signed base parameters, and initItemData shows each InformationVo's
 * title and creation time. onItemClick passes that notice's id to NoticeDetailTowActivity under
 * information.informationId.
 */
package com.seldevo.syej.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseListActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.bean.index.bean.vo.InformationVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.utils.SignUtils;


/**
 * 通知公告列表，点击查看公告详情
 */
public class NoticeListActivity extends BaseListActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("公告");
    }

    @Override
    protected void initData() {
        reLoad();
    }

    @Override
    protected void requestPage() {
        // No filter parameters are added; the request carries only the signed base set.
        sendPageRequest(RequestAction.GET_NOTICE_LIST, SignUtils.getParameters());
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_notice;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        // Items are cast to InformationVo, so the list must hold only that type.
        InformationVo information = (InformationVo) data.get(position);
        ((ViewHolder) holder).tvNoticeTitle.setText(information.getInformationTitle());
        ((ViewHolder) holder).tvNoticeTime.setText(information.getCreateTime());
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position) {
        Bundle bundle = new Bundle();
        // The key must stay identical to the one NoticeDetailTowActivity reads; otherwise that
        // screen falls back to id 0.
        bundle.putInt("information.informationId", ((InformationVo) data.get(position)).getInformationId());
        startActivity(NoticeDetailTowActivity.class, bundle);
    }

    class ViewHolder extends BaseViewHolder {
        TextView tvNoticeTitle, tvNoticeTime;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            tvNoticeTitle = (TextView) itemView.findViewById(R.id.tv_notice_title);
            tvNoticeTime = (TextView) itemView.findViewById(R.id.tv_notice_time);
        }
    }
}
