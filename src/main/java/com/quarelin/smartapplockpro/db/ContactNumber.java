package com.quarelin.smartapplockpro.db;

/**
 * One phone number of a hidden contact.
 */
public class ContactNumber {
    private int _contact_id;
    private String _number;

    public ContactNumber(int contactId, String number) {
        this._contact_id = contactId;
        this._number = number;
    }

    public int get_contact_id() {
        return _contact_id;
    }

    public String get_number() {
        return _number;
    }
}
