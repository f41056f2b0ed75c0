package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * One answer to an interactive video's question; isRight 1 marks the right one.
 */
public class InteractVideoQuestionAnswer {
    private String answer;
    private int isRight;

    public String getAnswer() {
        return answer;
    }

    /**
     * Only 1 counts as right; 0 or any other value is wrong.
     */
    public boolean isCorrect() {
        return isRight == 1;
    }
}
