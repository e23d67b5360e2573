// Stand-in for AAkira ExpandableLayout's ExpandableLayoutListener (com.github.aakira.expandablelayout): told when
// the layout is about to open or close.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {

    void onPreOpen();

    void onPreClose();
}
