/*
 * Binds app entries to rows that show a category label, name, system flag, icon and a lock icon,
 * and toggles each app's membership in a comma-separated locked list stored under "Pack1" in the
 * "pref" shared preferences. Each bind sorts the shared static model list by advance, seeds the
 * locked list with default packages once, then picks the icon by scanning Pack1 for the row's
 * text. The lock icon adds or removes the package in Pack1 and refreshes strArrayPref. Tapping the
 * row does the same for the wifi and bluetooth entries, and every other row opens
 * Application_Info. animateTo syncs the list to a new one through add, move and remove calls that
 * notify the view.
 */
package com.quarelin.smartapplockpro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.activity.Application_Info;
import com.quarelin.smartapplockpro.fragment.HomeFragment;
import com.quarelin.smartapplockpro.model.ExampleModel;
import com.quarelin.smartapplockpro.model.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class List_adapter extends RecyclerView.Adapter<List_adapter.ViewHolder> {
    /**
     * Default packages appended to Pack1 on the first session; the array is rebuilt on every bind.
     */
    private String[] advance_pkg;
    private static AlertDialog.Builder alertDialogBuilder;
    private static AlertDialog alertDialog;
    private static int dialog = 0;
    Activity activity;
    /**
     * Static, so every instance shares one list, and each new adapter replaces it with a copy of
     * its items; all reads, sorts and edits in this adapter go through it.
     */
    public static List<ExampleModel> mModels_PCKG = null;
    private LayoutInflater inflater;

    View itemView = null;
    String service, app;
    boolean boolSys;

    /**
     * Last Pack1 value read before appending in a lock handler; static and shared across
     * instances.
     */
    static String pref = "";

    /**
     * Package name of the most recently bound row, overwritten by every bind.
     */
    public static String allpcg;

    int advance = 0;

    private String pref_pg = "";
    private String[] unlock_app = null;
    List<String> list = null;

    public List_adapter(List<ExampleModel> items, Activity activity) {
        mModels_PCKG = new ArrayList<>(items);
        this.activity = activity;
        // Ids are not stable: getItemId returns the position, which changes whenever an item
        // moves.
        setHasStableIds(false);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlt1;
        TextView app1;
        TextView app2;
        TextView app3;
        ImageView imageView;

        static String pcg;
        String pckg1;
        ImageView unlock;

        public ViewHolder(View v, int viewType) {
            super(v);

            rlt1 = v.findViewById(R.id.rlt1);
            app1 = v.findViewById(R.id.txt_label);
            app2 = v.findViewById(R.id.txt);
            app3 = v.findViewById(R.id.txt2);
            imageView = v.findViewById(R.id.img);
            unlock = v.findViewById(R.id.dialog);

        }


    }

    private String[] strArray;
    private String prf = "";

    /**
     * Pack1 split on commas, refreshed after each lock or unlock so it matches what was just
     * saved.
     */
    public static String[] strArrayPref;

    public int getItemCount() {
        // Returns 0 for both a null list and an empty one.
        return (mModels_PCKG != null && mModels_PCKG.size() > 0) ? mModels_PCKG.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type picks the layout in onCreateViewHolder; a null entry falls back to the
        // default type 0 and so to the plain listview layout.
        ExampleModel item = mModels_PCKG.get(position);
        if (item != null) {
            return item.type;
        }
        return super.getItemViewType(position);
    }

    public void addItem(int position, ExampleModel exampleModel) {
        mModels_PCKG.add(position, exampleModel);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final ExampleModel model = mModels_PCKG.remove(fromPosition);
        mModels_PCKG.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public ExampleModel removeItem(int position) {
        final ExampleModel model = mModels_PCKG.remove(position);
        notifyItemRemoved(position);
        return model;
    }


    /**
     * Order matters: additions place each new model at its target index, moves then reorder, and
     * removals drop what the new list lacks. Matching uses contains and indexOf, so it follows
     * ExampleModel's equals. Example: current [A,B] and new [B,C]: C is inserted at 1 giving
     * [A,C,B], B moves from 2 to 0 giving [B,A,C], then A is removed giving [B,C].
     */
    public void animateTo(List<ExampleModel> models) {
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
        applyAndAnimateRemovals(models);
    }

    private void applyAndAnimateRemovals(List<ExampleModel> newModels) {
        // Walks backwards so that removing index i never shifts the entries still to be checked.
        for (int i = mModels_PCKG.size() - 1; i >= 0; i--) {
            final ExampleModel model = mModels_PCKG.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ExampleModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ExampleModel model = newModels.get(i);
            if (!mModels_PCKG.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ExampleModel> newModels) {
        // Walks the new list from its end, and each move takes the model from wherever it sits at
        // that moment.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ExampleModel model = newModels.get(toPosition);
            final int fromPosition = mModels_PCKG.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Static result of the last Pack1 scan, shared by binding and both click handlers.
     */
    static boolean locked;

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // m is given the package name through setTxt, and m.getTxt() is what Pack1 entries are
        // matched against.
        final Model m = new Model();

        // Packages that are added to the locked list on the first run
        advance_pkg = new String[]{"com.google.android.gm",//Gmail
                "com.android.settings",//Settings
                "com.whatsapp",//Whatsapp
                "com.bsb.hike",//Hike
                "com.facebook.katana",//Facebook
                "com.facebook.orca",//Messenger
                "com.instagram.android",//Instagram
                "com.snapchat.android",//Snapchat
                "com.tencent.mm",//wechat
                "com.zhiliaoapp.musically",//Tik Tok
                "com.whatsapp.w4b",//Whatsapp business
                "org.telegram.messenger",//Telegram
                "org.thunderdog.challegram",//Telegram X
        };
        // Sorts the whole shared list by advance, ascending, on every bind before position is
        // read, so positions index the sorted order; Collections.sort is stable, so rows with
        // equal advance keep their relative order.
        Collections.sort(mModels_PCKG, new Comparator<ExampleModel>() {
            @Override
            public int compare(ExampleModel o1, ExampleModel o2) {
                return Integer.compare(o1.advance, o2.advance);
            }
        });

        final ExampleModel item = mModels_PCKG.get(position);
        app = item.getListname();
        boolSys = item.isSystemBool();
        advance = item.getAdvance();
        int type = item.getType();
        allpcg = item.getPackageName();

        holder.pckg1 = m.setTxt(item.getPackageName());

        final String bol = Boolean.toString(boolSys);

        // Label rules: type 1 shows Advance when advance is 1 and General otherwise, and type 2
        // shows Switch only when advance is 0; any other combination leaves the label text as it
        // was.
        if (type == 1) {
            if (advance == 1) {
                try {
                    holder.app1.setText("Advance");

                } catch (Exception e) {
                    Log.e("EXC", "" + e);
                }
            } else {
                holder.app1.setText("General");
            }
        } else if (type == 2 && advance == 0) {
            holder.app1.setText("Switch");
        }
        holder.app2.setText(item.getListname());

        // Shows the system flag as the text true or false.
        holder.app3.setText(String.valueOf(item.isSystemBool()));
        holder.imageView.setImageDrawable(item.getListIcon());

        // unlock_defapp defaults to "0", which splits to one entry; a click stores "pcg,pcg",
        // which splits to two, so the seeding below is skipped once a click has saved it.
        unlock_app = getpreferences("unlock_defapp", "0").split(",");
        list = new ArrayList<>(Arrays.asList(unlock_app));
        // First session: append the default packages to the locked list
        if (unlock_app.length == 1) {
            // The Session flag makes the seeding run at most once: Pack1 "0" becomes
            // "0,pkg1,...,pkgN" with all thirteen defaults appended in order.
            if (getpreferences("Session", "0").equalsIgnoreCase("0")) {
                SavePreferences("Session", "1");
                for (int k = 0; k < advance_pkg.length; k++) {
                    prf = getpreferences("Pack1", "0");
                    prf = prf + "," + advance_pkg[k];
                    SavePreferences("Pack1", prf);
                }
            }
        }
        strArray = getpreferences("Pack1", "0").split(",");

        // Stores the list in Arrays.toString form; for example, Pack1 "0,a" is saved as "[0, a]".
        SavePreferences("ARRAY", Arrays.toString(strArray));

        // locked ends true only if some entry equals the row's text, since the loop breaks on the
        // first match.
        for (int i = 0; i < strArray.length; i++) {

            if (strArray[i].equals(m.getTxt().toString())) {
                locked = true;
                break;
            } else {
                locked = false;
            }
        }
        if (locked) {
            // noFade sets the icon without Picasso's fade-in, so a rebound row doesn't flash.
            RequestCreator request = Picasso.with(activity).load(R.drawable.locked);
            request.noFade();
            request.into(holder.unlock);

        } else {
            RequestCreator request = Picasso.with(activity).load(R.drawable.unlocked);
            request.noFade();

            request.into(holder.unlock);

        }
        // Toggles this row's package in Pack1; the stored list, not the icon shown, decides
        // whether this click locks or unlocks.
        holder.unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes HomeFragment's open dialog, if there is one, before changing state.
                if (HomeFragment.alertDialog != null) {
                    HomeFragment.alertDialog.dismiss();
                }

                SavePreferences("service", "1");
                strArray = getpreferences("Pack1", "0").split(",");

                holder.pckg1 = m.setTxt(item.getPackageName());
                holder.pcg = m.getTxt().toString();
                // Saves the package twice, comma-joined, so unlock_defapp splits into two entries
                // and binding no longer seeds defaults.
                pref_pg = holder.pcg + "," + holder.pcg;
                SavePreferences("unlock_defapp", pref_pg + "");

                // all_click is compared with "true" without regard to case.
                if (getpreferences("all_click", "0").equalsIgnoreCase("true")) {
                    SavePreferences("Unlock_click", "1");
                }


                for (int i = 0; i < strArray.length; i++) {
                    if (strArray[i].equals(holder.pcg)) {
                        locked = true;
                        break;
                    } else {
                        locked = false;
                    }
                }
                if (locked) {

                    RequestCreator request = Picasso.with(activity).load(R.drawable.unlocked);
                    request.noFade();
                    request.into(holder.unlock);


                    // Rebuild the locked list without this package
                    strArray = getpreferences("Pack1", "0").split(",");
                    String s1 = "";
                    for (int i = 0; i < strArray.length; i++) {
                        // The "0" placeholder and empty entries are dropped. Example: Pack1
                        // "0,a,,b", removing b, is saved as "a,".
                        if (!strArray[i].equals(holder.pcg) && !strArray[i].equals("0") && !strArray[i].isEmpty()) {
                            s1 = s1 + strArray[i] + ",";
                            // Strips brackets, parentheses and braces.
                            s1 = s1.replaceAll("[\\[\\](){}]", "").trim();
                        }
                    }
                    // Example: Pack1 "0,a,b" with a removed is saved as "b,"; a later split drops
                    // the trailing empty entry, so reads give ["b"].
                    SavePreferences("Pack1", s1 + "");

                    strArrayPref = getpreferences("Pack1", "0").split(",");
                    // Reset because the package is no longer in Pack1.
                    locked = false;
                } else {
                    RequestCreator request = Picasso.with(activity).load(R.drawable.locked);
                    request.noFade();
                    request.into(holder.unlock);
                    // Appends with a leading comma: "0,a" with b locked becomes "0,a,b".
                    pref = getpreferences("Pack1", "0");
                    pref += "," + holder.pcg;
                    SavePreferences("Pack1", pref);
                    strArrayPref = getpreferences("Pack1", "0").split(",");
                }

            }


        });

        // Row taps toggle the lock only for the com.wifi and com.bluetooth entries, using the same
        // steps as the lock icon; any other row opens Application_Info.
        holder.rlt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeFragment.alertDialog != null) {
                    HomeFragment.alertDialog.dismiss();
                }

                SavePreferences("service", "1");

                strArray = getpreferences("Pack1", "0").split(",");

                if (item.getPackageName().equals("com.wifi") || item.getPackageName().equals("com.bluetooth")) {

                    strArray = getpreferences("Pack1", "0").split(",");
                    holder.pckg1 = m.setTxt(item.getPackageName());
                    holder.pcg = m.getTxt().toString();
                    pref_pg = holder.pcg + "," + holder.pcg;
                    SavePreferences("unlock_defapp", pref_pg + "");

                    if (getpreferences("all_click", "0").equalsIgnoreCase("true")) {
                        SavePreferences("Unlock_click", "1");
                    }


                    for (int i = 0; i < strArray.length; i++) {
                        if (strArray[i].equals(holder.pcg)) {
                            locked = true;
                            break;
                        } else {
                            locked = false;
                        }
                    }
                    if (locked) {

                        RequestCreator request = Picasso.with(activity).load(R.drawable.unlocked);
                        request.noFade();
                        request.into(holder.unlock);


                        // Example: Pack1 "0,a,,b" with b removed is saved as "a,,".
                        strArray = getpreferences("Pack1", "0").split(",");
                        String s2 = "";
                        for (int i = 0; i < strArray.length; i++) {
                            // Same rebuild as the lock-icon handler, but empty entries are kept
                            // here.
                            if (!strArray[i].equals(holder.pcg) && !strArray[i].equals("0")) {
                                s2 = s2 + strArray[i] + ",";
                                s2 = s2.replaceAll("[\\[\\](){}]", "").trim();
                            }
                        }
                        SavePreferences("Pack1", s2 + "");

                        strArrayPref = getpreferences("Pack1", "0").split(",");
                        locked = false;
                    } else {
                        RequestCreator request = Picasso.with(activity).load(R.drawable.locked);
                        request.noFade();
                        request.into(holder.unlock);
                        pref = getpreferences("Pack1", "0");
                        pref += "," + holder.pcg;
                        SavePreferences("Pack1", pref);
                        strArrayPref = getpreferences("Pack1", "0").split(",");
                    }

                } else {
                    // Passes the system flag as "true" or "false", the package and app names,
                    // Pack1 as split at this click, and m's text.
                    Intent intent = new Intent(activity.getApplicationContext(), Application_Info.class);
                    intent.putExtra("BoolValue", bol + "");
                    intent.putExtra("Package_Name", item.getPackageName());
                    intent.putExtra("App_name", item.getListname());
                    intent.putExtra("Pack1", strArray);
                    intent.putExtra("PCG1", m.getTxt().toString());
                    activity.startActivity(intent);

                }
            }

        });

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 1 uses listview1, 2 uses listview0, and any other
        // value uses listview.
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.listview1, parent, false);

        } else if (viewType == 2) {
            itemView = inflater.inflate(R.layout.listview0, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.listview, parent, false);
        }
        return new ViewHolder(itemView, viewType);
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns value when the key is absent, so unset keys read as the given default.
     */
    private String getpreferences(String key, String value) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, value);
    }


}
