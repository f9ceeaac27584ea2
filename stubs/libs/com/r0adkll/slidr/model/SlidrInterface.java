// Stand-in for the Slidr library's handle on an attached screen: turns swipe-back off and on.
package com.r0adkll.slidr.model;

public interface SlidrInterface {

    void lock();

    void unlock();
}
