// Stand-in for avast android-styled-dialogs' ISimpleDialogListener (not served here): the host
// activity gets SimpleDialogFragment's button clicks with the dialog's request code.
package com.avast.android.dialogs.iface;

public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
