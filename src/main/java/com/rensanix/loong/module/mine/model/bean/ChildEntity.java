package com.rensanix.loong.module.mine.model.bean;

/**
 * One row of a GroupEntity: its text.
 */
public class ChildEntity {
    private String child;

    public ChildEntity(String child) {
        this.child = child;
    }

    public String getChild() {
        return child;
    }
}
