/*
 * A single-method callback interface that receives an Android Message.
 */
package com.pelbelor.mvp;

import android.os.Message;

/**
 * 事件接口
 */

public interface Event {
    void call(Message msg);
}
