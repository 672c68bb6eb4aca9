/*
 * Binds a list of activity comments to list rows, each showing the commenter's avatar, name, date
 * and text, with an optional staff-reply block below. setData stores the list, getCount and
 * getItem read it, and getView either inflates a new row or reuses a recycled one. The row's child
 * views are cached in a ViewHolder that is stored as the view's tag. Avatars load through the
 * shared image loader and are cached in memory and on disk.
 */
package com.quavira.qinzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.ActivityDetailBean;
import com.quavira.qinzi.utils.DateUtil;
import com.tincent.ImageLibray.util.AnimateFirstDisplayListener;
import com.tincent.android.adapter.TXAbsAdapter;

import java.util.ArrayList;
import java.util.Date;

/**
 * 活动——评论的adapter
 */
public class ActivityCommentListAdapter extends TXAbsAdapter {
    /**
     * Stays null until setData is called. getCount treats null as an empty list, but getItem and
     * getView read it without a null check.
     */
    private ArrayList<ActivityDetailBean.ActivityDetail.Comment> commentList;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    private ViewHolder viewHolder;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateionFirstListener = new AnimateFirstDisplayListener();
    /**
     * One placeholder covers loading, empty and failed avatar URLs, so a recycled row shows the
     * placeholder instead of the previous row's picture while a new one loads.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_myhandsmall)
            .showImageForEmptyUri(R.drawable.icon_myhandsmall)
            .showImageOnFail(R.drawable.icon_myhandsmall).cacheInMemory(true)
            .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();

    public ActivityCommentListAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Only swaps the reference and does not notify the list, so rows refresh only after
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<ActivityDetailBean.ActivityDetail.Comment> commentList) {
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList != null ? commentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws if no list has been supplied yet, because there is no null check here.
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its comment when the data
        // changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ActivityDetailBean.ActivityDetail.Comment comment = commentList.get(position);
        // A null convertView means no row is free for reuse, so one is inflated and its children
        // are looked up once. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(
                    R.layout.item_activity_comment, null);
            viewHolder.imgHeads = (ImageView) convertView
                    .findViewById(R.id.imgHeads);
            viewHolder.txtName = (TextView) convertView
                    .findViewById(R.id.txtName);
            viewHolder.txtTime = (TextView) convertView
                    .findViewById(R.id.txtTime);
            viewHolder.txtContent = (TextView) convertView
                    .findViewById(R.id.txtContent);
            viewHolder.llManager = (LinearLayout) convertView
                    .findViewById(R.id.llManager);
            viewHolder.ivManagerHead = (ImageView) convertView
                    .findViewById(R.id.ivManagerHead);
            viewHolder.txtManagerName = (TextView) convertView
                    .findViewById(R.id.txtManagerName);
            viewHolder.txtManagerTime = (TextView) convertView
                    .findViewById(R.id.txtManagerTime);
            viewHolder.txtManagerContent = (TextView) convertView
                    .findViewById(R.id.txtManagerContent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(comment.head, viewHolder.imgHeads, options,
                animateionFirstListener);
        // An empty nickname falls back to a fixed default name. The nickname must be non-null,
        // because equals is called on it.
        viewHolder.txtName.setText(comment.nickname.equals("") ? "扑通亲宝"
                : comment.nickname);
        viewHolder.txtContent.setText(comment.content);
        // createtime is in seconds and Date takes milliseconds, so it is multiplied by 1000L. The
        // long literal keeps the product in long arithmetic even for an int field: for example,
        // 1,500,000,000 seconds becomes 1,500,000,000,000 ms.
        viewHolder.txtTime.setText(DateUtil.date2Str(new Date(
                comment.createtime * 1000L), "yyyy-MM-dd"));
        // The reply block is shown only when a reply exists and has a non-null nickname. Otherwise
        // it is hidden, which also clears a block that a recycled row left visible.
        if (comment.reply != null && comment.reply.mnickname!=null) {
            viewHolder.llManager.setVisibility(View.VISIBLE);
            // Staff replies always use the app icon as their avatar instead of a loaded image.
            viewHolder.ivManagerHead.setImageResource(R.drawable.ic_launcher);
            viewHolder.txtManagerName
                    .setText(comment.reply.mnickname.equals("") ? "扑通客服"
                            : comment.reply.mnickname);
            // Uses the same seconds-to-milliseconds scaling as the comment time.
            viewHolder.txtManagerTime.setText(DateUtil.date2Str(new Date(
                    comment.reply.rcreatetime * 1000L), "yyyy-MM-dd"));
            viewHolder.txtManagerContent.setText(comment.reply.rcontent);
        } else {
            viewHolder.llManager.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Keeps the row's child views so that findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public ImageView imgHeads;
        public TextView txtName;
        public TextView txtTime;
        public TextView txtContent;
        public LinearLayout llManager;
        public ImageView ivManagerHead;
        public TextView txtManagerName;
        public TextView txtManagerTime;
        public TextView txtManagerContent;
    }
}
