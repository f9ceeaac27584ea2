/*
 * Callback that CodeInputView fires after every edit of its code field; it passes no arguments, so
 * the receiver reads the current text itself.
 */
package com.daltavan.cgwhole.widget;

public interface InputChangedListener {
    void inputChanged();
}
