package com.pelbelor.mvp.example;

import com.pelbelor.mvp.BaseModel;

/**
 * Example model: counts the taps it is told about.
 */
public class ExampleModel implements BaseModel {

    private int count;

    public int increase() {
        return ++count;
    }
}
