/*
 * Full-width dialog pinned to the bottom of the screen, where the user sets a temperature, a mode
 * and a wind speed and gets them back through GroupConfirmListener. The temperature exists only as
 * the text of numTv, shown in Celsius or Fahrenheit according to TelingUtils.isCelsius(). The plus
 * and minus buttons step it by one Celsius degree between 16 and 30. Checking a mode button
 * re-skins the wind buttons, and depending on its tag it may force a wind choice or lock the
 * temperature buttons. Execute runs submit, which turns the text back into a Celsius string, reads
 * the tags of the checked buttons and calls the listener before the dialog closes.
 */
package com.pelralia.teling.ui.dialog;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

public class GroupDialog extends DialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView numTv;                     //显示温度值
    private ImageView minusView;                //减小温度
    private ImageView addView;                  //增加温度

    private RadioGroup modelGroup;              //模式的组
    private RadioGroup windGroup;               //风速的组
    private RadioButton lowWindRb;              //低风
    private RadioButton highWindRb;             //高风
    private RadioButton middleWindRb;           //中风
    private RadioButton windAutoRb;             //风速自动
    private List<RadioButton> windButtons;      //风速按钮集合
    private List<RadioButton> modelButtons;     //模式按钮集合
    /**
     * Kept so that submit can find the checked radio buttons by id after the view is built.
     */
    private View rootView;

    /**
     * -1 means no choice. If a group has nothing checked when submit runs, the value held here is
     * sent unchanged, so -1 can reach the listener.
     */
    private int checkedModel = -1;              //所选模式
    private int checkedWind = -1;               //所选风速
    private int defaultTemp = -1;               //默认显示的温度
    private int initialModel = -1;              //默认选中的模式
    private int initialWind = -1;               //默认选中的风速
    /**
     * Loaded from the tag_text_bg and blue_text_bg XML resources in onCreate. Because a parse
     * exception is only printed, these stay null if parsing fails.
     */
    private ColorStateList hotTextColor;
    private ColorStateList normalTextColor;


    private GroupConfirmListener listener;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        XmlResourceParser hotParser = getResources().getXml(R.xml.tag_text_bg);
        XmlResourceParser normalParser = getResources().getXml(R.xml.blue_text_bg);
        try {
            hotTextColor = ColorStateList.createFromXml(getResources(), hotParser);
            normalTextColor = ColorStateList.createFromXml(getResources(), normalParser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied in onResume, once the dialog window exists, to pin it to the bottom edge at full
        // display width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.y = 0;
        params.width = getScreenWidth();
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before content is added, so this comes ahead of
        // inflation. The transparent background and half dim let the layout draw its own panel
        // over a darkened screen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.5f);
        View view = inflater.inflate(R.layout.view_group_dialog_layout, container, false);
        rootView = view;
        numTv = (TextView) view.findViewById(R.id.num_tv);
        minusView = (ImageView) view.findViewById(R.id.minus_tv);
        addView = (ImageView) view.findViewById(R.id.add_tv);
        modelGroup = (RadioGroup) view.findViewById(R.id.model_rg);
        windGroup = (RadioGroup) view.findViewById(R.id.wind_rg);
        lowWindRb = (RadioButton) view.findViewById(R.id.low_wind_rb);
        middleWindRb = (RadioButton) view.findViewById(R.id.middle_wind_rb);
        highWindRb = (RadioButton) view.findViewById(R.id.high_wind_rb);
        windAutoRb = (RadioButton) view.findViewById(R.id.wind_auto_rb);
        // A button's index in windButtons equals its wind code: low 0, middle 1, high 2, auto 3.
        // onCheckedChanged uses the same codes when it sets checkedWind to 3 for auto and 0 for
        // low.
        windButtons = new ArrayList<>();
        windButtons.add(lowWindRb);
        windButtons.add(middleWindRb);
        windButtons.add(highWindRb);
        windButtons.add(windAutoRb);
        // initialModel indexes this list, in the order auto, code, hot, wet, wind.
        modelButtons = new ArrayList<>();
        RadioButton autoModel = (RadioButton) view.findViewById(R.id.auto_rb);
        RadioButton codeModel = (RadioButton) view.findViewById(R.id.code_rb);
        RadioButton hotModel = (RadioButton) view.findViewById(R.id.hot_rb);
        RadioButton wetModel = (RadioButton) view.findViewById(R.id.wet_rb);
        RadioButton aerationModel = (RadioButton) view.findViewById(R.id.wind_rb);
        modelButtons.add(autoModel);
        modelButtons.add(codeModel);
        modelButtons.add(hotModel);
        modelButtons.add(wetModel);
        modelButtons.add(aerationModel);
        TextView unitTv = (TextView) view.findViewById(R.id.unit_tv);
        String unit = TelingUtils.getTempUnitName(getContext());
        unitTv.setText(unit);

        TextView cancelView = (TextView) view.findViewById(R.id.cancel_tv);
        TextView executeView = (TextView) view.findViewById(R.id.execute_tv);
        minusView.setOnClickListener(this);
        addView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        executeView.setOnClickListener(this);
        // Only the mode group gets a listener, and submit reads the wind group directly. Because
        // the listener is registered before the presets below, checking the initial mode also runs
        // onCheckedChanged.
        modelGroup.setOnCheckedChangeListener(this);

        //设置默认显示的温度
        boolean isCelsius = TelingUtils.isCelsius();
        // When isCelsius() is true, the text holds defaultTemp as an int. Otherwise it holds
        // the double from celsiusToFahrenheit, which onClick and submit parse back. A defaultTemp
        // of 0 or less falls back to 24.
        if (isCelsius) {
            if (defaultTemp > 0) {
                numTv.setText("" + defaultTemp);
            } else {
                numTv.setText("24");
            }
        } else {
            if (defaultTemp > 0) {
                numTv.setText("" + TelingUtils.celsiusToFahrenheit(defaultTemp));
            } else {
                numTv.setText("" + TelingUtils.celsiusToFahrenheit(24));
            }
        }


        //设置模式和风速
        if (initialModel > 0) {
            checkedModel = initialModel;
            modelButtons.get(initialModel).setChecked(true);
        }
        if (initialWind > 0) {
            checkedWind = initialWind;
            windButtons.get(initialWind).setChecked(true);
        }


        return view;
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onClick(View view) {
        // The text is parsed on every click, including cancel, so numTv must always hold a number:
        // an int string in the isCelsius() branch, and a double string otherwise.
        int tempValue = 0;
        double tempValueFahrenheit = 0;
        boolean isCelsius = TelingUtils.isCelsius();
        if (isCelsius) {
            tempValue = Integer.parseInt(numTv.getText().toString());
        } else {
            tempValueFahrenheit = Double.parseDouble(numTv.getText().toString());
        }
        switch (view.getId()) {
            case R.id.cancel_tv:
                this.dismiss();
                break;
            case R.id.minus_tv:
                if (isCelsius) {
                    // Minus stops once the text reads 16, and plus, further down, stops at 30.
                    if (tempValue != 16) {
                        numTv.setText(String.valueOf(tempValue - 1));
                    }
                } else {
                    // In Fahrenheit each step goes through Celsius. The shown value is converted
                    // to a whole Celsius degree, moved by one and converted back, so a value whose
                    // Celsius form is 24 becomes the Fahrenheit form of 23. 60.8 is the Fahrenheit
                    // form of 16 °C, and the 86 below is the form of 30 °C.
                    if (tempValueFahrenheit != 60.8) {
                        int tempValueCelsius = TelingUtils.fahrenheitToCelsius(tempValueFahrenheit);
                        tempValueFahrenheit = TelingUtils.celsiusToFahrenheit(tempValueCelsius - 1);
                        numTv.setText(String.valueOf(tempValueFahrenheit));
                    }
                }

                break;
            case R.id.add_tv:
                if (isCelsius) {
                    if (tempValue != 30) {
                        numTv.setText(String.valueOf(tempValue + 1));
                    }
                } else {
                    if (tempValueFahrenheit != 86) {
                        int tempValueCelsius = TelingUtils.fahrenheitToCelsius(tempValueFahrenheit);
                        tempValueFahrenheit = TelingUtils.celsiusToFahrenheit(tempValueCelsius + 1);
                        numTv.setText(String.valueOf(tempValueFahrenheit));
                    }
                }
                break;
            case R.id.execute_tv:
                // submit runs first, while the views still hold the user's choices.
                submit();
                this.dismiss();
                break;
        }
    }


    private void setIconDrawable(RadioButton radioButton, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * The temperature is always sent as a Celsius string. In Celsius mode the text is sent as it
     * stands, and otherwise the Fahrenheit text is parsed and converted to a whole Celsius value.
     * The mode and wind codes come from the tags of the checked buttons, which must parse as
     * integers. getCheckedRadioButtonId returns -1 when nothing is checked, so the > 0 tests keep
     * the earlier values in that case.
     */
    private void submit() {
        String temp;
        if (TelingUtils.isCelsius()) {
            temp = numTv.getText().toString();
        } else {
            temp = "" + TelingUtils.fahrenheitToCelsius(Double.parseDouble(numTv.getText().toString()));
        }
        int modelResource = modelGroup.getCheckedRadioButtonId();
        int windResource = windGroup.getCheckedRadioButtonId();
        Log.e("GroupDialog", modelResource + "");
        if (modelResource > 0) {
            RadioButton modelRb = (RadioButton) rootView.findViewById(modelResource);
            checkedModel = Integer.parseInt(modelRb.getTag().toString());
        }
        if (windResource > 0) {
            RadioButton windRb = (RadioButton) rootView.findViewById(windGroup.getCheckedRadioButtonId());
            checkedWind = Integer.parseInt(windRb.getTag().toString());
        }
        listener.onGroupConfirmed(temp, checkedModel, checkedWind);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The hot button switches all four wind buttons to red icons and hotTextColor. Any other
        // mode restores the normal icons and normalTextColor.
        if (checkedId == R.id.hot_rb) {
            setIconDrawable(lowWindRb, R.drawable.low_wind_check_bg_red);
            setIconDrawable(highWindRb, R.drawable.high_wind_check_bg_red);
            setIconDrawable(middleWindRb, R.drawable.middle_wind_check_bg_red);
            setIconDrawable(windAutoRb, R.drawable.auto_wind_check_bg_red);
            lowWindRb.setTextColor(hotTextColor);
            lowWindRb.setTextColor(hotTextColor);
            highWindRb.setTextColor(hotTextColor);
            middleWindRb.setTextColor(hotTextColor);
            windAutoRb.setTextColor(hotTextColor);
        } else {
            setIconDrawable(lowWindRb, R.drawable.low_wind_check_bg);
            setIconDrawable(highWindRb, R.drawable.high_wind_check_bg);
            setIconDrawable(middleWindRb, R.drawable.middle_wind_check_bg);
            setIconDrawable(windAutoRb, R.drawable.auto_wind_check_bg);
            lowWindRb.setTextColor(normalTextColor);
            highWindRb.setTextColor(normalTextColor);
            middleWindRb.setTextColor(normalTextColor);
            windAutoRb.setTextColor(normalTextColor);
        }
        // checkedId is looked up inside the mode group, and its tag, which must parse as an int,
        // drives the rules below.
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);
        int tag = Integer.parseInt(radioButton.getTag().toString());
        // Mode tag 0 checks the wind auto button and sets checkedWind to 3, and tag 3 checks low
        // wind and sets it to 0. The wind group has no listener, so these checks trigger no
        // further callback.
        if (tag == 0) {
            windAutoRb.setChecked(true);
            checkedWind = 3;
        }
        if (tag == 3) {
            lowWindRb.setChecked(true);
            checkedWind = 0;
        }
        if (tag == 0 || tag == 3) {
            setWindButtonsEnabled(true);
        } else {
            setWindButtonsEnabled(true);
        }
        // Mode tag 4 disables the plus and minus buttons, so the temperature text cannot change.
        // Every other mode enables them again.
        if (tag == 4) {
            addView.setEnabled(false);
            minusView.setEnabled(false);
        } else {
            addView.setEnabled(true);
            minusView.setEnabled(true);
        }

    }


    /**
     * Applies the same enabled flag to each of the four wind buttons.
     */
    private void setWindButtonsEnabled(boolean enabled) {
        for (int i = 0; i < windButtons.size(); i++) {
            RadioButton rb = windButtons.get(i);
            if (enabled) {
                rb.setEnabled(true);
            } else {
                rb.setEnabled(false);
            }
        }
    }

    public void setListener(GroupConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * tempValue always arrives in Celsius, whichever unit the dialog displays.
     */
    public interface GroupConfirmListener {
        void onGroupConfirmed(String tempValue, int checkedModel, int checkedWind);
    }
}
