/*
 * Shows the whitelist page's app items as rows of icon, name and check box, reading the list
 * straight from the page's items field on every call. A tap on a row's check box goes through
 * toggleItem, which flips the item's checked flag, reports the change to the page's listener and
 * asks the list to rebind.
 */
package com.ucweb.master.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.model.AppItem;

public final class WhiteListAdapter extends BaseAdapter {
   /**
    * Owns both the items list and the listener; the adapter keeps no copy, so count and rows
    * follow the page's current list.
    */
   final WhiteListPage page;
   private LayoutInflater inflater;

   public WhiteListAdapter(WhiteListPage page, Context context) {
      this.page = page;
      this.inflater = LayoutInflater.from(context);
   }

   @Override
   public final int getCount() {
      return this.page.items.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.page.items.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // Row ids are just positions, so an id does not stay with an item if the list is reordered.
      return (long)position;
   }

   @Override
   @SuppressLint({"InflateParams"})
   public final View getView(int position, View convertView, ViewGroup parent) {
      ItemViewHolder holder;
      // A new row is inflated and its child views are cached in a holder stored as the view's tag;
      // a recycled row reuses that holder.
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.listview_keep_item, (ViewGroup)null);
         holder = new ItemViewHolder(this);
         holder.name = (TextView)convertView.findViewById(R.id.keep_item_name_textview);
         holder.checkBox = (CheckBox)convertView.findViewById(R.id.keep_item_state_checkbox);
         holder.icon = (ImageView)convertView.findViewById(R.id.keep_item_icon_imageview);
         convertView.setTag(holder);
      } else {
         holder = (ItemViewHolder)convertView.getTag();
      }

      final AppItem item = this.page.items.get(position);
      holder.name.setText(item.getAppName());
      if(item.getIcon() != null) {
         holder.icon.setImageDrawable(item.getIcon());
      } else {
         // Items without an icon show the platform's default app icon.
         holder.icon.setImageDrawable(this.page.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
      }

      holder.checkBox.setChecked(item.isChecked());
      // A fresh listener is set on each bind and captures this position's item, so a recycled
      // check box toggles the item it now shows.
      holder.checkBox.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            WhiteListAdapter.this.toggleItem(item);
         }
      });
      return convertView;
   }

   public final void toggleItem(AppItem item) {
      boolean checked;
      if(item.isChecked()) {
         checked = false;
      } else {
         checked = true;
      }

      item.setChecked(checked);
      if(checked) {
         this.page.listener.addItem(item);
      } else {
         this.page.listener.removeItem(item);
      }

      // Rebinding redraws every row from the model, so each check box matches its item's flag
      // after the toggle.
      this.notifyDataSetChanged();
   }
}
