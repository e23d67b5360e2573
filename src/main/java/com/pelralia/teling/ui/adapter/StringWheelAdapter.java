/*
 * Backs a wheel picker with a list of strings; count, item at an index and index of a value all
 * read from the list given to the constructor, which is kept as the same reference, so later
 * changes to it show in the wheel.
 */
package com.pelralia.teling.ui.adapter;

import java.util.List;

public class StringWheelAdapter implements com.contrarywind.adapter.WheelAdapter {

    /**
     * 装wheel的数据。
     */
    private List<String> items;

    public StringWheelAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    public String getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }
}
