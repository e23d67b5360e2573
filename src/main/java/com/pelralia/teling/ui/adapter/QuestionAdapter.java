/*
 * Lists questions with their answers hidden in panels that open and close. Each row's open state
 * is kept in expandedStates by position, and all rows start collapsed. Binding restores that
 * state, and the panel's pre-open and pre-close callbacks rotate the arrow and store the new
 * state. Tapping the row's toggle area opens or closes the panel.
 */
package com.pelralia.teling.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.QuestionModel;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    /**
     * Open state by position; a missing key reads as false, meaning collapsed.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private List<QuestionModel.DataBean> questions ;
    private Context context;
    public QuestionAdapter(List<QuestionModel.DataBean> questions, Context context) {
        this.questions = questions;
        this.context = context;
        // Every question present at construction starts collapsed.
        for (int i = 0; i < questions.size(); i ++) {
            expandedStates.append(i, false);
        }
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.item_question_layout, parent, false);
        QuestionViewHolder holder = new QuestionViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
        QuestionModel.DataBean question = questions.get(position);
        // Non-recyclable, so the panel and the listeners capturing this position stay with one
        // row.
        holder.setIsRecyclable(false);
        holder.questionText.setText(question.getQuestion());
        holder.answerText.setText(question.getAnswer());
        holder.expandLayout.setInRecyclerView(true);
        holder.expandLayout.setInterpolator(new LinearInterpolator());
        // Restores the panel, so a rebound row keeps the state last chosen.
        holder.expandLayout.setExpanded(expandedStates.get(position));
        holder.expandLayout.setListener(new com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // Here the arrow points the opposite way from the device card: 180 degrees when
                // open, 0 when closed.
                rotateArrow(holder.arrowIv,  0f,180f).start();
                expandedStates.put(position, true);
            }

            @Override
            public void onPreClose() {
                rotateArrow(holder.arrowIv,180f, 0f).start();
                expandedStates.put(position, false);
            }
        });
        // Static rotation for the current state; for example, an open row binds at 180.
        holder.arrowIv.setRotation(expandedStates.get(position) ? 180f : 0f);
        holder.expandToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling runs the panel animation, which fires the callbacks above and so
                // records the change.
                toggleLayout(holder.expandLayout);
            }
        });

    }
    private void toggleLayout(com.github.aakira.expandablelayout.ExpandableLayout layout) {
        layout.toggle();
    }

    /**
     * Returns an unstarted 300 ms linear rotation of the view between the two angles; callers
     * start it.
     */
    public ObjectAnimator rotateArrow(View view, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(com.github.aakira.expandablelayout.Utils.createInterpolator(com.github.aakira.expandablelayout.Utils.LINEAR_INTERPOLATOR));
        return animator;
    }
    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Caches the row's views once, at creation.
     */
    public static class  QuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView answerText;
        private TextView questionText;
        private ImageView arrowIv;
        private ExpandableLinearLayout expandLayout;
        private LinearLayout expandToggle;
        public QuestionViewHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.tv_expand_content);
            questionText = itemView.findViewById(R.id.tv_expand_title);
            arrowIv = itemView.findViewById(R.id.img_expand_arrow);
            expandLayout = itemView.findViewById(R.id.expand_layout);
            expandToggle = itemView.findViewById(R.id.ll_expand);
        }
    }
}
