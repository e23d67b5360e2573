/*
 * Shows a confirmation dialog with a message, an optional title and two buttons whose labels can
 * be overridden. Labels and title are applied only in onCreate, so the setters take effect only if
 * called before the dialog is first shown. Cancel only dismisses; Yes dismisses and then calls the
 * listener.
 */
package com.pelralia.teling.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelralia.teling.R;

/**
 * Class for show reminder with two button.
 */
public class TwoButtonDialog extends Dialog {

    private TextView messageText;
    private TextView cancelText;
    private TextView yesText;
    private TextView titleText;

    /**
     * An empty label keeps the text defined in the layout.
     */
    private String cancelLabel = "";
    private String yesLabel = "";

    private String message;
    private String title;

    private ConfirmListener listener;

    public TwoButtonDialog(Context context, String message, String title) {
        super(context, R.style.MyDialog);
        this.message = message;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_two_button_dialog);
        messageText = (TextView) findViewById(R.id.message_tv);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        yesText = (TextView) findViewById(R.id.yes_tv);
        titleText = (TextView) findViewById(R.id.dialog_title_tv);

        messageText.setText(message);

        if(!TextUtils.isEmpty(cancelLabel)){
            cancelText.setText(cancelLabel);
        }

        if(!TextUtils.isEmpty(yesLabel)){
            yesText.setText(yesLabel);
        }

        // A null or empty title hides the title view entirely rather than showing a blank line.
        if(TextUtils.isEmpty(title)){
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onConfirm runs; the listener must have been set
                // through setListener, or this call throws a NullPointerException.
                dismiss();
                listener.onConfirm();
            }
        });
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    public void setYesLabel(String yesLabel) {
        this.yesLabel = yesLabel;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener{
        public void onConfirm();
    }

}
