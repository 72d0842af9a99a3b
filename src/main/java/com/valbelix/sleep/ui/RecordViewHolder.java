/*
 * Keeps one record row's icon, time and date views so recycled rows skip lookups.
 */
package com.valbelix.sleep.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class RecordViewHolder {
	
 ImageView icon;
 TextView timeText;
 TextView dateText;
 
 final RecordActivity activity;
 
 RecordViewHolder(RecordActivity recordActivity){
   activity = recordActivity;
 }
}
