// Stand-in for avast android-styled-dialogs' SimpleDialogFragment (not served here): an androidx
// DialogFragment showing an AlertDialog with title, message and buttons; a button click goes to
// the host activity when it implements ISimpleDialogListener, with the builder's request code.
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.avast.android.dialogs.iface.ISimpleDialogListener;

/**
 * This stub shows a plain platform AlertDialog rather than the library's own styled layout, and it
 * has no neutral button.
 */
public class SimpleDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String TAG = "simple_dialog";

    /**
     * The Context argument is ignored in this stub; only the FragmentManager is kept.
     */
    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(args.getCharSequence(ARG_TITLE));
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        CharSequence positive = args.getCharSequence(ARG_POSITIVE);
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clicks reach only the host activity here; the library also passes them to a
                    // target fragment that implements the listener.
                    if (getActivity() instanceof ISimpleDialogListener) {
                        ((ISimpleDialogListener) getActivity()).onPositiveButtonClicked(requestCode);
                    }
                }
            });
        }
        CharSequence negative = args.getCharSequence(ARG_NEGATIVE);
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() instanceof ISimpleDialogListener) {
                        ((ISimpleDialogListener) getActivity()).onNegativeButtonClicked(requestCode);
                    }
                }
            });
        }
        return builder.create();
    }

    public static class SimpleDialogBuilder {

        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();

        SimpleDialogBuilder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            mArgs.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_POSITIVE, text);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_NEGATIVE, text);
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            mArgs.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(mArgs);
            fragment.show(mFragmentManager, TAG);
            return fragment;
        }
    }
}
