/*
 * Lists the user's own comments, each row with a picture, title, comment text and date. getView
 * reuses rows through a ViewHolder and sets all four views on every call, so nothing from a
 * recycled row's earlier item stays visible.
 */
package com.quavira.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.MyCommentListBean;
import com.quavira.qinzi.utils.DateUtil;
import com.tincent.android.adapter.TXAbsAdapter;

import java.util.ArrayList;
import java.util.Date;

/**
 * 我的评论Adapter
 */
public class MyCommentListAdapter extends TXAbsAdapter {

	/**
	 * Null until setDataList; getCount treats null as an empty list.
	 */
	private ArrayList<MyCommentListBean.MyComment> commentList;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One set of options is shared by every row; the default picture covers loading, missing and
	 * failed images.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_default)
			.showImageForEmptyUri(R.drawable.pic_default)
			.showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();

	public MyCommentListAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Keeps the list without notifying; the caller calls notifyDataSetChanged afterwards.
	 */
	public void setDataList(ArrayList<MyCommentListBean.MyComment> commentList) {
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList != null ? commentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyCommentListBean.MyComment comment = commentList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_my_comment, null);
			viewHolder.imgActivity = (ImageView) convertView.findViewById(R.id.imgActivity);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(comment.pic, viewHolder.imgActivity, options);
		viewHolder.txtTitle.setText(comment.title);
		viewHolder.txtContent.setText(comment.content);
		// createtime is in seconds.
		viewHolder.txtTime.setText(DateUtil.date2Str(new Date(comment.createtime * 1000L), "yyyy-MM-dd"));
		return convertView;
	}

	public class ViewHolder {
		public ImageView imgActivity;
		public TextView txtTitle;
		public TextView txtContent;
		public TextView txtTime;
	}
}
