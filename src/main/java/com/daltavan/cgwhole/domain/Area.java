/*
 * Plain data holder for an area record with an id, a name, a report flag and an item id, all kept
 * as strings as given to the constructor or setters.
 */
package com.daltavan.cgwhole.domain;

public class Area {
    private String id;
    private String name;
    private String isReport;
    private String item_id;

    public Area() {
    }

    public Area(String id, String name, String isReport, String item_id) {
        this.id = id;
        this.name = name;
        this.isReport = isReport;
        this.item_id = item_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the string flag as a boolean: true only when it is exactly "1", so "0", any other text
     * or null all give false without throwing.
     */
    public boolean isReport() {
        return "1".equals(isReport);
    }

    public String getIsReport() {
        return isReport;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }
}
