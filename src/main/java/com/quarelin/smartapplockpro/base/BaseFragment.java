/*
 * Fragment base class: subclasses supply a layout id and an init step. onCreateView runs
 * initBefore, then inflates the layout without attaching it to the container, then calls init with
 * the new view. An options menu is turned on and inflated only when getOptionsMenuId returns
 * something other than -1.
 */
package com.quarelin.smartapplockpro.base;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *  Basic Fragment

 */
public abstract class BaseFragment extends Fragment {
    private View view;

    protected abstract int getContentViewId();
    protected abstract void init(View view);
    protected void initBefore(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {}

    /**
     * A return value of -1 means the fragment has no options menu.
     */
    protected int getOptionsMenuId() {return -1;}


    /**
     * Searches the inflated root, so calling this before onCreateView has run throws a
     * NullPointerException.
     */
    public View findViewById(int id) {
        return view.findViewById(id);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getOptionsMenuId() != -1) {
            inflater.inflate(getOptionsMenuId(), menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getOptionsMenuId() != -1) {
            setHasOptionsMenu(true);
        }
        initBefore(inflater, container, savedInstanceState);
        view = inflater.inflate(getContentViewId(), container, false);
        init(view);
        return view;
    }

}
