// Stand-in for AAkira ExpandableLayout's ExpandableLayout interface (com.github.aakira.expandablelayout): a layout
// that can be opened and closed.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {

    /**
     * Closes the layout when it is open, opens it when it is closed.
     */
    void toggle();
}
