/*
 * Lists point-log entries, each showing what earned or spent the points and the signed amount.
 * setData stores the list and refreshes the view at once. getItem returns null when no list is
 * set, while getView reads the list directly and so relies on getCount having bounded the
 * positions.
 */
package com.quavira.qinzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.BaseActivity;
import com.quavira.qinzi.bean.IntegralLogBean;
import com.tincent.android.adapter.TXAbsAdapter;

import java.util.ArrayList;

public class IntegralLogAdapter extends TXAbsAdapter {

    private ArrayList<IntegralLogBean.IntegralLog> integralLogs;
    private Context context;

    public IntegralLogAdapter(BaseActivity ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    public int getCount() {
        return integralLogs != null ? integralLogs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null before any data is set, instead of throwing.
        return integralLogs != null ? integralLogs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        IntegralLogBean.IntegralLog integralLog = integralLogs.get(position);
        // Creates the row and its holder only when no recycled view is passed in. Otherwise it
        // takes the holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_integral,
                    null);
            viewHolder.txtTypeName = (TextView) convertView
                    .findViewById(R.id.txtTypeName);
            viewHolder.txtIntegral = (TextView) convertView
                    .findViewById(R.id.txtIntegral);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positive amounts get an explicit plus sign, while zero and negatives print as they are.
        // For example, 10 shows as +10, -5 as -5 and 0 as 0.
        viewHolder.txtIntegral
                .setText(integralLog.integral > 0 ? "+" + integralLog.integral
                        : integralLog.integral + "");
        // Maps the four known type codes to Chinese labels for sign-up, check-in, exchange and
        // share. The type must be non-null, and an unknown code sets no label.
        if (integralLog.type.equals("enroll")) {
            viewHolder.txtTypeName.setText("报名");
        } else if (integralLog.type.equals("check")) {
            viewHolder.txtTypeName.setText("签到");
        } else if (integralLog.type.equals("exchange")) {
            viewHolder.txtTypeName.setText("兑换");
        } else if (integralLog.type.equals("share")) {
            viewHolder.txtTypeName.setText("分享");
        }
        return convertView;
    }

    public void setData(ArrayList<IntegralLogBean.IntegralLog> integralLogList) {
        this.integralLogs = integralLogList;
        // Notifies at once so the list redraws with the new entries.
        this.notifyDataSetChanged();
    }

    /**
     * Holds the two text views looked up when the row is inflated.
     */
    public class ViewHolder {
        public TextView txtTypeName;
        public TextView txtIntegral;
    }
}
