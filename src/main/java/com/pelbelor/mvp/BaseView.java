package com.pelbelor.mvp;

/**
 * 对应V层，数据展示
 */

public interface BaseView {
}
