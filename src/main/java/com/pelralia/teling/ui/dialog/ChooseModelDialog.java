/*
 * Bottom dialog offering five mode choices. A click reports the chosen view's tag through
 * ModelChosenListener and closes the dialog. setMode picks which of the five views gets a status
 * icon, and setState picks that icon's colour. Both values are read only while the view is being
 * built, so they must be set before the dialog is created.
 */
package com.pelralia.teling.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.teling.R;

public class ChooseModelDialog extends BaseBottomDialog implements View.OnClickListener {

    private String[] modelNames;
    private ModelChosenListener listener;
    private int state;
    private int mode;
    private TextView coldView;
    private TextView heatView;
    private TextView wetView;
    private TextView windView;
    private TextView autoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelNames = getActivity().getResources().getStringArray(R.array.model_array);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_choose_model_layout, container, false);
        // The tags are the codes passed to the listener, and they match the mode cases below: cold
        // 0, heat 1, wind 2, wet 3, auto 4. So wet and wind do not follow the order in which they
        // are found here.
        coldView = (TextView) view.findViewById(R.id.cold_tv);
        coldView.setTag(0);
        heatView = (TextView) view.findViewById(R.id.heat_tv);
        heatView.setTag(1);
        wetView = (TextView) view.findViewById(R.id.wet_tv);
        wetView.setTag(3);
        windView = (TextView) view.findViewById(R.id.wind_tv);
        windView.setTag(2);
        autoView = (TextView) view.findViewById(R.id.auto_tv);
        autoView.setTag(4);
        coldView.setOnClickListener(this);
        heatView.setOnClickListener(this);
        wetView.setOnClickListener(this);
        windView.setOnClickListener(this);
        autoView.setOnClickListener(this);
        // Only the view that matches mode gets a new top icon, and state 0 gives the grey icon in
        // every case. Any other state gives cold, heat and wind their coloured icon. Wet changes
        // only for state 2, and auto shows blue for 2 and red for anything else, e.g. mode 4 with
        // state 1 shows mode_auto_red. A mode outside 0 to 4 leaves every icon as the layout
        // defines it.
        switch (mode) {
            case 0:
                if (state == 0) {
                    setIconDrawable(coldView, R.drawable.cold_grey);
                } else {
                    setIconDrawable(coldView, R.drawable.cold_blue);
                }
                break;
            case 1:
                if (state == 0) {
                    setIconDrawable(heatView, R.drawable.mode_hot_grey);
                } else {
                    setIconDrawable(heatView, R.drawable.mode_hot_red);
                }
                break;
            case 2:
                if (state == 0) {
                    setIconDrawable(windView, R.drawable.aeration_grey);
                } else {
                    setIconDrawable(windView, R.drawable.aeration_blue);
                }
                break;
            case 3:
                if (state == 0) {
                    setIconDrawable(wetView, R.drawable.wet_grey);
                } else if (state == 2) {
                    setIconDrawable(wetView, R.drawable.wet_blue);
                }
                break;
            case 4:
                if (state == 0) {
                    setIconDrawable(autoView, R.drawable.mode_auto_grey);
                } else if (state == 2) {
                    setIconDrawable(autoView, R.drawable.mode_auto_blue);
                } else {
                    setIconDrawable(autoView, R.drawable.mode_auto_red);
                }
                break;
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag was stored as an Integer, so the cast unboxes it. The second argument is always
        // true from this dialog, and the listener runs before dismiss.
        int tag = (int) view.getTag();
        listener.onModelChosen(tag, true);
        dismiss();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(ModelChosenListener listener) {
        this.listener = listener;
    }

    private void setIconDrawable(TextView textView, int drawableId) {
        // Replaces only the top compound drawable at its intrinsic size and clears the start, end
        // and bottom drawables.
        Drawable drawable = getActivity().getResources().getDrawable(drawableId);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
    }

    public interface ModelChosenListener {
        void onModelChosen(int model, boolean needDismiss);
    }

}
