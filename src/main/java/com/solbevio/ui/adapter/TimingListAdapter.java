/*
 * Binds a list of TimerSetting to rows through a ViewHolder kept in each row's tag. Each bind
 * writes the time as hh:mm, the day names or the once text, and the on or off state of relay 1
 * decoded from the timer's command. It also attaches fresh switch and remove listeners that carry
 * that timer's indexId to the TimerListener. Changes come in through setData, which replaces the
 * list and redraws.
 */
package com.solbevio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import solbevio.wifiplug.lib.model.ControlCmdEnum;
import solbevio.wifiplug.lib.model.TimerSetting;
import solbevio.wifiplug.lib.model.TimerSettingParser;

import com.solbevio.mode.entity.TimerListener;
import com.solbevio.ui.R;
import com.solbevio.ui.dialog.SelectWeekDialog;
import com.solbevio.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per timer: its time, its days (or once), whether it turns relay 1 on or off, a switch
 * that enables it and a remove control. Both controls report to the listener by the timer's
 * indexId.
 */
public class TimingListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so the list can be drawn before setData is called.
     */
    private List<TimerSetting> mData = new ArrayList<>();
    private TimerListener mListener;

    public TimingListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<TimerSetting> data) {
        // The list is kept by reference, not copied.
        mData = data;
        notifyDataSetChanged();
    }

    public void setTimerRemoveListener(TimerListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.timing_list_item, parent, false);
            holder = new ViewHolder();
            holder.timeText = convertView.findViewById(R.id.timeText);
            holder.weekText = convertView.findViewById(R.id.weekText);
            holder.stateText = convertView.findViewById(R.id.stateText);
            holder.switchBto = convertView.findViewById(R.id.switchBto);
            holder.removeBto = convertView.findViewById(R.id.removeBto);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TimerSetting set = mData.get(position);
        // Both parts are zero-padded to two digits; hour 7 and minute 5 show as "07:05".
        holder.timeText.setText(String.format("%02d:%02d", set.hour, set.minute));
        holder.weekText.setText(weekText(set));
        // The command is decoded into a map keyed by relay number; only Open on relay 1 reads as
        // on, and any other command or a missing relay 1 reads as off.
        boolean turnsOn = TimerSettingParser.cmdReturn2Map(set.cmdReturn).get((byte) 1) == ControlCmdEnum.Open;
        holder.stateText.setText(turnsOn ? R.string.timingOpen : R.string.timingClose);

        // A recycled row still carries the previous timer's listener at this point; the isPressed
        // check in that listener keeps this setChecked from being reported.
        holder.switchBto.setChecked(set.isOpen);
        // A new listener is attached on every bind so the indexId always belongs to the timer now
        // in the row.
        holder.switchBto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the user's touch is handed on: filling the row, or the screen putting the
                // switch back after a refused change, sends no request.
                if (buttonView.isPressed()) {
                    mListener.switchOnChanged(buttonView, isChecked, set.indexId);
                }
            }
        });
        // Replaced on each bind for the same reason, so a recycled row removes the timer it now
        // shows.
        holder.removeBto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRemove(set.indexId);
            }
        });
        return convertView;
    }

    /**
     * The names of the timer's days, Monday first, or "once" for a timer that does not repeat.
     */
    private String weekText(TimerSetting set) {
        // A timer that does not repeat shows the once text whatever its day flags say.
        if (!set.isLoop) {
            return mContext.getString(R.string.timingRowOnce);
        }
        // The order must match SelectWeekDialog.WEEK_DAYS, where index 0 is Monday and 6 is
        // Sunday.
        boolean[] days = {set.isMon, set.isTue, set.isWed, set.isThurs, set.isFri, set.isSat, set.isSun};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                text.append(mContext.getString(SelectWeekDialog.WEEK_DAYS[i])).append(' ');
            }
        }
        // The trim drops the last space; Monday and Wednesday give their two names with one space
        // between. A repeating timer with no day set gives "".
        return text.toString().trim();
    }

    /**
     * Caches the row's views so a recycled row skips its findViewById lookups.
     */
    private class ViewHolder {
        TextView timeText, weekText, stateText;
        SwitchButton switchBto;
        View removeBto;
    }
}
