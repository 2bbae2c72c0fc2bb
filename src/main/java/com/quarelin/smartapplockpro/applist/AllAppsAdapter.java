/*
 * Shows a list of Applicationhelper entries as grid cells, each with the app's name and icon and
 * an overlay that appears when SelectableAdapter marks the position as selected. Each cell's
 * ViewHolder passes clicks and long clicks, by adapter position, to the Fingerprint_shortcut
 * activity given to the constructor, which serves as the ClickListener. One Picasso loader, with
 * an app-icon request handler and a 2,500,000-byte memory cache, is held in a static field and
 * shared by all instances of the adapter. Binding sets icons straight from each entry's drawable.
 */
package com.quarelin.smartapplockpro.applist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.activity.Fingerprint_shortcut;

import java.util.ArrayList;
import java.util.List;

public class AllAppsAdapter extends SelectableAdapter<AllAppsAdapter.ViewHolder> {
    private List<Applicationhelper> mAllapps;
    private PackageManager packageManager;
    public Context mContext;
    public boolean mShowCheckBox;
    private static Picasso mPicasso;
    private ViewHolder.ClickListener clickListener;

    /**
     * Returns the same list object that was passed to the constructor, not a copy.
     */
    public List<Applicationhelper> getAppList() {
        return mAllapps;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list affect the item count
     * and what gets bound.
     */
    public AllAppsAdapter(Context context, ArrayList<Applicationhelper> apps, Fingerprint_shortcut activity) {

        this.mAllapps = apps;
        mContext = context;
        clickListener=activity;
        packageManager = context.getPackageManager();
        // One loader for every adapter: each build starts threads that are never shut down, and
        // the search builds a new adapter on each keystroke.
        if (mPicasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.addRequestHandler(new AppIconRequestHandler(context));
            builder.memoryCache(new LruCache(2500000));
            mPicasso = builder.build();
        }
    }

    @Override
    public int getItemCount() {
        return mAllapps.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        // Sets the overlay in both cases because cells are recycled: a cell reused from a selected
        // row would otherwise keep its overlay.
        viewHolder.selectedOverlay.setVisibility(isSelected(i) ? View.VISIBLE : View.INVISIBLE);

        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        viewHolder.txt_name.setText("" + mAllapps.get(i).getName());
        viewHolder.img.setImageDrawable(mAllapps.get(i).getIcon());
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_item,null);

        return new ViewHolder(view,clickListener);
    }

    /**
     * Looks up the icon, name and overlay views once per cell and registers itself for both normal
     * and long clicks on the whole cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView img;
        TextView txt_name,text;
        private final RelativeLayout selectedOverlay;
        private ClickListener listener;


        public ViewHolder(View view, ClickListener listener) {
            super(view);
            this.listener=listener;
            img = (ImageView) view.findViewById(R.id.img_icon);
            selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.selected_overlay);
            txt_name=itemView.findViewById(R.id.txt_name);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item is
                // being removed, and that value is passed on unchanged.
                listener.onItemClicked(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                // The listener's result decides whether the long press is consumed; returning true
                // stops a normal click from also firing.
                return listener.onItemLongClicked(getAdapterPosition());
            }
            return false;
        }

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
            void onBackPressed();


        }

    }

}
