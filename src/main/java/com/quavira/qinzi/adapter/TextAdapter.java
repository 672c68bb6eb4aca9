/*
 * Renders each string as one row holding a single TextView, reusing inflated rows through a
 * ViewHolder. setData notifies nothing, so a new or changed list shows only after the caller calls
 * notifyDataSetChanged.
 */
package com.quavira.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.tincent.android.adapter.TXAbsAdapter;

import java.util.ArrayList;

/**
 * 文字列表（最近搜索）
 */
public class TextAdapter extends TXAbsAdapter {

	/**
	 * The caller's own list, kept by reference: the caller changes it and then only notifies.
	 */
	private ArrayList<String> textList;

	public TextAdapter(Context ctx) {
		super(ctx);
	}

	public void setData(ArrayList<String> textList) {
		this.textList = textList;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the adapter can be attached to its list before setData.
		return textList != null ? textList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return textList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.view_text, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtName.setText(textList.get(position));
		return convertView;
	}

	public class ViewHolder {

		/** 文字 **/
		public TextView txtName;
	}
}
