/*
 * Lists the logged-in user's delivery addresses in one request and, in pick mode, returns the
 * tapped address to the caller. requestPage sends the user id from MallApplication.user, so a user
 * must be logged in before this screen opens. initItemData binds each AddressInfoVo to a row.
 * onItemClick checks the isGetAddress extra: when it is true, the address goes back under
 * user_address with RESULT_OK and the screen closes.
 */
package com.seldevo.syej.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseListActivity;
import com.seldevo.syej.adapter.base.BaseViewHolder;
import com.seldevo.syej.application.MallApplication;
import com.seldevo.syej.bean.address.bean.vo.AddressInfoVo;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.utils.SignUtils;
import com.seldevo.syej.view.PhoneNoTextView;

import java.util.Map;

/**
 * 收货地址列表；isGetAddress为true时点击地址返回给调用者（user_address）
 */
public class DeliveryAddressListActivity extends BaseListActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("收货地址");
    }

    @Override
    protected void initData() {
        reLoad();
    }

    @Override
    protected boolean isEnableLoadMore() {
        // Load more is off, so the whole address list comes from the first request.
        return false;
    }

    @Override
    protected void requestPage() {
        Map<String, Object> params = SignUtils.getParameters();
        // MallApplication.user is dereferenced directly, so it must be non-null here.
        params.put("userDspt.userId", MallApplication.user.getUserId());
        sendPageRequest(RequestAction.SELECT_USER_DSPT_LIST, params);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_address;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        AddressInfoVo address = (AddressInfoVo) data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvAddressName.setText(address.getDsptName());
        viewHolder.tvAddressPhone.setText(address.getDsptPhone());
        // Area and detail address are joined with no separator; for example, area X and address Y
        // show as XY.
        viewHolder.tvAddressDetail.setText(address.getDsptArea() + address.getDsptAddress());
        // Only an isDefault value of 1 shows the default label. Any other value hides it with
        // GONE, so the label takes no space.
        viewHolder.tvAddressDefault.setVisibility(address.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position) {
        // Without the flag the screen is view-only and taps are ignored.
        if (getBoolean("isGetAddress", false)) {
            Intent intent = new Intent();
            // The address is put as an intent extra, so AddressInfoVo must be Parcelable or
            // Serializable for this call to compile.
            intent.putExtra("user_address", (AddressInfoVo) data.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    class ViewHolder extends BaseViewHolder {
        TextView tvAddressName, tvAddressDetail, tvAddressDefault;
        PhoneNoTextView tvAddressPhone;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            tvAddressName = (TextView) itemView.findViewById(R.id.tv_address_name);
            tvAddressPhone = (PhoneNoTextView) itemView.findViewById(R.id.tv_address_phone);
            tvAddressDetail = (TextView) itemView.findViewById(R.id.tv_address_detail);
            tvAddressDefault = (TextView) itemView.findViewById(R.id.tv_address_default);
        }
    }
}
