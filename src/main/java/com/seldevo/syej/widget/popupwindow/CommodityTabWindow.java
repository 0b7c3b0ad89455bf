/*
 * A drop-down window lists one shop property's child options as a grid of check items and reports
 * the chosen options through the Ondismiss callback. The caller opens it with
 * showAtLocation(parent, property, selection), which stores the property and a copy of the current
 * selection, then fills the grid. Tapping an item adds it to or removes it from that copy. Reset
 * removes this property's children from the copy and keeps the window open, while confirm sets the
 * result and closes. Every dismiss() passes resultList to the callback, which is null unless reset
 * or confirm was pressed since the window was last opened.
 */
package com.seldevo.syej.widget.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.seldevo.syej.R;
import com.seldevo.syej.bean.shop.bean.vo.ShopParentVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopPropertyVo;

import java.util.ArrayList;
import java.util.List;

public class CommodityTabWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View popView;
    private Ondismiss ondismiss;
    private Button screen_btn_reset;
    private Button screen_btn_dete;
    private GridView commodity_title_grid;
    private ShopPropertyVo shopPropertyVo;
    private List<ShopParentVo> shopPropertyVoList;
    // Selection handed to the callback on dismiss; stays null unless reset or confirm was pressed
    private List<ShopParentVo> resultList;
    private MyAdapter mAdapter;
    private MyAdapter myAdapter;

    public CommodityTabWindow(Context context, Ondismiss ondismiss) {
        super(context);
        this.context = context;
        this.ondismiss = ondismiss;
        // initView reads context, so the field has to be set before this call.
        this.initView();
    }

    private void initView() {
        // The content has no parent at inflate time; setContentView below attaches it to the
        // window.
        popView = View.inflate(context, R.layout.layout_window_commodity_tab, null);
        screen_btn_reset = (Button) popView.findViewById(R.id.screen_btn_reset);
        screen_btn_dete = (Button) popView.findViewById(R.id.screen_btn_dete);
        commodity_title_grid = (GridView) popView.findViewById(R.id.commodity_title_grid);
        screen_btn_reset.setOnClickListener(this);
        screen_btn_dete.setOnClickListener(this);
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A transparent drawable gives the window a background without covering popView's own
        // look.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setOutsideTouchable(false);
        setAnimationStyle(R.style.AnimationWindowScreeningTop);
    }

    /**
     * Runs on each opening, after showAtLocation has set shopPropertyVo and the selection copy, so
     * the grid shows the current property's children.
     */
    private void initData() {
        // A new adapter is set when the property has children. With none, the grid is emptied of
        // the options an earlier opening left on it.
        if (shopPropertyVo.getChildShopProperyList() != null && shopPropertyVo.getChildShopProperyList().size() > 0) {
            myAdapter = new MyAdapter(shopPropertyVo.getChildShopProperyList());
            commodity_title_grid.setAdapter(myAdapter);
        } else {
            myAdapter = null;
            commodity_title_grid.setAdapter(null);
        }


    }

    /**
     * The grid is anchored below parent through showAsDropDown, not at a gravity position.
     */
    public void showAtLocation(View parent, ShopPropertyVo shopPropertyVo, List<ShopParentVo> shopPropertyVoList) {
        this.shopPropertyVo = shopPropertyVo;
        // This keeps a copy of the caller's list, so checkbox toggles and reset reach the caller
        // only through the callback after reset or confirm.
        this.shopPropertyVoList = shopPropertyVoList == null ? null : new ArrayList<ShopParentVo>(shopPropertyVoList);
        // Clearing the result means that closing without reset or confirm hands null to the
        // callback, even if an earlier opening set a result.
        resultList = null;
        this.initData();
        this.showAsDropDown(parent);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_btn_reset: {
                // Only this property's children are removed; a copy such as [X, A, B], where A and
                // B are children, becomes [X], so choices under other properties survive.
                if (shopPropertyVoList != null && shopPropertyVoList.size() > 0 && shopPropertyVo != null && shopPropertyVo.getChildShopProperyList() != null && shopPropertyVo.getChildShopProperyList().size() > 0) {
                    for (int i = 0; i < shopPropertyVo.getChildShopProperyList().size(); i++) {
                        if (shopPropertyVoList.contains(shopPropertyVo.getChildShopProperyList().get(i))) {
                            shopPropertyVoList.remove(shopPropertyVo.getChildShopProperyList().get(i));
                        }
                    }
                }
                if (myAdapter != null) {
                    // getView reads the selection again for each row, so redrawing the grid clears
                    // the check marks of the removed entries.
                    myAdapter.notifyDataSetChanged();
                }
                // Reset publishes the result without closing. A later toggle edits this same list
                // object, so the callback sees those changes too.
                resultList = shopPropertyVoList;
                break;
            }
            case R.id.screen_btn_dete: {
                resultList = shopPropertyVoList;
                dismiss();
                break;
            }
            // Closes without touching resultList, so the callback gets what reset left, or null.
            case R.id.screen_ly: {
                dismiss();
                break;
            }
        }
    }

    @Override
    public void dismiss() {
        // The callback runs before the window is actually dismissed, on each path that calls
        // dismiss().
        ondismiss.dismiss(resultList);
        super.dismiss();
    }

    public interface Ondismiss {
        public void dismiss(List<ShopParentVo> shopPropertyVoList);
    }

    /**
     * Rows are backed by the property's child list. The checked state comes from the window's
     * selection copy, not from the adapter.
     */
    private class MyAdapter extends BaseAdapter {
        private List<ShopParentVo> list;

        private MyAdapter(List<ShopParentVo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each row is inflated anew and its state is rebuilt
            // from the selection every time.
            View view = LayoutInflater.from(context).inflate(R.layout.item_commodity_grid_view, parent, false);
            CheckedTextView commodity_checkbox = (CheckedTextView) view.findViewById(R.id.commodity_checkbox);
            ShopParentVo shopPropertyVo = list.get(position);
            commodity_checkbox.setText(shopPropertyVo.getPropertyContent());
            commodity_checkbox.setOnClickListener(new OnClickListener(shopPropertyVo));
            commodity_checkbox.setCheckMarkDrawable(context.getResources().getDrawable(R.drawable.ic_screening_no));
            commodity_checkbox.setChecked(false);
            commodity_checkbox.setTextColor(context.getResources().getColor(R.color.black));
            if (shopPropertyVoList != null && shopPropertyVoList.size() > 0) {
                for (ShopParentVo shopPropertyCache : shopPropertyVoList) {
                    // A row is shown checked when any selected entry has the same property id and
                    // parent id, whether or not it is the same object.
                    if (shopPropertyCache.getPropertyId() == shopPropertyVo.getPropertyId() && shopPropertyCache.getParentId() == shopPropertyVo.getParentId()) {
                        commodity_checkbox.setChecked(true);
                        commodity_checkbox.setCheckMarkDrawable(context.getResources().getDrawable(R.drawable.ic_screening));
                        commodity_checkbox.setTextColor(context.getResources().getColor(R.color.red));
                        break;
                    }
                }
            }
            return view;
        }

        class OnClickListener implements View.OnClickListener {
            private ShopParentVo shopPropertyVo;

            private OnClickListener(ShopParentVo shopPropertyVo) {
                this.shopPropertyVo = shopPropertyVo;
            }

            /**
             * The checked state is read from the tapped view itself. If no selection was passed, a
             * first tap creates the list, so tapping A twice gives [A] and then an empty list.
             */
            @Override
            public void onClick(View v) {
                CheckedTextView commodity_checkbox = (CheckedTextView) v;
                if (shopPropertyVoList == null) {
                    shopPropertyVoList = new ArrayList<ShopParentVo>();
                }
                if (commodity_checkbox.isChecked()) {
                    if (shopPropertyVoList.size() > 0 && shopPropertyVoList.contains(shopPropertyVo)) {
                        shopPropertyVoList.remove(shopPropertyVo);
                    }
                    commodity_checkbox.setTextColor(context.getResources().getColor(R.color.black));
                    commodity_checkbox.setCheckMarkDrawable(context.getResources().getDrawable(R.drawable.ic_screening_no));
                    commodity_checkbox.setChecked(false);
                } else {
                    shopPropertyVoList.add(shopPropertyVo);
                    commodity_checkbox.setTextColor(context.getResources().getColor(R.color.red));
                    commodity_checkbox.setCheckMarkDrawable(context.getResources().getDrawable(R.drawable.ic_screening));
                    commodity_checkbox.setChecked(true);
                }
            }
        }
    }
}
