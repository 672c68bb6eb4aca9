/*
 * Lists type names in the view_text layout and marks one row as selected with a highlight
 * background and an accent colour. setData replaces both the list and the selected position, while
 * updateData replaces only the list and keeps the current selection. Both methods refresh the
 * view.
 */
package com.quavira.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.TypesBean;
import com.tincent.android.adapter.TXAbsAdapter;

import java.util.ArrayList;

/**
 * 类型选择列表，高亮当前选中项
 */
public class StdSpinnerAdapter extends TXAbsAdapter {

	private ArrayList<TypesBean.Type> typeList;
	/**
	 * Stays 0 until setData sets it, so the first row is highlighted by default. A value outside
	 * the list highlights no row.
	 */
	private int selectedPosition;
	/**
	 * Overwritten on every getView call, so it holds the holder of the row bound most recently.
	 */
	public ViewHolder holder;

	/**
	 * 构造函数,初始化上下文
	 * 
	 * @param ctx 上下文
	 */
	public StdSpinnerAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getCount() {
		return (typeList != null) ? typeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (typeList != null) ? typeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.view_text, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem is non-null here because rows are requested only once typeList is set.
		holder.txtName.setText(((TypesBean.Type) getItem(position)).name);
		// Both branches set the background and the text colour, so a recycled row that was
		// highlighted is reset when it shows another item.
		if (selectedPosition == position) {
			holder.txtName.setBackground(getContext().getResources().getDrawable(R.drawable.bg_round_square_unusable_selector));
			holder.txtName.setTextColor(getContext().getResources().getColor(R.color.color_fc3b88));
		} else {
			holder.txtName.setBackground(null);
			holder.txtName.setTextColor(getContext().getResources().getColor(R.color.color_1e0b0b));
		}
		return convertView;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param typeList 数据
	 * @param position 选中项
	 */
	public void setData(ArrayList<TypesBean.Type> typeList, int position) {
		this.typeList = typeList;
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	public void updateData(ArrayList<TypesBean.Type> typeList) {
		this.typeList = typeList;
		notifyDataSetChanged();
	}

	public class ViewHolder {

		/** 名称 **/
		public TextView txtName;
	}
}
