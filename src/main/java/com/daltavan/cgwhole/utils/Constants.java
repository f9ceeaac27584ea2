package com.daltavan.cgwhole.utils;

public class Constants {

    /**
     * The tab titles of the vote categories, in the tab order that the fragments' getType maps.
     */
    public static final String[] tabNames = {"不文明行为", "最美社区", "最美街巷", "最美游园", "最差社区", "最差街巷", "最差游园"};
}
