package com.quarelin.smartapplockpro.model;

/**
 * Holds one text value. setTxt returns the value it stores.
 */
public class Model {
    private String txt;

    public Model() {
    }

    public String setTxt(String txt) {
        this.txt = txt;
        return txt;
    }

    public String getTxt() {
        return txt;
    }
}
