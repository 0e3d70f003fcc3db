/*
 * Holds one saved story in the same shape as a row of DatabaseHandler's news table, one field per
 * column. getAllNews sets every field from the cursor, and addNews reads every field back to write
 * a row. A field added here therefore needs a column, a put and a set there too.
 */
package com.news.astrology.modal;

public class SavedNewsItem {

    private String id;
    private String title;
    private String alias;
    private String image;
    private String cat_id;
    private String cat_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
