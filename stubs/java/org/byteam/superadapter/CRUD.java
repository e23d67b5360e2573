// Stand-in for SuperAdapter's CRUD interface (org.byteam.superadapter): the list changes the app makes on an adapter.
package org.byteam.superadapter;

import java.util.List;

public interface CRUD<T> {

    void replaceAll(List<T> items);

    void remove(T item);
}
