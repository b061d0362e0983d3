/*
 * Feeds a list view of waiting incoming calls, one row per IncomingCall with its community name,
 * device name and a decline button. updateData swaps in the whole list by reference and triggers a
 * redraw. A decline tap is passed, with that row's call, to the listener given to
 * setOnItemListener.
 */
package com.oblafen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briletor.pglivemultidemoforas.R;
import com.oblafen.bean.IncomingCall;

import java.util.List;

public class WaitingCallsAdapter extends BaseAdapter {

    private List<IncomingCall> incomingCalls;

    private OnWaitingCallsItemListener onWaitingCallsItemListener;

    public void setOnItemListener(OnWaitingCallsItemListener onWaitingCallsItemListener) {
        this.onWaitingCallsItemListener = onWaitingCallsItemListener;
    }

    /**
     * A null list is accepted, and getCount then reports zero rows.
     */
    public void updateData(List<IncomingCall> incomingCalls) {
        this.incomingCalls = incomingCalls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == incomingCalls ? 0 : incomingCalls.size();
    }

    @Override
    public IncomingCall getItem(int position) {
        // An out-of-range position is caught here and becomes a null item instead of an exception,
        // so getView can still draw an empty row.
        try {
            if (null != incomingCalls) {
                return incomingCalls.get(position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated and its child views are cached in a ViewHolder
        // only the first time, and later calls reuse the holder stored as the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calllib_adapter_wait_incoming_calls_item, parent, false);
            holder.tvCommunityName = (TextView) convertView.findViewById(R.id.tvCommunityName);
            holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
            holder.btnDecline = (ImageButton) convertView.findViewById(R.id.btnDecline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String communityName = "";
        String deviceName = "";
        final IncomingCall incomingCall = getItem(position);
        if (null != incomingCall) {
            communityName = incomingCall.getCommunityName();
            deviceName = incomingCall.getDeviceName();
            incomingCall.getWaitingRemainTime();
        }
        holder.tvCommunityName.setText(communityName);
        holder.tvDeviceName.setText(deviceName);
        // The listener is set again on every bind because a recycled row may have shown a
        // different call. The tap reports the incomingCall captured here, which is null when
        // getItem returned nothing.
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onWaitingCallsItemListener) {
                    onWaitingCallsItemListener.onNewWaitingCallDecline(incomingCall);
                }
            }
        });
        return convertView;
    }

    public interface OnWaitingCallsItemListener {
        void onNewWaitingCallDecline(IncomingCall incomingCall);
    }

    private class ViewHolder {
        TextView tvCommunityName;
        TextView tvDeviceName;
        ImageButton btnDecline;
    }
}
