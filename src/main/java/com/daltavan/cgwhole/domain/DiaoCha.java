package com.daltavan.cgwhole.domain;

/**
 * A survey question with its options; selectedId is the option chosen here (null for none).
 */
public class DiaoCha {
    private String name;
    private Option[] options;
    private String selectedId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Option[] getOptions() {
        return options;
    }

    public void setOptions(Option[] options) {
        this.options = options;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
