/*
 * Shows a list of call records in a RecyclerView, one row per record with sixteen text fields. A
 * caller hands the list in through setData, and getItemCount and getItem read that same list.
 * onBindViewHolder turns each record into display strings: it formats the record time, maps the
 * answer type to its name, and builds the duration and door-state text before writing them into
 * the holder's views.
 */
package com.oblafen.safeguard.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblafen.AnswerType;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.base.utils.DateUtils;
import com.oblafen.safeguard.R;

import java.util.List;

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; null counts as an empty list.
     */
    private List<CallRecord> callRecords;

    /**
     * Only swaps the reference. RecyclerView does not learn of the change until the caller
     * notifies the adapter, for example with notifyDataSetChanged.
     */
    public void setData(List<CallRecord> callRecords) {
        this.callRecords = callRecords;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_call_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CallRecord record = getItem(position);
        // Every value starts as an empty string, so a null record blanks all sixteen views of a
        // recycled row instead of leaving the previous record's text in them.
        String recordTime = "", responseTime = "", pushBrand = "", messageType = "", callId = "",
                callTime = "", deviceName = "", deviceNo = "", answerType = "",
                answerTime = "", answerReason = "", connecteTime = "",
                endTime = "", endReason = "", callDuration = "", doorOpened = "";
        if(record!=null) {
            // Only the record time is formatted here from a timestamp; the other times are shown
            // as the record stores them.
            recordTime = DateUtils.getDateSimpleFormatFromTimeStamp(record.getRecordTime());
            responseTime = record.getResponseTime();
            pushBrand = record.getPushBrand();
            messageType = record.getMessageType();
            callId = record.getCallId();
            callTime = record.getCallTime();
            deviceName = record.getDeviceName();
            deviceNo = record.getDeviceNo();
            AnswerType answerTypeEnum = AnswerType.getAnswerTypeFromValue(record.getAnswerType());
            // An answer type value with no matching AnswerType shows as blank.
            answerType = answerTypeEnum==null?"":answerTypeEnum.mName;
            answerTime = record.getAnswerTime();
            answerReason = record.getAnswerReason();
            connecteTime = record.getConnecteTime();
            endTime = record.getEndTime();
            endReason = record.getEndReason();
            // A duration of 0 or less shows blank; 45 becomes "45秒", with the seconds suffix.
            callDuration = record.getCallDuration() <=0?"":record.getCallDuration()+"秒";
            // Door state is shown only for connected calls: "已开门" when the door was opened and
            // "未开门" when not. Unconnected calls show blank.
            doorOpened = record.isConnected()?(record.isDoorOpened()?"已开门":"未开门"):"";
        }
        holder.recordTime.setText(recordTime);
        holder.responseTime.setText(responseTime);
        holder.pushBrand.setText(pushBrand);
        holder.messageType.setText(messageType);
        holder.callId.setText(callId);
        holder.callTime.setText(callTime);
        holder.deviceName.setText(deviceName);
        holder.deviceNo.setText(deviceNo);
        holder.answerType.setText(answerType);
        holder.answerTime.setText(answerTime);
        holder.answerReason.setText(answerReason);
        holder.connecteTime.setText(connecteTime);
        holder.endTime.setText(endTime);
        holder.endReason.setText(endReason);
        holder.callDuration.setText(callDuration);
        holder.doorOpened.setText(doorOpened);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return callRecords==null?0:callRecords.size();
    }

    /**
     * Returns null for a null or empty list, or for a position past the last index, and
     * onBindViewHolder turns that null into a blank row.
     */
    public CallRecord getItem(int position) {
        if(callRecords==null||callRecords.isEmpty()){
            return null;
        }
        if (position > callRecords.size() - 1) {
            return null;
        }
        return callRecords.get(position);
    }
    /**
     * Looks up the sixteen TextViews once per inflated row, so binding only sets text. Each id
     * must exist in adapter_call_record, or the matching field stays null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView recordTime;//记录时间
        TextView responseTime;//响应时间
        TextView pushBrand;//推送品牌
        TextView messageType;//消息类型
        TextView callId;//呼叫ID
        TextView callTime;//门口机呼叫时间
        TextView deviceName;//设备名称
        TextView deviceNo;//设备编号
        TextView answerType;//回复类型
        TextView answerTime;//回复时间
        TextView answerReason;//回复原因
        TextView connecteTime;//连接时间
        TextView endTime;//结束时间
        TextView endReason;//结束原因
        TextView callDuration;//呼叫时长
        TextView doorOpened;//开门状态

        public ViewHolder(View itemView) {
            super(itemView);
            recordTime = (TextView) itemView.findViewById(R.id.recordTime);
            responseTime = (TextView) itemView.findViewById(R.id.responseTime);
            pushBrand = (TextView) itemView.findViewById(R.id.pushBrand);
            messageType = (TextView) itemView.findViewById(R.id.messageType);
            callId = (TextView) itemView.findViewById(R.id.callId);
            callTime = (TextView) itemView.findViewById(R.id.callTime);
            deviceName = (TextView) itemView.findViewById(R.id.deviceName);
            deviceNo = (TextView) itemView.findViewById(R.id.deviceNo);
            answerType = (TextView) itemView.findViewById(R.id.answerType);
            answerTime = (TextView) itemView.findViewById(R.id.answerTime);
            answerReason = (TextView) itemView.findViewById(R.id.answerReason);
            connecteTime = (TextView) itemView.findViewById(R.id.connecteTime);
            endTime = (TextView) itemView.findViewById(R.id.endTime);
            endReason = (TextView) itemView.findViewById(R.id.endReason);
            callDuration = (TextView) itemView.findViewById(R.id.callDuration);
            doorOpened = (TextView) itemView.findViewById(R.id.doorOpened);
        }
    }
}
