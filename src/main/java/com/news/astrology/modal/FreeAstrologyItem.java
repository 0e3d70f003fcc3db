/*
 * Holds an id and a value with getters only; nothing in the class sets them.
 */
package com.news.astrology.modal;

public class FreeAstrologyItem {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
