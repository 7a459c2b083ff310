package com.rensanix.loong.module.mine.model.bean;

/**
 * One help question with its HTML answer (getHelpQuestion).
 */
public class QuestDetailInfo {
    private String name;
    private String questionContent;

    public String getName() {
        return name;
    }

    public String getQuestionContent() {
        return questionContent;
    }
}
