/*
 * Builds one 48dp row for each string in items and reports the position of the tapped row. Callers
 * must set items and the listener before the view is created. onCreateView inflates a row per
 * item, tags it with its index and keeps its check icon in checkIcons. A tap moves the check to
 * that row, calls one of the two listener methods depending on secondaryValue, then dismisses.
 */
package com.pelralia.teling.ui.dialog;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选择窗口
 * Fragment形式,展现多行文字,通过索引来判断选择了第几项
 */
public class BottomChooseTwoDialog extends DialogFragment implements View.OnClickListener{

    private Context context;
    private List<String> items;
    private TextView cancelTv;

    private List<ImageView> checkIcons;
    /**
     * -1 means no row shows a check; any index outside 0 to size-1 also leaves every row unmarked.
     */
    private int selectedIndex = -1;
    /**
     * Extra value passed back with the index; -1, the default, means the plain onItemSelected
     * callback is used.
     */
    private int secondaryValue = -1;
    private OnItemSelectedListener listener;

    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onResume() {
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.5f);
        context = getActivity();
        // Rebuilt on each view creation, so its positions match the rows added in the loop below.
        checkIcons = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_bottom_choose_layout, container, false);
        LinearLayout viewLayout = (LinearLayout) view.findViewById(R.id.view_layout);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        ViewGroup.LayoutParams params;
        View itemView;
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // items must be non-null here; an empty list gives a sheet with only the cancel row.
        for (int i = 0; i < items.size(); i++) {
            itemView = this.inflater.inflate(R.layout.item_bottom_choose_layout, null);
            TextView itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            ImageView checkIv = (ImageView) itemView.findViewById(R.id.item_check_iv);
            checkIcons.add(checkIv);
            if (selectedIndex == i) {
                checkIv.setVisibility(View.VISIBLE);
            }
            itemTitleTv.setText(items.get(i));
            // Each row is as wide as the screen and 48dp tall, converted to pixels for this
            // context.
            params = new LinearLayout.LayoutParams(getScreenWidth(), DimenUtils.dpToPx(context, 48));
            itemView.setLayoutParams(params);
            itemView.setOnClickListener(this);
            // The tag holds the row index, which onClick reads back to pick the icon and report
            // the position.
            itemView.setTag(i);
            viewLayout.addView(itemView);
        }
        return view;
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        for (ImageView imageView : checkIcons) {
            imageView.setVisibility(View.GONE);
        }
        // The tag set in onCreateView is an Integer, so the cast unboxes it to the row index.
        int index = (int) v.getTag();
        checkIcons.get(index).setVisibility(View.VISIBLE);
        // Any value of 0 or above selects the two-argument callback: with secondaryValue 3 and the
        // third row tapped, onItemSelectedWithValue(2, 3) is called.
        if (secondaryValue >= 0) {
            listener.onItemSelectedWithValue(index, secondaryValue);
        } else {
            listener.onItemSelected(index);
        }
        dismiss();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Passing a negative secondaryValue, such as -1, routes taps to onItemSelected.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener, int secondaryValue) {
        this.listener = listener;
        this.secondaryValue = secondaryValue;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);

        void onItemSelectedWithValue(int index, int secondaryValue);
    }
}
