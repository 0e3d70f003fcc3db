/*
 * Holds one suggestion as four string fields, each set after construction through its setter.
 * Nothing is checked, so any field stays null until it is set.
 */
package com.news.astrology.modal;

public class SuggestionItem {

    private String id;
    private String alias;
    private String cat_name;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
