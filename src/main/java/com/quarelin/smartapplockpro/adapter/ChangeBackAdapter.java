/*
 * Fills a grid of background thumbnails and marks the one currently chosen for the lock screen.
 * arr_thum supplies what each cell shows, either a .jpg file path or a drawable name, while
 * mThumbIds supplies the id compared against the "LOCKSCREEN_positionid" value in the "pref"
 * shared preferences. Both lists are read at the same position, but the count comes from
 * mThumbIds, so arr_thum needs at least as many entries.
 */
package com.quarelin.smartapplockpro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarelin.smartapplockpro.R;

import java.util.ArrayList;

public class ChangeBackAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    ArrayList<String> arr_thum;
    Activity activity;
    ArrayList<String> mThumbIds;

    public class ViewHolder {
        ImageView img;
        RelativeLayout lyout_check;
    }

    public ChangeBackAdapter(Activity activity, ArrayList<String> arr_thum, ArrayList<String> mThumbIds) {
        this.mThumbIds = mThumbIds;
        this.arr_thum = arr_thum;
        this.activity = activity;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the stored value for name, or the first id when none is stored; get(0) runs on every
     * call, so mThumbIds must not be empty when a cell is drawn.
     */
    private String getpreferences(String name) {
        return this.activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getString(name, this.mThumbIds.get(0));
    }

    public int getCount() {
        return this.mThumbIds.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.gridformat, null);
        }
        ViewHolder holder = new ViewHolder();
        holder.img = (ImageView) convertView.findViewById(R.id.image);
        holder.lyout_check = (RelativeLayout) convertView.findViewById(R.id.lyout_check);
        // Entries ending in .jpg are files on disk, the rest are drawable resource names
        if (((String) this.arr_thum.get(position)).contains(".jpg")) {
            holder.img.setImageBitmap(BitmapFactory.decodeFile((String) this.arr_thum.get(position)));
        } else {
            // The name is resolved at run time as package:drawable/name within this app's own
            // package.
            holder.img.setImageResource(this.activity.getResources().getIdentifier(this.activity.getPackageName() + ":drawable/" + ((String) this.arr_thum.get(position)), null, null));
        }
        // Cells whose id matches the saved id, ignoring case, show the check overlay; all others
        // are set to GONE, which also clears a recycled view that was checked before.
        if (getpreferences("LOCKSCREEN_positionid").equalsIgnoreCase((String) this.mThumbIds.get(position))) {
            holder.lyout_check.setVisibility(View.VISIBLE);
        } else {
            holder.lyout_check.setVisibility(View.GONE);
        }
        return convertView;
    }
}
