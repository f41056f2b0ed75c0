package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * The question an interactive video asks (OverPageResult.getVideoQuestion): shown at
 * questionShowTime seconds when hasQuestion is 1; a right answer brings the ad's success
 * referenceTime seconds earlier.
 */
public class InteractVideoQuestion {
    /**
     * This is an int flag: only 1 means a question is set.
     */
    private int hasQuestion;
    private int questionShowTime;
    private String questionTitle;
    private List<InteractVideoQuestionAnswer> answerList;
    /**
     * This is subtracted from the success time on a right answer. For example, success at 30 s
     * with referenceTime 10 comes at 20 s.
     */
    private int referenceTime;
    private String questionSuccessTips;
    private String questionFailTips;

    public int getHasQuestion() {
        return hasQuestion;
    }

    public int getQuestionShowTime() {
        return questionShowTime;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public List<InteractVideoQuestionAnswer> getAnswerList() {
        return answerList;
    }

    public int getReferenceTime() {
        return referenceTime;
    }

    public String getQuestionSuccessTips() {
        return questionSuccessTips;
    }

    public String getQuestionFailTips() {
        return questionFailTips;
    }
}
