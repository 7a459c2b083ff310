package com.rensanix.loong.module.mine.model.bean;

/**
 * One question of a help category (getHelpListByCode).
 */
public class QuestItemInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
