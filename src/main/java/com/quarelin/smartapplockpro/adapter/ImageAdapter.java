/*
 * Shows a grid of image files that Picasso loads from their paths, with a flag over each selected
 * cell, and keeps the selected positions for the hosting screen. Selection works by position:
 * toggleSelection adds or removes one position and removeSelection drops all of them. Each is
 * followed by notifyDataSetChanged so that getView redraws the flags, while getSelectedCount and
 * getSelectedIds report the current state.
 */
package com.quarelin.smartapplockpro.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import com.quarelin.smartapplockpro.R;

import java.io.File;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private File[] Thumbs;
    /**
     * Only selected positions are stored, since deselecting deletes the key, so its size is the
     * selected count.
     */
    private SparseBooleanArray SelectedItemIds;

    private static class ViewHolderItem {
        ImageView imageView;
        RelativeLayout lout_item_flag;

        private ViewHolderItem() {
        }
    }

    public ImageAdapter(Context c, File[] files) {
        this.context = c;
        this.Thumbs = files;
        this.SelectedItemIds = new SparseBooleanArray();
    }

    public int getCount() {
        return this.Thumbs.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem vh;
        if (convertView == null) {
            vh = new ViewHolderItem();
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hide_image_item, null);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolderItem) convertView.getTag();
        }
        Log.i("files", "" + this.Thumbs[position].getPath());
        vh.imageView = (ImageView) convertView.findViewById(R.id.img_item);
        vh.lout_item_flag = (RelativeLayout) convertView.findViewById(R.id.lout_item_flag);
        Picasso.with(this.context).load("file://" + this.Thumbs[position].getPath()).into(vh.imageView);
        // Unselected cells are INVISIBLE, so they keep the flag's space.
        vh.lout_item_flag.setVisibility(this.SelectedItemIds.get(position) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public void toggleSelection(int position) {
        selectView(position, !this.SelectedItemIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array instead of clearing it, so an earlier getSelectedIds result still
        // holds the old selection.
        this.SelectedItemIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    private void selectView(int position, boolean value) {
        if (value) {
            this.SelectedItemIds.put(position, value);
        } else {
            this.SelectedItemIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return this.SelectedItemIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return this.SelectedItemIds;
    }
}
