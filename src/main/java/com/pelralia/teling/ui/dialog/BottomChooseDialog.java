/*
 * A bottom sheet offering up to three text choices and a cancel row, configured through chainable
 * setters before it is shown. onCreateView reads the configured texts, hides any item whose text
 * is empty, shows a check icon beside the item equal to selectedValue, and applies the optional
 * color and centering. onResume pins the window to the bottom at full screen width. Tapping an
 * item reports its text and the caller's request code to the listener, marks it, then dismisses.
 * The setters change fields only, so calls made after the view exists show no effect until the
 * view is created again.
 */
package com.pelralia.teling.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.teling.R;

public class BottomChooseDialog extends DialogFragment implements View.OnClickListener {

    private String item1Text;
    private String item2Text;
    private String item3Text;
    private TextView item1TextView;
    private TextView item2TextView;
    private TextView item3TextView;
    private String selectedValue;
    private ImageView item1Icon;
    private ImageView item2Icon;
    private ImageView item3Icon;
    private OnItemClickListener listener;
    private RelativeLayout item1Layout;
    private RelativeLayout item2Layout;
    private RelativeLayout item3Layout;
    /**
     * Handed back to the listener with each tap, so one handler can tell several dialogs apart.
     */
    private int requestCode;
    private boolean centered = false;
    /**
     * 0 means keep the layout's colors, so a color whose int value is 0 cannot be applied.
     */
    private int textColor = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with a light dialog theme as the base; onCreateView and onResume adjust the
        // window further.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onResume() {
        // Reapplied on every resume: bottom gravity, no vertical offset, and a width equal to the
        // current screen width in pixels.
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.y = 0;
        params.width = getScreenWidth();
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog's content is set, which is why it comes
        // first here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the activity behind to half strength; the transparent background lets the layout
        // draw its own shape.
        getDialog().getWindow().setDimAmount(0.5f);
        View view = inflater.inflate(R.layout.bottom_choose_dialog_layout, container, false);
        item1TextView = (TextView) view.findViewById(R.id.item1_tv);
        item2TextView = (TextView) view.findViewById(R.id.item2_tv);
        item3TextView = (TextView) view.findViewById(R.id.item3_tv);
        item1Icon = (ImageView) view.findViewById(R.id.item1_iv);
        item2Icon = (ImageView) view.findViewById(R.id.item2_iv);
        item3Icon = (ImageView) view.findViewById(R.id.item3_iv);
        item1Layout = (RelativeLayout) view.findViewById(R.id.item1_rl);
        item2Layout = (RelativeLayout) view.findViewById(R.id.item2_rl);
        item3Layout = (RelativeLayout) view.findViewById(R.id.item3_rl);
        // An empty or null text hides the whole row, so setting only items 1 and 2 gives a
        // two-choice sheet.
        bindItem(item1Layout, item1TextView, item1Text);
        bindItem(item2Layout, item2TextView, item2Text);
        bindItem(item3Layout, item3TextView, item3Text);
        item1Layout.setOnClickListener(this);
        item2Layout.setOnClickListener(this);
        item3Layout.setOnClickListener(this);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only the first match is marked: if two items share the same text, the earlier one gets
        // the check. Nothing is marked when selectedValue is empty or matches no item.
        if (!TextUtils.isEmpty(selectedValue)) {
            if (selectedValue.equals(item1Text)) {
                item1Icon.setVisibility(View.VISIBLE);
            } else if (selectedValue.equals(item2Text)) {
                item2Icon.setVisibility(View.VISIBLE);
            } else if (selectedValue.equals(item3Text)) {
                item3Icon.setVisibility(View.VISIBLE);
            }
        }
        if (textColor != 0) {
            item1TextView.setTextColor(textColor);
            item2TextView.setTextColor(textColor);
            item3TextView.setTextColor(textColor);
        }
        // One LayoutParams object is shared by all three text views; it makes each fill the row
        // width and centers it in the parent, together with centered gravity.
        if (centered) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            item1TextView.setGravity(Gravity.CENTER);
            item2TextView.setGravity(Gravity.CENTER);
            item3TextView.setGravity(Gravity.CENTER);
            item3TextView.setLayoutParams(params);
            item2TextView.setLayoutParams(params);
            item1TextView.setLayoutParams(params);
        }
        return view;
    }

    /**
     * Rows hidden here stay GONE; a row with non-empty text only has its text set.
     */
    private void bindItem(RelativeLayout layout, TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            layout.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Setters return this so that calls can be chained, for example new
     * BottomChooseDialog().setItem1("A").setItem2("B").setSelectedValue("B").
     */
    public BottomChooseDialog setItem1(String text) {
        item1Text = text;
        return this;
    }

    public BottomChooseDialog setItem2(String text) {
        item2Text = text;
        return this;
    }

    public BottomChooseDialog setItem3(String text) {
        item3Text = text;
        return this;
    }

    public BottomChooseDialog setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        return this;
    }

    /**
     * The listener receives every item tap, so it must be set before the user can tap an item.
     */
    public BottomChooseDialog setOnItemClickListener(OnItemClickListener listener, int requestCode) {
        this.listener = listener;
        this.requestCode = requestCode;
        return this;
    }

    public BottomChooseDialog setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public BottomChooseDialog setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /**
     * Full display width in pixels, taken from the current resources.
     */
    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Receives the chosen item's text, not its position, together with the request code given with
     * the listener.
     */
    public interface OnItemClickListener {
        public void onItemClick(String item, int requestCode);
    }

    @Override
    public void onClick(View v) {
        // The listener is called first, then the check moves to the tapped row, and the dialog
        // closes after the switch in every case.
        switch (v.getId()) {
            case R.id.item1_rl:
                listener.onItemClick(item1Text, requestCode);
                showCheckedItem(1);
                break;
            case R.id.item2_rl:
                listener.onItemClick(item2Text, requestCode);
                showCheckedItem(2);
                break;
            case R.id.item3_rl:
                listener.onItemClick(item3Text, requestCode);
                showCheckedItem(3);
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Hides all three icons, then shows the one for index 1, 2 or 3; any other index leaves none
     * visible.
     */
    private void showCheckedItem(int index) {
        item1Icon.setVisibility(View.GONE);
        item2Icon.setVisibility(View.GONE);
        item3Icon.setVisibility(View.GONE);
        switch (index) {
            case 1:
                item1Icon.setVisibility(View.VISIBLE);
                break;
            case 2:
                item2Icon.setVisibility(View.VISIBLE);
                break;
            case 3:
                item3Icon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
