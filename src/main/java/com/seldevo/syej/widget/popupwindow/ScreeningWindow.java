/*
 * Shows a bottom popup for filtering shops by property options and a price range, and reports the
 * choice back through the Ondismiss callback when the popup closes. The constructor inflates the
 * layout and wires the buttons. The four-argument showAtLocation must run before anything else,
 * since it stores the categories and a copy of the current selection, builds the adapter and sizes
 * the popup. Checkbox listeners in the adapter add and remove entries in that copy and redraw the
 * list. The confirm button parses the two prices, and closing goes through the overridden dismiss,
 * which hands the selection and prices to the callback.
 */
package com.seldevo.syej.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldevo.syej.R;
import com.seldevo.syej.bean.shop.bean.vo.ShopParentVo;
import com.seldevo.syej.bean.shop.bean.vo.ShopPropertyVo;
import com.seldevo.syej.view.ScreeningChechBox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 筛选弹窗
 */
public class ScreeningWindow extends PopupWindow implements View.OnClickListener {

	//点击按钮后回传的选中列表，未点击时为 null
	private List<ShopParentVo> resultList;

	private List<ShopPropertyVo>serviceShopList;
	private List<ShopParentVo>shopPropertyVoList;
	/**
	 * Both prices use -1 for "not given". They change only when the confirm button is pressed, so
	 * a close without confirming reports the values from the last confirm, or -1.
	 */
	private double minPrice=-1;
	private double maxPrice=-1;
	private Context context;
	private Ondismiss ondismiss;
	private View popView;
	private EditText screen_edit_min;
	private EditText screen_edit_max;
	private Button screen_btn_reset;
	private Button screen_btn_dete;
	private LinearLayout screen_ly;
	private ListView screening_list;
	private int windowHeight;
	private MyAdapter mAdapter;

	public ScreeningWindow(Context context,Ondismiss ondismiss) {
		super(context);
		this.context=context;
		this.ondismiss=ondismiss;
		popView=View.inflate(context, R.layout.layout_window_screening, null);
		screen_edit_min=(EditText) popView.findViewById(R.id.screen_edit_min);
		screen_edit_max=(EditText) popView.findViewById(R.id.screen_edit_max);
		screen_btn_reset=(Button) popView.findViewById(R.id.screen_btn_reset);
		screen_btn_dete=(Button) popView.findViewById(R.id.screen_btn_dete);
		screen_ly=(LinearLayout) popView.findViewById(R.id.screen_ly);
		screening_list=(ListView) popView.findViewById(R.id.screening_list);

		screen_btn_reset.setOnClickListener(this);
		screen_btn_dete.setOnClickListener(this);
		screen_ly.setOnClickListener(this);

		setFocusable(true);
		setContentView(popView);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The color int has a zero alpha byte, so this background is fully transparent.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
		setOutsideTouchable(false);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setAnimationStyle(R.style.AnimationWindowScreening);
		update();
	}

	public void showAtLocation(View parent,List<ShopPropertyVo>serviceShopList,List<ShopParentVo>shopPropertyVoList,int windowHeight) {
		this.serviceShopList=serviceShopList;
		// A copy, so the caller's selection changes only through the callback.
		this.shopPropertyVoList=shopPropertyVoList==null?null:new ArrayList<ShopParentVo>(shopPropertyVoList);
		this.windowHeight=windowHeight;
		// A new adapter is made for each showing, so expanded rows and marks from the previous
		// showing are dropped.
		mAdapter=new MyAdapter();
		screening_list.setAdapter(mAdapter);
		//清空
		resultList=null;
		// Status bar height in pixels, read through reflection on the platform's internal
		// dimension resources. On any failure it stays 0 and the popup takes the full
		// windowHeight.
		int statusbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setWidth(LayoutParams.MATCH_PARENT);
		// For example, with windowHeight 1920 and a 72 px status bar, the popup is 1848 px tall
		// and anchored to the bottom of parent.
		setHeight(windowHeight - statusbar);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public interface Ondismiss{
		public void dismiss(List<ShopParentVo>shopPropertyVoList,double maxPrice,double minPrice);
	}
	
	@Override
	public void dismiss() {
		// The callback runs before the window closes. It receives null when neither a button nor
		// the backdrop was clicked during this showing.
		ondismiss.dismiss(resultList,maxPrice, minPrice);
		super.dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		// Any click, including the backdrop, first makes the working copy the result, so even a
		// backdrop close reports the current selection.
		resultList=shopPropertyVoList;
		switch (v.getId()) {
		case R.id.screen_ly:// 点击其他隐藏PopupWindow
			dismiss();
			break;
		case R.id.screen_btn_reset:// 重置
			if (resultList!=null) {
				// Clears the working copy in place. The price fields keep their text and the popup
				// stays open.
				resultList.clear();
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.screen_btn_dete:// 确定 上送 最高价格 最低价格 和选中条件 列表
			try {
				// Empty or non-numeric text makes parseDouble throw, and the price falls back to
				// -1. For example, "abc" gives -1 and "25" gives 25.0.
				maxPrice=Double.parseDouble(screen_edit_max.getText().toString());
			} catch (Exception e) {
				maxPrice=-1;
			}
			try {
				minPrice=Double.parseDouble(screen_edit_min.getText().toString());
			} catch (Exception e) {
				minPrice=-1;
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		//标记被选中的属性             propertyId 和 propertyContent
		Map<Integer ,String>biaojiMap=new HashMap<>();
		// Positions whose rows are expanded
		SparseBooleanArray expanded=new SparseBooleanArray();
		@Override
		public int getCount() {
			// Relies on serviceShopList being set before the adapter is attached, which
			// showAtLocation does.
			return serviceShopList.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceShopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// The mark map is rebuilt for each row. It is cleared, then filled with only the
			// selected options whose propertyId and parentId match one of this row's children; the
			// selection list is also deduplicated before matching.
			biaojiMap.clear();
			//去重复
			getCloseRepeat(shopPropertyVoList);

			final ShopPropertyVo shopPropertyVo = serviceShopList.get(position);
			View view=null;
			final ViewHolder vh;
			if (convertView == null) {
				view=LayoutInflater.from(context).inflate(R.layout.item_screening, parent, false);
				vh = new ViewHolder();
				vh.screening_img = (CheckedTextView) view.findViewById(R.id.screening_img);
				vh.screening_tenlei = (TextView) view.findViewById(R.id.screening_tenlei);
				vh.screening_xuanzhong = (TextView) view.findViewById(R.id.screening_xuanzhong);
				vh.screening_ly=(LinearLayout) view.findViewById(R.id.screening_ly);
				view.setTag(vh);
			}else{
				view=convertView;
				vh = (ViewHolder) view.getTag();
			}
			// A fresh click listener is set on each bind, because the holder's views are reused
			// across positions. The expand state is kept per position, not on the reused view.
			vh.screening_img.setOnClickListener(new OnClickImg());
			vh.screening_img.setTag(position);
			vh.screening_img.setChecked(expanded.get(position));
			vh.screening_tenlei.setText(shopPropertyVo.getProperty());
			if (shopPropertyVoList!=null&&shopPropertyVoList.size()>0) {
				if (shopPropertyVo.getChildShopProperyList()!=null&&shopPropertyVo.getChildShopProperyList().size()>0) {
					for (ShopParentVo shopPropertyVoa : shopPropertyVoList) {
						for (ShopParentVo shopPropertyVob : shopPropertyVo.getChildShopProperyList()) {
							if (shopPropertyVoa.getPropertyId() == shopPropertyVob.getPropertyId() && shopPropertyVoa.getParentId() == shopPropertyVob.getParentId()) {// 回显
								biaojiMap.put(shopPropertyVoa.getPropertyId(), shopPropertyVoa.getPropertyContent());
							}
						}
					}
				}
			}
			// Texts are joined with no separator, in the map's key order. Since the keys are
			// propertyIds, two selected options that share a propertyId show only the last one
			// put.
			String xuanzhongStr="";
			if (biaojiMap.size()>0) {
				for (Integer xuanzhongInt : biaojiMap.keySet()) {
					xuanzhongStr=xuanzhongStr+biaojiMap.get(xuanzhongInt);
				}
			}
			//显示选中
			vh.screening_xuanzhong.setText(xuanzhongStr);
			// Child rows are rebuilt from scratch on every bind, because the container may have
			// been filled for another position.
			vh.screening_ly.removeAllViews();
			if (shopPropertyVo.getChildShopProperyList()!=null&&shopPropertyVo.getChildShopProperyList().size()>0) {
				//三个一行   要有几行？
				final int screeningNumber=shopPropertyVo.getChildShopProperyList().size()/3;
				final int yushu=shopPropertyVo.getChildShopProperyList().size()%3;
				int screeningNumber_linshi;
				if (yushu!=0) {
					screeningNumber_linshi=screeningNumber+1;
				}else{
					screeningNumber_linshi=screeningNumber;
				}
				//3条
				int screeningMax=shopPropertyVo.getChildShopProperyList().size();
				// A collapsed row binds only the first three options. The loop below still adds
				// the other row layouts, which stay empty. For 7 options collapsed, row one gets
				// options 0-2 and rows two and three get none.
				if (vh.screening_img.isChecked()) {
				}else{
					if (screeningMax>=3) {
						screeningMax=3;
					}
				}
				int screeningMin=0;
				for (int j = 0; j < screeningNumber_linshi; j++) {
					final LinearLayout screening_ly=new LinearLayout(context);
					final LayoutParams screening_layout=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					screening_ly.setOrientation(LinearLayout.HORIZONTAL);
					screening_ly.setLayoutParams(screening_layout);
					int forNumber=0;
					// screeningMin carries over between rows while forNumber restarts at 0. So an
					// expanded row with 7 options fills its rows with options 0-2, 3-5 and 6.
					for (int i = screeningMin; i < screeningMax; i++) {
						if (forNumber>=3) {
							break;
						}
						final ScreeningChechBox screeningCheckBox=new ScreeningChechBox(context);
						final LinearLayout.LayoutParams screening_checkbox=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
						screeningCheckBox.setLayoutParams(screening_checkbox);
						screeningCheckBox.setText(shopPropertyVo.getChildShopProperyList().get(i).getPropertyContent());
						// The checked state is set before the listener is attached below, so
						// echoing a saved selection does not call onCheckedChanged.
						if (shopPropertyVoList!=null&&shopPropertyVoList.size()>0) {
							//设置 回显
							for(int e=0;e<shopPropertyVoList.size();e++){
								if (shopPropertyVoList.get(e).getPropertyId()==shopPropertyVo.getChildShopProperyList().get(i).getPropertyId()&&shopPropertyVoList.get(e).getParentId()==shopPropertyVo.getChildShopProperyList().get(i).getParentId()) {
									screeningCheckBox.screening_checkbox.setChecked(true);
								}
							}
						}
						screeningCheckBox.screening_checkbox.setOnCheckedChangeListener(new ChangeListeren(shopPropertyVo.getChildShopProperyList().get(i), biaojiMap));
						screening_ly.addView(screeningCheckBox);
						screeningMin++;
						forNumber++;
					}
					// A row with one or two boxes is padded with weight-1 blank TextViews up to
					// three children, keeping each box one third wide. One box gets two blanks;
					// two boxes get one.
					if (screening_ly.getChildCount()>=1&&screening_ly.getChildCount()<3) {
						//第一个一定要实例化   第二，第三个在其基础上进行实例化即可
						final TextView screeningCheckBox=new TextView(context);
						final LinearLayout.LayoutParams screening_checkbox=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
						screeningCheckBox.setLayoutParams(screening_checkbox);
						screening_ly.addView(screeningCheckBox);
						if (screening_ly.getChildCount()==2) {
							final TextView screeningCheckBox_linshi=new TextView(context);
							final LinearLayout.LayoutParams screening_checkbox_linshi=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
							screeningCheckBox_linshi.setLayoutParams(screening_checkbox_linshi);
							screening_ly.addView(screeningCheckBox_linshi);
						}
					}
					vh.screening_ly.addView(screening_ly);
				}
			}
			return view;
		}
		
		//去除重复
		private void getCloseRepeat(List<ShopParentVo> list) {
			// Passing the list through a HashSet drops entries that are equal under ShopParentVo's
			// equals and hashCode, such as an option added twice by onCheckedChanged. Afterwards
			// the list's order follows the set's iteration, not insertion.
			if (list != null) {
				// 利用set不可重复原理
				HashSet<ShopParentVo> hs = new HashSet<ShopParentVo>(list);
				// 清空List
				list.clear();
				// 将hs赋给list自动去掉List中重复的条目
				list.addAll(hs);
			}
		}

		private class ViewHolder {// 复用ListView 的条目

			private CheckedTextView screening_img;
			private TextView screening_tenlei;
			private TextView screening_xuanzhong;
			private LinearLayout screening_ly;

		}

		/**
		 * Each option checkbox gets its own listener holding that option and the adapter's mark
		 * map. Toggling a box therefore edits both the shared selection copy and the summary
		 * marks.
		 */
		class ChangeListeren implements CompoundButton.OnCheckedChangeListener{
			private ShopParentVo shopPropertyVoSon;
			private Map<Integer ,String>biaojiMap;
			private ChangeListeren(ShopParentVo shopPropertyVoSon,Map<Integer ,String>biaojiMap){
				this.shopPropertyVoSon=shopPropertyVoSon;
				this.biaojiMap=biaojiMap;
			}
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Adds without checking for an existing entry. The next getView pass removes any
				// duplicates.
				if (isChecked) {//添加属性
					if (shopPropertyVoList==null) {
						shopPropertyVoList=new ArrayList<>();
					}
					// The list and map are changed here on the UI thread, before notifyDataSetChanged
					// below redraws the rows from them.
					//添加到选中的属性
					shopPropertyVoList.add(shopPropertyVoSon);
					//同时添加到标记的集合里面
					biaojiMap.put(shopPropertyVoSon.getPropertyId(), shopPropertyVoSon.getPropertyContent());
				}else{//移除
					// remove drops only the first entry equal to this option.
					if (shopPropertyVoList!=null&&shopPropertyVoList.size()>0) {
						if (shopPropertyVoList.contains(shopPropertyVoSon)) {
							//移除属性
							shopPropertyVoList.remove(shopPropertyVoSon);
						}
					}
					//移除标记
					if (biaojiMap.get(shopPropertyVoSon.getPropertyId())!=null) {
						biaojiMap.remove(shopPropertyVoSon.getPropertyId());
					}
				}
				// Redraws every visible row, which recomputes the summary text and rebuilds all
				// checkboxes from the selection list.
				mAdapter.notifyDataSetChanged();
			}
		}
		//展开  和 收起
		class OnClickImg implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				CheckedTextView screening_img=(CheckedTextView)v;
				if (screening_img.isChecked()) {
					screening_img.setChecked(false);
				}else{
					screening_img.setChecked(true);
				}
				// The row's position, stored as the tag in getView, keys the new state so it
				// survives view reuse. The redraw then shows either three options or all of them.
				expanded.put((Integer) screening_img.getTag(), screening_img.isChecked());
				//刷新子列表
				mAdapter.notifyDataSetChanged();
			}

		}
	}

}
