// Stand-in for SuperAdapter's OnItemClickListener (org.byteam.superadapter): a tap on a whole row.
package org.byteam.superadapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View itemView, int viewType, int position);
}
