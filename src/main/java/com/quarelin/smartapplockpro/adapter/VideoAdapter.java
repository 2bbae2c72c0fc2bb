/*
 * Shows a thumbnail for each file in Thumbs, loaded by Glide from a file URI, with a play icon
 * over it. Selection is kept in a SparseBooleanArray keyed by position. toggleSelection adds or
 * removes a position and removeSelection clears them all. Each change calls notifyDataSetChanged,
 * so getView redraws every row's selection overlay.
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

import com.bumptech.glide.Glide;
import com.quarelin.smartapplockpro.R;

import java.io.File;

public class VideoAdapter extends BaseAdapter {

    private Context context;

    private File[] Thumbs;

    /**
     * Holds only selected positions, each mapped to true, so its size is the selected count.
     */
    private SparseBooleanArray SelectedItemIds;

    public VideoAdapter(Context context, File[] Thumbs) {
                this.context = context;
                this.Thumbs = Thumbs;
        SelectedItemIds = new SparseBooleanArray();

    }

    @Override
    public int getCount() {
        return Thumbs.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns no item, and getItemId returns 0 for every position; rows are addressed by
        // position only.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i("files", "" + Thumbs[position].getPath());

        ViewHolderItem viewHolderItem;
        // Reuses a recycled view's holder through its tag; a new view is inflated without a
        // parent.
        if (convertView == null) {


            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE);
            viewHolderItem = new VideoAdapter.ViewHolderItem();
            convertView = inflater.inflate(R.layout.hide_image_item, null);
            convertView.setTag(viewHolderItem);

        } else {
            viewHolderItem = (VideoAdapter.ViewHolderItem) convertView.getTag();
        }

        // Views are looked up on every call, for new and recycled rows alike.
        viewHolderItem.imageView = (ImageView) convertView.findViewById(R.id.img_item);
        viewHolderItem.img_play = (ImageView) convertView.findViewById(R.id.img_play);

        viewHolderItem.lout_item_flag = (RelativeLayout) convertView.findViewById(R.id.lout_item_flag);
        RelativeLayout lout_item_flag = viewHolderItem.lout_item_flag;

        Glide.with(context).
                load("file://" + Thumbs[position].getPath()).into(viewHolderItem.imageView);

        // A position missing from the selection reads as false, so its overlay is hidden.
        lout_item_flag.
                setVisibility(SelectedItemIds.get(position) ? View.VISIBLE : View.INVISIBLE);
        viewHolderItem.img_play.setVisibility(View.VISIBLE);

        return convertView;
    }

    // Single Item Selection
    public void toggleSelection(int position) {
        selectView(position, !SelectedItemIds.get(position));
    }

    // Clear all selections
    public void removeSelection() {
        // Replaces the array rather than clearing it, so a reference taken earlier from
        // getSelectedIds keeps the old selection.
        SelectedItemIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Set selection
    private void selectView(int position, boolean value) {
        // Deleting instead of storing false keeps getSelectedCount equal to the number of selected
        // rows.
        if (value)
            SelectedItemIds.put(position, value);
        else
            SelectedItemIds.delete(position);
        notifyDataSetChanged();
    }

    // Get selected items
    public int getSelectedCount() {
        return SelectedItemIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
       // Returns the adapter's own array, not a copy.
       return SelectedItemIds;
    }

    private static class ViewHolderItem
    {
        ImageView imageView;
        ImageView img_play;
        RelativeLayout lout_item_flag;
    }
}
