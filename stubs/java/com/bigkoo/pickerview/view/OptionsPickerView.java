// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view): a dialog at the bottom of the
// screen with a cancel and a confirm button over one wheel, or two linked wheels (the second shows the list that
// belongs to the first wheel's item). Confirm hands the centred indexes to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private List<List<T>> options2Items;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        // Shown as a Dialog, whereas the library by default attaches the picker to the activity's
        // decor view.
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        final TextView cancel = button(builder.cancelText != null ? builder.cancelText
                : builder.context.getString(android.R.string.cancel), builder.cancelColor);
        final TextView submit = button(builder.submitText != null ? builder.submitText
                : builder.context.getString(android.R.string.ok), builder.submitColor);
        bar.addView(cancel);
        bar.addView(new View(builder.context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(builder.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = new WheelView(builder.context);
        wheel2 = new WheelView(builder.context);
        wheel1.setCyclic(false);
        wheel2.setCyclic(false);
        wheel2.setVisibility(View.GONE);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (OptionsPickerView.this.builder.listener != null) {
                    int option2 = options2Items == null ? 0 : wheel2.getCurrentItem();
                    // The third index is always 0, since this stub shows at most two wheels, where
                    // the library supports a third.
                    OptionsPickerView.this.builder.listener.onOptionsSelect(wheel1.getCurrentItem(), option2, 0, v);
                }
            }
        });
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (options2Items != null) {
                    wheel2.setAdapter(new ListWheelAdapter<>(options2Items.get(index)));
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(builder.context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, builder.context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setText(text);
        if (color != 0) {
            view.setTextColor(color);
        }
        return view;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    /**
     * options2Items holds, for each item of the first wheel, the list its second wheel shows.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        wheel1.setAdapter(new ListWheelAdapter<>(options1Items));
        wheel1.setCurrentItem(builder.option1);
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        if (options2Items != null) {
            wheel2.setAdapter(new ListWheelAdapter<>(options2Items.get(wheel1.getCurrentItem())));
        }
    }

    public void show() {
        dialog.show();
    }

    private static class ListWheelAdapter<E> implements WheelAdapter<E> {
        private final List<E> items;

        ListWheelAdapter(List<E> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public E getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(E o) {
            return items.indexOf(o);
        }
    }
}
