/*
 * Asks for a group name in a dialog whose Confirm button is enabled only while the field has text.
 * On Confirm, the name is checked, and a rejected name shows a toast while the dialog stays open.
 * A valid name is passed to the callback, and the dialog then closes.
 */
package com.pelralia.teling.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.utils.ToastUtils;

public class GroupNameDialog extends Dialog implements View.OnClickListener{

    private EditText nameEdit;
    private TextView cancelText, confirmText;
    private NameConfirmListener callback;

    private int hintColor;
    private int enabledColor;

    /**
     * Colors are resolved here, so setConfirmEnabled can use them as soon as the views exist in
     * onCreate.
     */
    public GroupNameDialog(Context context) {
        super(context, R.style.MyDialog);
        hintColor = context.getResources().getColor(R.color.edit_hint_color);
        enabledColor = context.getResources().getColor(R.color.btn_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_group_name_dialog);
        nameEdit = (EditText) findViewById(R.id.name_et);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        confirmText = (TextView) findViewById(R.id.yes_tv);
        // The field starts empty, so Confirm starts disabled and grey.
        setConfirmEnabled(false);

        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text, even a single space, enables Confirm; the content itself is checked
                // only on tap.
                if (s.length() > 0)
                    setConfirmEnabled(true);
                else
                    setConfirmEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setConfirmEnabled(boolean enabled){
        confirmText.setEnabled(enabled);
        confirmText.setTextColor(enabled ? enabledColor : hintColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.yes_tv:
                String name = nameEdit.getText().toString();
                // Names with a leading space or more than 12 characters are rejected. For example,
                // " a" and a 13-character name fail, while "a " passes.
                if(name.startsWith(" ") || name.length() > 12){
                    ToastUtils.showToast(getContext(), R.string.group_name_error);
                    return;
                }
                // callback must be set through setCallback first; the dialog is dismissed only
                // after the callback returns.
                callback.onNameConfirmed(name);
                dismiss();
                break;
        }
    }

    public void setCallback(NameConfirmListener callback) {
        this.callback = callback;
    }

    public static interface NameConfirmListener{
        public void onNameConfirmed(String name);
    }

}
