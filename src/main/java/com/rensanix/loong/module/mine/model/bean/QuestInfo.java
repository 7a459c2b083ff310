package com.rensanix.loong.module.mine.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One help category (getHelpList): its lookup code and name, and its questions in context.
 */
public class QuestInfo {
    private String lookup_item_code;
    private String lookup_item_name;
    private ArrayList<ContextBean> context;

    public String getLookup_item_code() {
        return lookup_item_code;
    }

    public String getLookup_item_name() {
        return lookup_item_name;
    }

    public ArrayList<ContextBean> getContext() {
        return context;
    }

    /**
     * One question of a category. Serializable because the list goes into fragment arguments.
     */
    public static class ContextBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
