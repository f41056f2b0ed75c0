package com.meltara.speech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.InteractVideoQuestion;
import com.meltara.speech.voicereadsdk.bean.resp.InteractVideoQuestionAnswer;

/**
 * The interactive video's question: a tap on an answer tells the listener (with the milliseconds
 * a right answer is worth) and closes the dialog.
 */
public class QuestionDialog extends Dialog {

    public interface OnAnswerListener {
        void onAnswer(InteractVideoQuestionAnswer answer, long referenceTime);
    }

    /** The ad the question is asked for. */
    public final String logId;

    public QuestionDialog(Context context, String logId, InteractVideoQuestion question, OnAnswerListener listener) {
        super(context);
        this.logId = logId;
        setContentView(R.layout.xlx_voice_dialog_interact_question);
        // Back cannot skip the question; only tapping an answer closes it.
        setCancelable(false);
        ((TextView) findViewById(R.id.xlx_voice_tv_question)).setText(question.getQuestionTitle());
        ViewGroup answers = findViewById(R.id.xlx_voice_layout_answer);
        // One answer view per entry, in list order.
        for (InteractVideoQuestionAnswer answer : question.getAnswerList()) {
            // Inflated without attaching, so the parent's layout params apply, then added by hand.
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.xlx_voice_item_interact_answer, answers, false);
            item.setText(answer.getAnswer());
            item.setOnClickListener(v -> {
                // referenceTime is in seconds and is passed on in milliseconds: 5 becomes 5000.
                listener.onAnswer(answer, question.getReferenceTime() * 1000L);
                // The listener is told before the dialog closes.
                dismiss();
            });
            answers.addView(item);
        }
    }
}
