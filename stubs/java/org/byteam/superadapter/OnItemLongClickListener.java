// Stand-in for SuperAdapter's OnItemLongClickListener (org.byteam.superadapter): a long press on a whole row.
package org.byteam.superadapter;

import android.view.View;

public interface OnItemLongClickListener {

    void onItemLongClick(View itemView, int viewType, int position);
}
