package com.quarelin.smartapplockpro.db;

/**
 * A hidden contact: its local row id and name. Its numbers are kept as ContactNumber rows.
 */
public class Contact {
    private int _id;
    private String _name;

    public Contact(String name) {
        this._name = name;
    }

    public Contact(int id, String name) {
        this._id = id;
        this._name = name;
    }

    public int get_id() {
        return _id;
    }

    public String get_name() {
        return _name;
    }
}
