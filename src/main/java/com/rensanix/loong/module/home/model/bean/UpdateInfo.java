/*
 * Holds one public String, content, which stays null until assigned.
 */
package com.rensanix.loong.module.home.model.bean;

public class UpdateInfo {

    public String content;
}
