/*
 * Recycles rows of the item_activity_list layout without binding any data to them. setData swaps
 * in the list and refreshes the view.
 */
package com.quavira.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.ActivityListBean;
import com.tincent.android.adapter.TXAbsAdapter;

import java.util.ArrayList;

/**
 *	同趣圈活动列表
 * 
 */
public class TongquActivityAdapter extends TXAbsAdapter {
	
	private ArrayList<ActivityListBean.ActivityBean> activityList;

	public TongquActivityAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getCount() {
		// With no list set, it reports three rows, so three unbound layouts show before setData is
		// called. getItem returns null for each of them.
		return (activityList != null) ? activityList.size() : 3;
	}

	@Override
	public Object getItem(int position) {
		return (activityList != null) ? activityList.get(position) : null;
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
			convertView = getLayoutInflater().inflate(R.layout.item_activity_list, null);
			// The holder has no fields, so the tag only marks the row as already inflated.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	public void setData(ArrayList<ActivityListBean.ActivityBean> activityList) {
		this.activityList = activityList;
		notifyDataSetChanged();
	}

	public class ViewHolder {
	}
}
