/*
 * Holds one whitelist row's icon, name and check box views, cached so WhiteListAdapter can rebind
 * a recycled row without looking them up again.
 */
package com.ucweb.master.ui.page;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
   ImageView icon;
   TextView name;
   CheckBox checkBox;
   final WhiteListAdapter adapter;

   ItemViewHolder(WhiteListAdapter adapter) {
      this.adapter = adapter;
   }
}
