/*
 * Maps JSON into question-and-answer pairs using Gson. Static helpers parse either one object or a
 * JSON array into models. DataBean offers the same helpers for single entries. Each call builds a
 * new Gson instance.
 */
package com.pelralia.teling.ui.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuestionModel {

    private List<DataBean> data;

    public static QuestionModel objectFromData(String str) {
        return new Gson().fromJson(str, QuestionModel.class);
    }

    public static List<QuestionModel> arrayQuestionModelFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, which a class literal
        // would lose to erasure. This lets Gson build QuestionModel elements rather than maps.
        Type listType = new TypeToken<ArrayList<QuestionModel>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry. Gson fills it by field name, so the JSON keys must be "answer" and "question".
     */
    public static class DataBean {

        private String answer;
        private String question;

        public DataBean(String question,String answer) {
            this.question = question;
            this.answer = answer;
        }

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public static List<DataBean> arrayDataBeanFromData(String str) {

            // The same TypeToken approach as above, so array elements come back as DataBean
            // objects.
            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
