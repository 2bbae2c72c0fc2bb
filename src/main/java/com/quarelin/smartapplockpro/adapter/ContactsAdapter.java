/*
 * Shows contacts in a RecyclerView, each row with the contact's name and a round letter avatar,
 * and reports a tapped row's Contact to the OnItemClickListener given at construction.
 * onBindViewHolder hands each holder its Contact and that listener, and bind sets a fresh click
 * handler on every bind, so a recycled row always reports the contact it now shows.
 */
package com.quarelin.smartapplockpro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.db.Contact;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    private List<Contact> contacts;
    private final OnItemClickListener listener;

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_contact;
        public TextView txt_contact_name;

        /**
         * Holds the contact captured at bind time, so the callback receives that object directly
         * instead of looking up a position later.
         */
        class ContactClick implements View.OnClickListener {
            final OnItemClickListener listener;
            final Contact mContact;

            ContactClick(OnItemClickListener listener, Contact contact) {
                this.listener = listener;
                this.mContact = contact;
            }

            public void onClick(View view) {
                this.listener.onItemClick(this.mContact);
            }
        }

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.txt_contact_name = (TextView) itemView.findViewById(R.id.txt_contact_name);
            this.img_contact = (ImageView) itemView.findViewById(R.id.img_contact);
        }

        public void bind(Contact contact, OnItemClickListener listener) {
            this.txt_contact_name.setText(contact.get_name());
            // A new random colour is drawn on each bind, so a row's avatar colour can change
            // whenever it is rebound.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            // Letter avatar built from the first character of the name
            this.img_contact.setImageDrawable(com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(contact.get_name().substring(0, 1), color));
            this.itemView.setOnClickListener(new ContactClick(listener, contact));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Contact contact);
    }

    public ContactsAdapter(List<Contact> contacts, OnItemClickListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    public int getItemCount() {
        return this.contacts.size();
    }

    /**
     * Changes the list given to the constructor in place, so the caller's list changes too and
     * must be mutable; if newContacts is that same list, clear empties it before addAll and no
     * rows remain.
     */
    public void swap(List<Contact> newContacts) {
        this.contacts.clear();
        this.contacts.addAll(newContacts);
        notifyDataSetChanged();
    }

    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind(this.contacts.get(position), this.listener);
    }

    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_row, parent, false));
    }
}
