/*
 * Bottom dialog offering four wind levels, where clicking one reports its tag through
 * WindChosenListener and closes the dialog. setMode and setWindLevel are read once while the view
 * is built, so they must be set before the dialog is created. The mode picks a colour family, and
 * the level picks the single view that shows it.
 */
package com.pelralia.teling.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.teling.R;

public class ChooseWindDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Both values default to 0, so if neither setter is called, only the low view changes, to
     * wind_low_grey.
     */
    private int windLevel;
    private int mode;
    private WindChosenListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_wind_choose_layout, container, false);
        TextView lowWindView = (TextView) view.findViewById(R.id.wind_low_tv);
        TextView mediumWindView = (TextView) view.findViewById(R.id.middle_wind_tv);
        TextView highWindView = (TextView) view.findViewById(R.id.high_wind_tv);
        TextView autoWindView = (TextView) view.findViewById(R.id.wind_auto_tv);
        // The tags are the levels passed to onWindChosen, and they also name the windLevel cases
        // below: low 0, medium 1, high 2, auto 3.
        lowWindView.setTag(0);
        mediumWindView.setTag(1);
        highWindView.setTag(2);
        autoWindView.setTag(3);
        lowWindView.setOnClickListener(this);
        mediumWindView.setOnClickListener(this);
        highWindView.setOnClickListener(this);
        autoWindView.setOnClickListener(this);
        // Mode 0 gives grey icons, 1 red and 2 blue, and inside each family windLevel selects the
        // view. For example, mode 2 with level 3 puts wind_auto_blue on the auto view. A mode or
        // level not listed here leaves all four icons as the layout defines them.
        switch (mode) {
            case 0:
                switch (windLevel) {
                    case 0:
                        setIconDrawable(lowWindView, R.drawable.wind_low_grey);
                        break;
                    case 1:
                        setIconDrawable(mediumWindView, R.drawable.wind_medium_grey);
                        break;
                    case 2:
                        setIconDrawable(highWindView, R.drawable.wind_high_grey);
                        break;
                    case 3:
                        setIconDrawable(autoWindView, R.drawable.wind_auto_grey);
                        break;
                }
                break;
            case 1:
                switch (windLevel) {
                    case 0:
                        setIconDrawable(lowWindView, R.drawable.wind_low_red);
                        break;
                    case 1:
                        setIconDrawable(mediumWindView, R.drawable.wind_medium_red);
                        break;
                    case 2:
                        setIconDrawable(highWindView, R.drawable.wind_high_red);
                        break;
                    case 3:
                        setIconDrawable(autoWindView, R.drawable.wind_auto_red);
                        break;
                }
                break;
            case 2:
                switch (windLevel) {
                    case 0:
                        setIconDrawable(lowWindView, R.drawable.wind_low_blue);
                        break;
                    case 1:
                        setIconDrawable(mediumWindView, R.drawable.wind_medium_blue);
                        break;
                    case 2:
                        setIconDrawable(highWindView, R.drawable.wind_high_blue);
                        break;
                    case 3:
                        setIconDrawable(autoWindView, R.drawable.wind_auto_blue);
                        break;
                }
                break;
        }
        return view;
    }

    public void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(WindChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener is called before dismiss, and its second argument is always true here.
        int tag = (int) view.getTag();
        listener.onWindChosen(tag, true);
        dismiss();
    }

    private void setIconDrawable(TextView textView, int drawableId) {
        // Sets the drawable as the top icon at its intrinsic size and clears the other three
        // sides.
        Drawable drawable = getResources().getDrawable(drawableId);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
    }

    public interface WindChosenListener {
        void onWindChosen(int position, boolean needDismiss);
    }
}
