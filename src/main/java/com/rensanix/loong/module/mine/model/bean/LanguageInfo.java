package com.rensanix.loong.module.mine.model.bean;

import java.util.Locale;

/**
 * One row of the language picker: the shown name and the locale it stands for.
 */
public class LanguageInfo {
    private String language;
    private Locale locale;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
