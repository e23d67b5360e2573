/*
 * Shows a bottom-anchored dialog where the user picks exactly one kind of group setting: a
 * temperature step, an operating mode, a fan speed, or power on/off. Each choice path (the
 * temperature buttons via restoreDefaults, power via clearChoices, the radio groups via
 * CheckChangeListener) clears the flags and visuals of the other kinds. So after any choice
 * exactly one of modified, modeChecked, windChecked and powerChecked is true. Execute starts
 * disabled and is enabled by the first choice. sendSettings then turns the view state into one
 * listener call, passing -1 for each setting that was not chosen.
 */
package com.pelralia.teling.ui.dialog;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.utils.TelingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GroupDialog1 extends DialogFragment implements View.OnClickListener{

    /**
     * Resolved in onCreateView; the temperature and unit text switch between these two colors to
     * show whether temperature is the selected setting.
     */
    private int disabledTextColor;
    private int normalTextColor;

    private ImageView addButton;
    private ImageView minusButton;

    private TextView valueText, unitText;
    private TextView openText, closeText;
    private TextView executeText;

    private RadioGroup modeGroup;
    private RadioGroup windGroup;
    private RadioButton lowWindButton;
    private RadioButton middleWindButton;
    private RadioButton highWindButton;
    private RadioButton autoWindButton;

    private ColorStateList tagTextColors;
    private ColorStateList blueTextColors;
    private List<RadioButton> windButtons;
    private List<RadioButton> modeButtons;

    private View rootView;
    private SettingsListener listener;

    /**
     * -1 means "leave unchanged" when passed to the listener; sendSettings rewrites modeValue,
     * windValue and powerState to -1 whenever their flag is false.
     */
    private int modeValue = -1;
    private int windValue = -1;
    private int tempValue = -1;
    private int powerState = -1;

    /**
     * Selection flags; every choice path sets one and clears the rest, and sendSettings notifies
     * the listener only when one of them is true.
     */
    private boolean modified = false;
    private boolean modeChecked = false;
    private boolean windChecked = false;
    private boolean powerChecked = false;

    /**
     * Raised around programmatic clearCheck calls, because RadioGroup.clearCheck notifies its
     * change listener; without it, clearing a group would run CheckChangeListener and overwrite
     * the flags just set.
     */
    private Boolean ignoreCheckChange = false;

    @Override
    @SuppressLint("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);

        // Both parsers are closed in the finally block; if parsing throws, the stack trace is
        // printed and the color field stays null.
        XmlResourceParser parser = getResources().getXml(R.xml.tag_text_bg);
        XmlResourceParser parser1 = getResources().getXml(R.xml.blue_text_bg);

        try {
            tagTextColors = ColorStateList.createFromXml(getResources(), parser);
            blueTextColors=ColorStateList.createFromXml(getResources(),parser1);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
            parser1.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by onResume, so the layout params can be changed here: the
        // window is pinned to the bottom edge at full screen width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.y = 0;
        params.width = getScreenWidth();
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature has to be requested before the inflated view becomes the dialog's
        // content, which is why it happens here and not in onResume.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.5f);
        View v = inflater.inflate(R.layout.view_group_dialog_layout, container, false);
        disabledTextColor = getContext().getResources().getColor(R.color.btn_bg_false);
        normalTextColor = getContext().getResources().getColor(R.color.base_text_color);

        rootView = v;

        // init sections
        valueText = (TextView) v.findViewById(R.id.num_tv);
        minusButton = (ImageView) v.findViewById(R.id.minus_tv);
        addButton = (ImageView) v.findViewById(R.id.add_tv);

        modeGroup = (RadioGroup) v.findViewById(R.id.model_rg);
        windGroup = (RadioGroup) v.findViewById(R.id.wind_rg);

        modeGroup.setOnCheckedChangeListener(new CheckChangeListener());
        windGroup.setOnCheckedChangeListener(new CheckChangeListener());

        lowWindButton = (RadioButton) v.findViewById(R.id.low_wind_rb);
        middleWindButton = (RadioButton) v.findViewById(R.id.middle_wind_rb);
        highWindButton = (RadioButton) v.findViewById(R.id.high_wind_rb);
        autoWindButton = (RadioButton) v.findViewById(R.id.wind_auto_rb);

        openText = (TextView) v.findViewById(R.id.open_tv);
        closeText = (TextView) v.findViewById(R.id.close_tv);
        closeText.setOnClickListener(this);
        openText.setOnClickListener(this);

        windButtons = new ArrayList<RadioButton>();
        windButtons.add(lowWindButton);
        windButtons.add(middleWindButton);
        windButtons.add(highWindButton);
        windButtons.add(autoWindButton);

        modeButtons = new ArrayList<RadioButton>();
        RadioButton autoButton = (RadioButton) v.findViewById(R.id.auto_rb);
        RadioButton codeButton = (RadioButton) v.findViewById(R.id.code_rb);
        RadioButton hotButton = (RadioButton) v.findViewById(R.id.hot_rb);
        RadioButton wetButton = (RadioButton) v.findViewById(R.id.wet_rb);
        RadioButton windButton = (RadioButton) v.findViewById(R.id.wind_rb);
        modeButtons.add(autoButton);
        modeButtons.add(codeButton);
        modeButtons.add(hotButton);
        modeButtons.add(wetButton);
        modeButtons.add(windButton);

        unitText = (TextView) v.findViewById(R.id.unit_tv);
        unitText.setText(TelingUtils.getTempUnitName(getContext()));

        TextView cancelText = (TextView) v.findViewById(R.id.cancel_tv);
        executeText = (TextView) v.findViewById(R.id.execute_tv);

        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        executeText.setOnClickListener(this);

        // tempValue starts at -1 and is not positive, so 24 °C, or its Fahrenheit form, is shown;
        // setControlsEnabled(false) below writes the same default and greys it.
        if(TelingUtils.isCelsius()) {
           if(tempValue > 0) {
               valueText.setText("" + tempValue);
           } else {
               valueText.setText("24");
           }
        } else {
            if(tempValue > 0) {
                valueText.setText("" + TelingUtils.celsiusToFahrenheit(tempValue));
            } else {
                valueText.setText("" + TelingUtils.celsiusToFahrenheit(24));
            }
        }

        // Nothing is selected at first: the temperature is greyed, and Execute stays disabled
        // until one of the choice paths runs.
        setControlsEnabled(false);
        setExecuteEnabled(false);

        return v;
    }

    private int getScreenWidth(){
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The value text is parsed on every click, including Cancel and Execute. It must therefore
     * always hold an integer when isCelsius() is true, and a decimal number otherwise.
     */
    @Override
    public void onClick(View v) {
        // Only one of these is filled, depending on the unit; the other stays 0 and is not read in
        // that unit's branches.
        int value = 0;
        double fahrenheit = 0;
        //摄氏度和华氏度处理
        if(TelingUtils.isCelsius()){
            value = Integer.parseInt(valueText.getText().toString());
        } else {
            fahrenheit = Double.parseDouble(valueText.getText().toString());
        }

        switch (v.getId()) {
            case R.id.minus_tv:
                // restoreDefaults runs before the bound check, so a tap at 16 still selects
                // temperature and enables Execute without changing the number. Example: "24"
                // becomes "23".
                restoreDefaults();
                if(TelingUtils.isCelsius()) {
                    if(value == 16) {
                        return;
                    }
                    valueText.setText(String.valueOf(value - 1));
                } else {
                    // 60.8 and 86 are the Fahrenheit forms of 16 and 30 °C by F = C × 1.8 + 32.
                    // The step converts to whole Celsius, moves one degree and converts back, so
                    // each tap moves one Celsius step.
                    if(fahrenheit != 60.8){
                        int c = TelingUtils.fahrenheitToCelsius(fahrenheit);
                        valueText.setText(String.valueOf(TelingUtils.celsiusToFahrenheit(c - 1)));
                    }
                }
                break;
            case R.id.add_tv:
                // Unlike minus, the text is updated before restoreDefaults; at the upper bound the
                // number stays the same, but temperature still becomes the selected setting.
                valueText.setTextColor(normalTextColor);
                unitText.setTextColor(normalTextColor);

                if(TelingUtils.isCelsius()) {
                    if(value != 30) {
                        valueText.setText(String.valueOf(value + 1));
                    }
                }else {
                    if(fahrenheit != 86) {
                        valueText.setText(String.valueOf(TelingUtils.celsiusToFahrenheit(TelingUtils.fahrenheitToCelsius(fahrenheit) + 1)));
                    }
                }

                restoreDefaults();

                break;
            case R.id.open_tv:
                // Choosing power discards any temperature, mode or wind choice and marks power as
                // selected; only the tapped toggle is highlighted.
                clearChoices();
                setToggleStyle((TextView) v, true);
                setToggleStyle(closeText, false);
                // 2 means on and 1 means off. sendSettings keeps this value only while
                // powerChecked is true.
                powerState = 2;
                break;
            case R.id.close_tv:
                clearChoices();
                setToggleStyle((TextView) v, true);
                setToggleStyle(openText, false);
                powerState = 1;
                break;
            case R.id.cancel_tv:
                // Cancel closes without calling the listener, so no choice is delivered.
                dismiss();
                break;
            case R.id.execute_tv:
                // sendSettings reads the current view state, so it must run before dismiss.
                sendSettings();
                dismiss();
                break;
        }
    }

    /**
     * With false, it resets the text to the 24 °C default, greys it and clears modified; with
     * true, it restores normal colors and marks temperature as chosen.
     */
    private void setControlsEnabled(boolean enabled) {

        if (!enabled) {
            setModified(false);
            if(TelingUtils.isCelsius()){
                valueText.setText("24");
            } else {
                valueText.setText("" + TelingUtils.celsiusToFahrenheit(24));
            }
            valueText.setTextColor(disabledTextColor);
            unitText.setTextColor(disabledTextColor);
        } else {
            setModified(true);
            valueText.setTextColor(normalTextColor);
            unitText.setTextColor(normalTextColor);
        }
    }

    /**
     * Power selection path: it resets temperature and both radio groups, then sets powerChecked
     * and leaves powerState to the caller.
     */
    private void clearChoices() {
        setControlsEnabled(false);

        ignoreCheckChange = true;
        windGroup.clearCheck();
        modeGroup.clearCheck();
        ignoreCheckChange = false;
        windChecked = false;
        modeChecked = false;

        powerChecked = true;
        modified = false;
        setExecuteEnabled(true);
    }

    /**
     * Temperature selection path: it keeps the current number, sets modified, clears both groups
     * and unhighlights both power toggles.
     */
    private void restoreDefaults() {
        setModified(true);
        ignoreCheckChange = true;
        windGroup.clearCheck();
        modeGroup.clearCheck();
        ignoreCheckChange = false;

        valueText.setTextColor(normalTextColor);
        unitText.setTextColor(normalTextColor);

        windChecked = false;
        modeChecked = false;
        powerChecked = false;

        setToggleStyle(openText, false);
        setToggleStyle(closeText, false);

        setExecuteEnabled(true);
    }

    /**
     * Colors are looked up on every call; the local normalTextColor reads the same resource as the
     * field of that name.
     */
    private void setToggleStyle(TextView btn, boolean checked) {

        int activeTextColor = getResources().getColor(R.color.colorAccent);
        int normalTextColor = getResources().getColor(R.color.base_text_color);

        if(checked){
            btn.setTextColor(activeTextColor);
            btn.setBackgroundResource(R.drawable.red_line_round_4_bg);
        } else {
            btn.setTextColor(normalTextColor);
            btn.setBackgroundResource(R.drawable.gray_line_bg_round_4);
        }

    }

    /**
     * The temperature stays "-1" unless it was modified. In the Fahrenheit branch it is
     * converted back with fahrenheitToCelsius before sending.
     */
    private void sendSettings() {
        String temp = "-1";

        if (isModified()) {
            if(TelingUtils.isCelsius()) {
                temp = valueText.getText().toString();
            } else {
                temp = "" + TelingUtils.fahrenheitToCelsius(Double.parseDouble(valueText.getText().toString()));
            }
        }

        // Each radio button's tag holds the numeric code that is sent; for example, a checked
        // button tagged "3" yields 3.
        int mode_id = modeGroup.getCheckedRadioButtonId();
        int wind_id = windGroup.getCheckedRadioButtonId();

        Log.e("GroupDialog", "" + mode_id);

        if (modeChecked) {
            // If the group reports no positive id, modeValue keeps whatever it held before.
            if (mode_id > 0) {
                modeValue = Integer.parseInt(((RadioButton) this.rootView.findViewById(mode_id)).getTag().toString());
            }
        } else {
            modeValue = -1;
        }

        if (windChecked) {
            if (wind_id > 0) {
                windValue = Integer.parseInt(((RadioButton) this.rootView.findViewById(windGroup.getCheckedRadioButtonId())).getTag().toString());
            }
        } else {
            windValue = -1;
        }

        // powerState holds the last open or close tap (2 or 1) and is sent only while power is the
        // selected setting.
        if (!powerChecked) {
            powerState = -1;
        }

        // listener must have been set through setSettingsListener before Execute is tapped;
        // otherwise this call throws a NullPointerException.
        if (powerChecked || modified || modeChecked || windChecked) {
            listener.onSettingsConfirmed(temp, modeValue, windValue, powerState);
        }
    }

    /**
     * The enabled state and the background change together, so a disabled Execute also looks
     * disabled.
     */
    private void setExecuteEnabled(boolean enabled) {
        executeText.setEnabled(enabled);
        if(enabled){
            executeText.setBackgroundResource(R.drawable.btn_enable_true_round_4);
        }else {
            executeText.setBackgroundResource(R.drawable.btn_enable_false_round_4);
        }
    }

    public void setSettingsListener(SettingsListener listener) {
        this.listener = listener;
    }

    public interface SettingsListener {
        public void onSettingsConfirmed(String temperature, int mode, int wind, int power);
    }

    /**
     * A user check in either group makes that group the selected setting: it resets temperature,
     * unhighlights power, and clears the other group.
     */
    class CheckChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int id) {
            if (!ignoreCheckChange) {
                setExecuteEnabled(true);
                setControlsEnabled(false);

                powerChecked = false;
                setToggleStyle(openText, false);
                setToggleStyle(closeText, false);

                // Clearing the other group fires this listener again; the raised flag makes that
                // nested call do nothing.
                ignoreCheckChange = true;

                if (group == modeGroup) {
                    windGroup.clearCheck();
                    modeChecked = true;
                    windChecked = false;
                } else if (group == windGroup) {
                    modeGroup.clearCheck();
                    windChecked = true;
                    modeChecked = false;
                }
                ignoreCheckChange = false;
            }
        }

    }

    /**
     * Also called from setControlsEnabled, so the text state and modified stay in step.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

}
