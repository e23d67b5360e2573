/*
 * Shows seven day check boxes in a dialog pinned to the bottom of the screen at full width, and
 * reports which boxes were ticked. Every box shares one change handler. That handler rebuilds
 * selectedDays from the checkBoxes list on each toggle and enables the confirm text only while at
 * least one box is ticked. Confirm passes the list to DaysChosenListener and closes the dialog,
 * and cancel only closes it. setListener must be called before confirm is pressed, because the
 * confirm handler calls the listener directly.
 */
package com.pelralia.teling.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelralia.teling.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseDayDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the checkBoxes indexes of the ticked boxes in ascending order, and is rebuilt from
     * scratch on every check change.
     */
    private List<Integer> selectedDays;
    private DaysChosenListener listener;
    private TextView confirmView;
    List<CheckBox> checkBoxes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window attributes are set here, once the dialog window exists. They pin it to the
        // bottom edge with no vertical offset and stretch it to the full display width in pixels.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.y = 0;
        params.width = getScreenWidth();
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before any content is added, so this runs ahead of
        // inflation. The transparent background lets the layout draw its own panel over a screen
        // dimmed by half.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.5f);
        View view = inflater.inflate(R.layout.view_choose_day_layout, container, false);
        checkBoxes = new ArrayList<>();
        selectedDays = new ArrayList<>();
        CheckBox dayCb7 = (CheckBox) view.findViewById(R.id.day_cb_7);
        CheckBox dayCb1 = (CheckBox) view.findViewById(R.id.day_cb_1);
        CheckBox dayCb2 = (CheckBox) view.findViewById(R.id.day_cb_2);
        CheckBox dayCb3 = (CheckBox) view.findViewById(R.id.day_cb_3);
        CheckBox dayCb4 = (CheckBox) view.findViewById(R.id.day_cb_4);
        CheckBox dayCb5 = (CheckBox) view.findViewById(R.id.day_cb_5);
        CheckBox dayCb6 = (CheckBox) view.findViewById(R.id.day_cb_6);
        dayCb1.setOnCheckedChangeListener(this);
        dayCb2.setOnCheckedChangeListener(this);
        dayCb3.setOnCheckedChangeListener(this);
        dayCb4.setOnCheckedChangeListener(this);
        dayCb5.setOnCheckedChangeListener(this);
        dayCb6.setOnCheckedChangeListener(this);
        dayCb7.setOnCheckedChangeListener(this);
        // List order, not id order, fixes the reported indexes. day_cb_7 is index 0 and day_cb_1
        // to day_cb_6 are indexes 1 to 6, so ticking day_cb_1 and day_cb_7 yields [0, 1].
        checkBoxes.add(dayCb7);
        checkBoxes.add(dayCb1);
        checkBoxes.add(dayCb2);
        checkBoxes.add(dayCb3);
        checkBoxes.add(dayCb4);
        checkBoxes.add(dayCb5);
        checkBoxes.add(dayCb6);
        confirmView = (TextView) view.findViewById(R.id.sure_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Confirm starts greyed and disabled because no box is ticked yet.
        updateConfirmState(confirmView, false);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives this dialog's own selectedDays list, not a copy.
                listener.onDaysChosen(selectedDays);
                dismiss();
            }
        });
        return view;
    }

    private void updateConfirmState(TextView confirmView, boolean state) {
        if (state) {
            confirmView.setTextColor(getContext().getResources().getColor(R.color.btn_bg));
        } else {
            confirmView.setTextColor(getContext().getResources().getColor(R.color.edit_hint_color));
        }
        confirmView.setEnabled(state);
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // All seven boxes are recounted instead of applying only the one change. This keeps the
        // list ascending and free of duplicates, whichever box fired.
        selectedDays.clear();
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            if (checkBox.isChecked()) {
                selectedDays.add(i);
            }
        }
        if (selectedDays.size() > 0) {
            updateConfirmState(confirmView, true);
        } else {
            updateConfirmState(confirmView, false);
        }
    }

    public void setListener(DaysChosenListener listener) {
        this.listener = listener;
    }

    public interface DaysChosenListener {
        void onDaysChosen(List<Integer> selectedDays);
    }
}
