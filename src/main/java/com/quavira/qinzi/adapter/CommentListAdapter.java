/*
 * Binds comment entries to list rows, each with an avatar, a name, a date, the comment text and an
 * optional staff-reply block. setData stores the list, and getView inflates a row or reuses a
 * recycled one, caching its child views in a ViewHolder kept as the view's tag. Avatars load
 * through the shared image loader, using a single placeholder for loading, empty and failed URLs,
 * and are cached in memory and on disk.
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
import com.quavira.qinzi.bean.CommentListBean;
import com.quavira.qinzi.utils.DateUtil;
import com.tincent.ImageLibray.util.AnimateFirstDisplayListener;
import com.tincent.android.adapter.TXAbsAdapter;

import java.util.ArrayList;
import java.util.Date;

public class CommentListAdapter extends TXAbsAdapter {
    /**
     * Null until setData runs. getCount reports zero in that case, while getItem and getView index
     * the list directly.
     */
    private ArrayList<CommentListBean.CommentList> commentList;
    /**
     * Overwritten on each getView call, so it holds only the holder of the row being bound at that
     * moment.
     */
    private ViewHolder viewHolder;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateionFirstListener = new AnimateFirstDisplayListener();
    /**
     * With the same placeholder for all three states, a reused row never keeps showing another
     * commenter's avatar while the new one loads.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_myhandsmall)
            .showImageForEmptyUri(R.drawable.icon_myhandsmall)
            .showImageOnFail(R.drawable.icon_myhandsmall).cacheInMemory(true)
            .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();

    public CommentListAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Replaces the reference without notifying, so the list redraws only once notifyDataSetChanged
     * is called.
     */
    public void setData(ArrayList<CommentListBean.CommentList> commentList) {
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList != null ? commentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Has no null guard, so it throws if called before setData.
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id means ids shift whenever the list content changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentListBean.CommentList comment = commentList.get(position);
        // Inflates and looks up the children only for a brand-new row. A recycled row brings its
        // holder back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(
                    R.layout.item_comment_list, null);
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
        // A blank nickname is replaced by a fixed default name. A null nickname is not allowed,
        // because equals is called on it.
        viewHolder.txtName.setText(comment.nickname.equals("") ? "扑通亲宝"
                : comment.nickname);
        viewHolder.txtContent.setText(comment.content);
        // createtime counts seconds, so it is scaled by 1000L into the milliseconds Date expects.
        // The long literal prevents int overflow: for example, 1,500,000,000 becomes
        // 1,500,000,000,000.
        viewHolder.txtTime.setText(DateUtil.date2Str(new Date(
                comment.createtime * 1000L), "yyyy-MM-dd"));
        // The reply block requires both a reply object and a non-null reply nickname. The else
        // branch hides the block so a recycled row does not keep a previous reply.
        if (comment.reply != null && comment.reply.mnickname!=null) {
            viewHolder.llManager.setVisibility(View.VISIBLE);
            // The reply avatar is always the app icon, not a downloaded image.
            viewHolder.ivManagerHead.setImageResource(R.drawable.ic_launcher);
            viewHolder.txtManagerName
                    .setText(comment.reply.mnickname.equals("") ? "扑通客服"
                            : comment.reply.mnickname);
            // rcreatetime is scaled from seconds to milliseconds the same way as the comment time.
            viewHolder.txtManagerTime.setText(DateUtil.date2Str(new Date(
                    comment.reply.rcreatetime * 1000L), "yyyy-MM-dd"));
            viewHolder.txtManagerContent.setText(comment.reply.rcontent);
        } else {
            viewHolder.llManager.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches child views so findViewById runs once per inflated row.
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
