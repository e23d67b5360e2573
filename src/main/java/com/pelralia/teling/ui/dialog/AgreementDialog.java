/*
 * Bottom dialog that shows the user agreement, read from an asset file chosen by language, with
 * refuse and agree buttons. Refuse only dismisses the dialog; agree dismisses it and opens
 * RegisterActivity from the host activity.
 */
package com.pelralia.teling.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.LocaleHelper;
import com.pelralia.teling.ui.sign.RegisterActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.StreamUtils;

public class AgreementDialog extends BaseBottomDialog{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_agreement_dialog, container, false);
        final TextView refuseTv = (TextView) view.findViewById(R.id.refuse_tv);
        final TextView agreeTv = (TextView) view.findViewById(R.id.agree_tv);
        final TextView agreeMsgTv = (TextView) view.findViewById(R.id.agree_msg_tv);
        String fileName = getAgreementFileName();
        // If the asset cannot be opened or read, the error is only printed and the text view keeps
        // whatever text the layout gave it.
        try {
            String content =   StreamUtils.readAll(  getResources().getAssets().open(fileName));
            agreeMsgTv.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Registration is reached only through agree; refuse never leaves the current
                // screen.
                ActivityNavigator.startActivity(AgreementDialog.this.getActivity(), RegisterActivity.class);
            }
        });
        return  view;
    }

    /**
     * Picks zh_agreement.txt or en_agreement.txt from the device locale and the language stored in
     * UserPreference. With a stored language, a Chinese locale such as "zh_CN" gives zh only if
     * the stored value is "Chinese"; an English locale such as "en_US" gives en only if it is
     * "English"; any other locale, such as "fr_FR", gives zh. With nothing stored, only a Chinese
     * locale gives zh, and every other locale gives en.
     */
    private String getAgreementFileName(){
        String deviceLocale = LocaleHelper.getCurrentLanguage();
        String localLanguage = UserPreference.getInstance().getLanguage();
        String fileName = "en_agreement.txt";
        // Runs on every call, before the branches; the decision below uses only the two values
        // read above.
        UserPreference.getInstance().saveLocalLanguage( LocaleHelper.getCurrentLanguage() );
        if(!TextUtils.isEmpty(localLanguage)){
            if( deviceLocale.endsWith("CN") || deviceLocale.startsWith("zh") ){
                if( "Chinese".equals(localLanguage) ){
                    fileName ="zh_agreement.txt";
                }else{
                    fileName ="en_agreement.txt";
                }
            }else if(deviceLocale.endsWith("US") || deviceLocale.startsWith("en")){
                if( "English".equals(localLanguage) ){
                    fileName = "en_agreement.txt";
                }else{
                    fileName = "zh_agreement.txt";
                }
            }else {
                fileName = "zh_agreement.txt";
            }
        }else{
            if( deviceLocale.endsWith("CN") || deviceLocale.startsWith("zh") ){
                fileName = "zh_agreement.txt";
            }
        }
        return fileName;
    }
}
