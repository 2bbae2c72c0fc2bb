/*
 * Shows a grid of files, each cell with its file name, a type icon and a selection flag, and keeps
 * the selected positions for the hosting screen. getView takes the extension from the path through
 * fileExt, checkext finds it in mArrayFileType, and the same index picks the icon from
 * mArrayFileTypeImage, with ic_file_more when nothing matches. Callers change the selection by
 * position through toggleSelection or removeSelection, each of which redraws the grid, and read it
 * back through getSelectedCount and getSelectedIds.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.quarelin.smartapplockpro.R;

import java.io.File;

public class FileAdapter extends BaseAdapter {
    /**
     * Parallel to mArrayFileTypeImage: the extension at index i uses the icon at index i, so both
     * arrays must keep the same order and length; pptx at index 2, for example, maps to
     * ic_file_ppt.
     */
    String[] mArrayFileType = {"pdf", "ppt", "pptx", "docx", "doc", "xls", "txt", "jpg", "jpeg", "png", "apk", "mp3", "mp4"};
    int[] mArrayFileTypeImage = {R.drawable.ic_file_pdf, R.drawable.ic_file_ppt, R.drawable.ic_file_ppt, R.drawable.ic_file_doc, R.drawable.ic_file_doc, R.drawable.ic_file_xls, R.drawable.ic_file_txt, R.drawable.ic_file_image, R.drawable.ic_file_image, R.drawable.ic_file_image, R.drawable.ic_file_apk, R.drawable.ic_file_mp3, R.drawable.ic_file_mp4};
    private Context context;
    private File[] Thumbs;
    /**
     * Keyed by position; only selected positions are stored, because deselecting deletes the key.
     */
    private SparseBooleanArray SelectedItemIds;

    private static class ViewHolderItem {
        ImageView imageView;
        RelativeLayout lout_item_flag;
        TextView txt_file_title;

        private ViewHolderItem() {
        }
    }

    public FileAdapter(Context c, File[] files) {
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
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gridview_item_file, null);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolderItem) convertView.getTag();
        }
        Log.i("files", "" + this.Thumbs[position].getPath());
        vh.imageView = (ImageView) convertView.findViewById(R.id.img_gridview_item);
        vh.txt_file_title = (TextView) convertView.findViewById(R.id.txt_gridview_item_title);
        // The title is the path after its last slash, so /sdcard/Docs/Report.pdf shows Report.pdf.
        vh.txt_file_title.setText(this.Thumbs[position].getPath().substring(this.Thumbs[position].getPath().lastIndexOf("/") + 1));
        vh.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int idx_ext = checkext(position);
        if (idx_ext == -1) {
            Picasso.with(this.context).load(R.drawable.ic_file_more).into(vh.imageView);
        } else {
            Picasso.with(this.context).load(this.mArrayFileTypeImage[idx_ext]).into(vh.imageView);
        }
        vh.lout_item_flag = (RelativeLayout) convertView.findViewById(R.id.lout_item_flag);
        // INVISIBLE hides the flag but keeps its space in the layout.
        vh.lout_item_flag.setVisibility(this.SelectedItemIds.get(position) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Returns the index of the matching extension or -1; a null from fileExt never equals a
     * string, so a file with no dot also gets -1.
     */
    private int checkext(int position) {
        for (int i = 0; i < this.mArrayFileType.length; i++) {
            if (this.mArrayFileType[i].equals(fileExt(this.Thumbs[position].getPath()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Cuts the path at the first ?, takes the text after the last dot, trims it at any % or / and
     * lowercases it; /sdcard/Docs/Report.PDF gives pdf, while /sdcard/a.b/readme gives b, which
     * matches no type.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        }
        String ext = url.substring(url.lastIndexOf(".") + 1);
        if (ext.indexOf("%") > -1) {
            ext = ext.substring(0, ext.indexOf("%"));
        }
        if (ext.indexOf("/") > -1) {
            ext = ext.substring(0, ext.indexOf("/"));
        }
        return ext.toLowerCase();
    }

    public void toggleSelection(int position) {
        selectView(position, !this.SelectedItemIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array instead of clearing it, so a reference taken earlier from
        // getSelectedIds keeps the old selection.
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

    /**
     * Equals the number of selected positions, since false entries are never kept.
     */
    public int getSelectedCount() {
        return this.SelectedItemIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return this.SelectedItemIds;
    }
}
