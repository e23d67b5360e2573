/*
 * Bottom dialog built around a seek bar with seven positions, 0 to 6, which line up with the seven
 * labels collected in angleViews. When the user lifts a finger off the bar, the final position
 * goes to AngleChosenListener and the dialog closes. Moves before that report nothing. The head
 * and horizontal rock views carry tags 0 and 1 and send their clicks to onClick, while setParams
 * and setCallback store state supplied by the caller.
 */
package com.pelralia.teling.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelralia.teling.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionDialog extends BaseBottomDialog implements View.OnClickListener {

    public static final String TAG = "FunctionDialog";
    private boolean heatEnabled;
    private boolean coolEnabled;
    private List<TextView> angleViews;
    private AngleChosenListener listener;
    private FunctionCallback callback;
    private int currentMode;
    private int currentWind;
    private int currentAngle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_function_dialog_layout, container, false);
        TextView headView = (TextView) view.findViewById(R.id.head_tv);
        headView.setTag(0);
        TextView horizontalRockView = (TextView) view.findViewById(R.id.horizontal_rock_tv);
        horizontalRockView.setTag(1);
        TextView shutView = (TextView) view.findViewById(R.id.shut_tv);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setEnabled(true);
        // Label order matches the seek bar positions: index 0 is the shut label, 1 to 5 are the
        // numbered angles and 6 is the auto label.
        angleViews = new ArrayList<>();
        angleViews.add(shutView);
        angleViews.add((TextView) view.findViewById(R.id.angle1_tv));
        angleViews.add((TextView) view.findViewById(R.id.angle2_tv));
        angleViews.add((TextView) view.findViewById(R.id.angle3_tv));
        angleViews.add((TextView) view.findViewById(R.id.angle4_tv));
        angleViews.add((TextView) view.findViewById(R.id.angle5_tv));
        angleViews.add((TextView) view.findViewById(R.id.auto_tv));
        headView.setOnClickListener(this);
        horizontalRockView.setOnClickListener(this);
        // A max of 6 gives exactly seven positions, one for each entry in angleViews.
        seekBar.setMax(6);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release reports a value, so a drag across several positions sends a
                // single callback with the stopping point. For example, releasing at the far end
                // reports 6, the index of the auto label.
                int position = seekBar.getProgress();
                listener.onAngleChosen(position, true);
                dismiss();
            }
        });
        return view;
    }

    public void setParams(boolean heatEnabled, boolean coolEnabled, int currentMode, int currentWind,int currentAngle) {
        this.heatEnabled = heatEnabled;
        this.coolEnabled = coolEnabled;
        this.currentMode = currentMode;
        this.currentWind = currentWind;
        this.currentAngle = currentAngle;
    }

    public void setListener(AngleChosenListener listener) {
        this.listener = listener;
    }

    public void setCallback(FunctionCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onClick(View view) {
        int tag = (int) view.getTag();
    }

    public interface AngleChosenListener {
        void onAngleChosen(int position, boolean isDismiss);
    }

    public interface FunctionCallback {

    }
}
