/*
 * Gives subclasses a single-field edit screen with a Save text button in the title bar. Save is
 * enabled only while the field holds non-whitespace text, and a tap on it passes the field's text
 * to the subclass's onSubmit. Subclasses fill in the title, text and hint through the setters,
 * which use bound views and so work only after onCreate has run.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.command.ClearEditText;

public abstract class BaseEditInfoActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.information_et)
    ClearEditText mInformationEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleRightTv.setText(R.string.save);
        mTitleRightTv.setVisibility(View.VISIBLE);
        // Save starts disabled and the watcher below enables it. Text set later through
        // setInformationText also passes through the watcher, so prefilled content enables Save.
        setTextButtonEnabled(mTitleRightTv, false);

        mInformationEt.setFilters(new InputFilter[]{new NoSpaceFilter()});
        mInformationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // trim also removes tabs and newlines, so input made only of them keeps Save
                // disabled. For example, a lone newline has length 1 but trims to empty.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    setTextButtonEnabled(mTitleRightTv, true);
                } else {
                    setTextButtonEnabled(mTitleRightTv, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public class NoSpaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only a source equal to exactly one space is replaced by "". Returning null keeps any
            // other input unchanged, so multi-character input such as pasted "a b" keeps its
            // space.
            if (source.equals(" ")) {
                return "";
            } else {
                return null;
            }
        }
    }

    @OnClick({R.id.back_iv, R.id.title_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // getEditText is inherited from BaseActivity, and onSubmit receives whatever text
                // it returns for the field.
                onSubmit(getEditText(mInformationEt));
                break;
        }
    }

    protected abstract void onSubmit(String info);

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_edit_info;
    }

    public void setTitleText(String titleText) {
        mTitleTv.setText(titleText);
    }

    public void setInformationText(String informationText) {
        mInformationEt.setText(informationText);
    }

    public void setInformationHint(String informationHint) {
        mInformationEt.setHint(informationHint);
    }

    public ClearEditText getInformationEditText() {
        return mInformationEt;
    }
}
