/*
 * Holds one explore category for ExploreAdapter. Gson fills title from the JSON key
 * "category_name" and icon from "category_icon", while id maps to a key of the same name.
 */
package com.news.astrology.modal;

import com.google.gson.annotations.SerializedName;

public class ExploreItem {

    @SerializedName("category_name")
    private String title;
    @SerializedName("category_icon")
    private String icon;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
