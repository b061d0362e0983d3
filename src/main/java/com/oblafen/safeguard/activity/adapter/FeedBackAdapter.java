/*
 * Fills a list view with feedback entries, each row showing the entry's content and add time,
 * using the row layout given to the constructor and reusing rows through a holder kept in the view
 * tag.
 */
package com.oblafen.safeguard.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblafen.base.http.responsedata.FeedbackListResp;
import com.oblafen.safeguard.R;

import java.util.List;

public class FeedBackAdapter extends ArrayAdapter<FeedbackListResp.Bean> {
    /**
     * Row layout inflated for each new row; it must contain tvAddTime and tvContent.
     */
    private int resourceId;

    public FeedBackAdapter(Context context, int textViewResourceId, List<FeedbackListResp.Bean> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackListResp.Bean bean = getItem(position);

        ViewHolder viewHolder;

        // Views are looked up only when a row is first inflated; a recycled convertView carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.addTime = convertView.findViewById(R.id.tvAddTime);
            viewHolder.content = convertView.findViewById(R.id.tvContent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.content.setText(bean.getContent());
        viewHolder.addTime.setText(bean.getAddtime());
        return convertView;
    }

    class ViewHolder {
        TextView content;
        TextView addTime;
    }

}
