/*
 * Binds MessageBean rows to the item_message_list layout for a list view. setData swaps in the
 * list and refreshes the view. getView reuses rows through a ViewHolder kept in the view tag, then
 * sets the unread dot, the icon and title by message type, the content, and a day-level date.
 */
package com.quavira.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.MessageListBean;
import com.quavira.qinzi.utils.DateUtil;
import com.tincent.android.adapter.TXAbsAdapter;

import java.util.ArrayList;
import java.util.Date;

public class MessageListAdapter extends TXAbsAdapter {

	private ArrayList<MessageListBean.MessageBean> messageList;

	/**
	 * 构造函数,初始化上下文
	 * 
	 * @param ctx 上下文
	 */
	public MessageListAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown before setData is called.
		return (messageList != null) ? messageList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (messageList != null) ? messageList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Child views are looked up once for each inflated row and cached in the tag, so a
		// recycled row skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_message_list, null);
			holder.imgIsRead = (ImageView) convertView.findViewById(R.id.imgIsRead);
			holder.imgMessageType = (ImageView) convertView.findViewById(R.id.imgMessageType);
			holder.txtMessageTitle = (TextView) convertView.findViewById(R.id.txtMessageTitle);
			holder.txtMessageTime = (TextView) convertView.findViewById(R.id.txtMessageTime);
			holder.txtMessageContent = (TextView) convertView.findViewById(R.id.txtMessageContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageListBean.MessageBean messageBean = messageList.get(position);

		// 0 未读  1 已读
		if (messageBean.status.equals("0")) {
			holder.imgIsRead.setVisibility(View.VISIBLE);
		} else if (messageBean.status.equals("1")) {
			holder.imgIsRead.setVisibility(View.GONE);
		}

		// 0 系统消息  1 客服回复
		if (messageBean.type.equals("0")) {
			holder.imgMessageType.setImageResource(R.drawable.icon_messages);
			holder.txtMessageTitle.setText("系统消息");
		} else if (messageBean.type.equals("1")) {
			holder.imgMessageType.setImageResource(R.drawable.icon_reply);
			holder.txtMessageTitle.setText("客服回复");
		}

		holder.txtMessageContent.setText(messageBean.title);
		// createtime is in seconds, and multiplying by 1000 gives the milliseconds Date takes. For
		// example, 86400 becomes 86400000, one day after the epoch, which is then formatted as
		// year-month-day.
		holder.txtMessageTime.setText(DateUtil.date2Str(
				new Date(Long.valueOf(messageBean.createtime) * 1000), "yyyy-MM-dd"));

		return convertView;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param messageList 数据
	 */
	public void setData(ArrayList<MessageListBean.MessageBean> messageList) {
		this.messageList = messageList;
		// The list is held by reference, so changes the caller makes to it show on the next
		// refresh.
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public ImageView imgIsRead;
		public ImageView imgMessageType;
		public TextView txtMessageTitle;
		public TextView txtMessageTime;
		public TextView txtMessageContent;
	}
}
