/*
 * Binds each scheduled timer to a list row showing its time, power action, repeat days and an
 * enable switch, using the library base adapter's onBind. The repeat value is read as a bit mask
 * whose bits 0 to 6 stand for Monday to Sunday, and 127 is shown as every day. Switch toggles go
 * to OnTimerSwitchListener, and row taps and delete taps go to OnTimerClickListener, which tells
 * them apart by 0 or 1.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.model.InterTimerModel;
import com.pelralia.teling.utils.BitUtils;

import java.util.List;

/**
 * 定时列表适配器。
 */
public class InterTimerAdapter extends org.byteam.superadapter.SuperAdapter<InterTimerModel.TimersBean> {

    /**
     * Both listeners are called without a null check, so they must be set before the user can tap
     * or toggle a row.
     */
    private OnTimerClickListener clickListener;
    private OnTimerSwitchListener switchListener;
    private Context context;

    public InterTimerAdapter(Context context, List<InterTimerModel.TimersBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void onBind(org.byteam.superadapter.SuperViewHolder holder, int viewType, int position, final InterTimerModel.TimersBean timer) {
        //时间
        int hour = timer.getHour();
        int minute = timer.getMinute();
        // Pads each part to two digits, so hour 7 and minute 5 give "07:05".
        String timeString = (hour < 10 ? "0" + hour : String.valueOf(hour)) +
                ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
        holder.setText(R.id.time_tv, timeString);
        //2为开，其余为关
        String controlString = timer.getPower() == 2 ? context.getString(R.string.open) : context.getString(R.string.close);
        holder.setText(R.id.control_tv, controlString);

        // 执行命令周期。
        String week;
        // A repeat of 0 means a one-time timer; any other value goes through the bit decoding.
        if (timer.getRepeate() == 0) {
            week = context.getString(R.string.execute_one);
        } else {
            week = getRepeatText(timer.getRepeate());
        }

        // 定时开关。
        Switch openSwitch = (Switch) holder.findViewById(R.id.open_switch);
        // 去除前一次绑定的listener，否则setChecked时会触发。
        openSwitch.setOnCheckedChangeListener(null);
        // Only an enable value of 1 shows as on.
        openSwitch.setChecked(timer.getEnable() == 1);
        openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the switch's new state, so true means the user turned the timer on.
                switchListener.onSwitchToggled(timer, isChecked);
            }
        });

        //星期显示
        holder.setText(R.id.week_tv, week);

        //整个条目点击
        holder.setOnClickListener(R.id.content_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onTimerAction(0, timer);
            }
        });

        // 删除按钮。
        holder.setOnClickListener(R.id.delete_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onTimerAction(1, timer);
            }
        });
    }

    /**
     * 获取定时列表中显示的一周天数。
     *
     * @param repeat
     */
    private String getRepeatText(int repeat) {
        // 127表示每天。
        if (repeat == 127) {
            return context.getString(R.string.every_day);
        }

        // The cast keeps the low 8 bits, and bit i maps to weekday i; for example, repeat 5 (bits
        // 0 and 2) gives "Monday,Wednesday" built from the monday and wednesday strings.
        byte singleRepeat = (byte) repeat;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 8; i++) {
            boolean isBitSet = BitUtils.isBitSet(singleRepeat, i);
            if (isBitSet) {
                String week = getWeekdayName(i);
                sb.append(week + ",");
            }
        }

        // Each day is appended with a trailing comma, and the substring drops the last one.
        String result = sb.toString();
        // 去掉末尾的","。
        return result.substring(0, result.length() - 1);
    }

    /**
     * Maps 0 to Monday through 6 to Sunday; any other number gives an empty string.
     */
    private String getWeekdayName(int weekNo) {
        String weekDay = "";

        switch (weekNo) {
            case 0:
                weekDay = context.getString(R.string.monday);
                break;
            case 1:
                weekDay = context.getString(R.string.tuesday);
                break;
            case 2:
                weekDay = context.getString(R.string.wednesday);
                break;
            case 3:
                weekDay = context.getString(R.string.thursday);
                break;
            case 4:
                weekDay = context.getString(R.string.friday);
                break;
            case 5:
                weekDay = context.getString(R.string.saturday);
                break;
            case 6:
                weekDay = context.getString(R.string.sunday);
                break;
        }

        return weekDay;
    }

    public void setSwitchListener(OnTimerSwitchListener listener) {
        this.switchListener = listener;
    }

    public interface OnTimerSwitchListener {
        /**
         * 定时开关状态切换回调。
         *
         * @param timer
         * @param isOpen
         */
        void onSwitchToggled(InterTimerModel.TimersBean timer, boolean isOpen);
    }

    public void setClickListener(OnTimerClickListener l) {
        this.clickListener = l;
    }

    public interface OnTimerClickListener {
        /**
         * 条目编辑和删除监听器。
         *
         * @param which 0表示编辑，1表示删除。
         */
        void onTimerAction(int which, InterTimerModel.TimersBean timer);
    }
}
