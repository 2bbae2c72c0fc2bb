package com.quarelin.smartapplockpro.model;

/**
 * HomeFragment keeps a field of this type but never creates one; the search itself runs through
 * the toolbar's SearchView, so there is nothing to show.
 */
public class DialogSearch {

    public void show() {
    }
}
