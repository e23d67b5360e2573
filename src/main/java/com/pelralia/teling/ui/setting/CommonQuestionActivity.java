/*
 * Shows a list of common questions read from a bundled JSON asset. onCreate sets the title, loads
 * the questions and only then builds the QuestionAdapter, so the adapter receives the loaded list.
 * The back icon closes the screen.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.adapter.QuestionAdapter;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.model.QuestionModel;
import com.pelralia.teling.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CommonQuestionActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.question_rl)
    RecyclerView mQuestionRl;
    /**
     * Set to an empty list at the start of loadQuestions and left empty if the asset cannot be
     * read or parsed with an IOException.
     */
    private List<QuestionModel.DataBean> questions;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.command_question);
        loadQuestions();
        mQuestionRl.setLayoutManager(new LinearLayoutManager(this));
        QuestionAdapter questionAdapter = new QuestionAdapter(questions, this);
        mQuestionRl.setAdapter(questionAdapter);
    }

    private void loadQuestions() {
        questions = new ArrayList<>();
        String country = getResources().getConfiguration().locale.getCountry();
        Log.e("TAG", "language :" + country);
        String json = "Question.json";
        // A country code ending in US, such as US itself, picks Question_US.json, and every other
        // country uses Question.json.
        if (country.endsWith("US")) {
            json = "Question_US.json";
        }
        InputStream is = null;
        try {
            is = getResources().getAssets().open(json);
            // Reads the whole stream into a string, parses it with QuestionModel and keeps its
            // data list.
            questions = QuestionModel.objectFromData(StreamUtils.readAll(is)).getData();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.back_iv)
    public void onViewClicked() {
        finish();
    }
}
