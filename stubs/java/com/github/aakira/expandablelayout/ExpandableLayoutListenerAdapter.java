// Stand-in for AAkira ExpandableLayout's ExpandableLayoutListenerAdapter (com.github.aakira.expandablelayout): a
// listener with empty methods, to override only those needed.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }
}
