/*
 * Lists notification sounds for selection: a fixed first entry, then the title of every
 * notification ringtone the RingtoneManager cursor returns. The constructor records one position
 * as selected and loads the list. getView recycles rows through RingtoneViewHolder. It draws the
 * selected icon for each position that has a non-null entry in the selected map, and a transparent
 * background otherwise.
 */
package com.telvotra.carthami.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotra.carthami.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "UseSparseArrays" })
public class RingtoneAdapter extends BaseAdapter{

	// Row titles. Index 0 is the fixed entry, so cursor row k sits at index k + 1.
	public List<String> items;
	public Cursor cursor;
	public RingtoneManager ringtoneManager;
	// Position marked at construction. It counts the fixed entry, so 0 means that entry.
	public int selectedPosition;
	// Marked positions. getView tests only whether a position maps to a non-null value, not the
	// Boolean itself.
	public Map<Integer, Boolean> selected = new HashMap<Integer, Boolean>();
	public boolean firstRun = true;
	
	// Holder of the row most recently bound by getView; each call overwrites it.
	public RingtoneViewHolder holder;
	Context context;
	
	public RingtoneAdapter(Context context, int selectedPosition) {
		 this.context = context;
		 this.selectedPosition = selectedPosition;
		 if (firstRun){
			 firstRun = false;
			 selected.put(selectedPosition, true);
		 }
		 loadRingtones();
	}
	
	// Rebuilds items from scratch. A later call closes the previous cursor before a new manager
	// and cursor replace them.
	public void loadRingtones() {
		 items = new ArrayList<String>();
		 items.add("跟随系统");
		 // The earlier manager goes with its cursor.
		 if (cursor != null) {
			 cursor.close();
		 }
		 ringtoneManager = new RingtoneManager(context);
		 ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
		 cursor = ringtoneManager.getCursor();
		 // An empty cursor leaves only the fixed entry, so getCount returns 1.
		 if (cursor.moveToFirst()) {
			 do {
				 items.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
			 } while (cursor.moveToNext());
		 }
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView  = LayoutInflater.from(context).inflate(R.layout.notifyvoiceselect_list_item, null);
			holder = new RingtoneViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RingtoneViewHolder) convertView.getTag();
		}
		// Positions absent from the map get a transparent background, which also clears the icon
		// from a recycled row.
		holder.selectStatus.setBackgroundResource(selected.get(position) == null ? 
				R.drawable.transparent : R.drawable.ic_voice_selected);
		holder.title.setText(items.get(position));
		return convertView;
	}
	
	public static class RingtoneViewHolder {
		public TextView title;
		public ImageView selectStatus;
		
		public RingtoneViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_title);
			selectStatus = (ImageView) view.findViewById(R.id.iv_select_status);
		}
	}
	
}
