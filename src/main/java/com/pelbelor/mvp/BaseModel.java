package com.pelbelor.mvp;

/**
 * 对应M层，数据实体
 */

public interface BaseModel {
}
