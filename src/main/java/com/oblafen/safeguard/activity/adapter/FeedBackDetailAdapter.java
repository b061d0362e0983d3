/*
 * Fills a list view with feedback detail entries, each row showing the content, the add time and
 * the entry's type string, and reuses rows through a holder stored in the view tag.
 */
package com.oblafen.safeguard.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblafen.base.http.responsedata.FeedbackDetailListResp;
import com.oblafen.safeguard.R;

import java.util.List;

public class FeedBackDetailAdapter extends ArrayAdapter<FeedbackDetailListResp.Bean> {
    /**
     * Row layout inflated for new rows. It must contain tvAddTime, tvContentText and tvName; the
     * content id differs from the one FeedBackAdapter uses.
     */
    private int resourceId;

    public FeedBackDetailAdapter(Context context, int textViewResourceId, List<FeedbackDetailListResp.Bean> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackDetailListResp.Bean bean = getItem(position);

        ViewHolder viewHolder;

        // Only a fresh row pays for the lookups; a recycled one gets its holder back from getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.addTime = convertView.findViewById(R.id.tvAddTime);
            viewHolder.content = convertView.findViewById(R.id.tvContentText);
            // The tvName view, held as userName, is filled from getTypeStr rather than from a name
            // field.
            viewHolder.userName = convertView.findViewById(R.id.tvName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.content.setText(bean.getContent());
        viewHolder.addTime.setText(bean.getAddtime());
        viewHolder.userName.setText(bean.getTypeStr());
        return convertView;
    }

    class ViewHolder {
        TextView content;
        TextView addTime;
        TextView userName;
    }
}
