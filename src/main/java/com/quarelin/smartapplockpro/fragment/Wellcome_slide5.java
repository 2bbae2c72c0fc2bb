/*
 * Intro slide that makes the user pick a security question from a fixed list and type an answer
 * before the intro can advance. Tapping the question label opens a list dialog that writes the
 * chosen text into the label and empties the answer field. canMoveFurther then checks the label
 * and the answer and, only when both pass, stores them in the shared "pref" preferences as
 * SpinnerValue and EdittextValue. The listeners and onResume all work on the views looked up in
 * onCreateView.
 */
package com.quarelin.smartapplockpro.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarelin.smartapplockpro.R;

import io.github.dreierf.materialintroscreen.SlideFragment;

import java.util.ArrayList;
import java.util.List;

public class Wellcome_slide5 extends SlideFragment {
    private EditText materialEditText;
    private String question;
    private TextView  text_quetion;
    View rootView;
    /**
     * Writes one string synchronously with commit, so the value is on disk before canMoveFurther
     * returns true; the fragment must be attached to an activity.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads from the same "pref" file that SavePreferences writes and that the other screens
     * share.
     */
    private String getpreferences(String key, String defaultvalue) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        String st = sharedPreferences.getString(key, defaultvalue);
        return st;
    }

    public static Wellcome_slide5 newInstance() {
        Wellcome_slide5 wellcome_slide5 = new Wellcome_slide5();
        return wellcome_slide5;
    }

    /**
     * Message the intro library shows when canMoveFurther returns false.
     */
    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Fill details to move further";
    }


    @Override
    public int backgroundColor() {
        return R.color.bg_screen3;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

    public void ShowAlertDialogWithListview ()
    {

        final List<String> list = new ArrayList<String>();

        list.add("What is your lucky number?");
        list.add("Name of your first teacher?");
        list.add("What is your childhood name?");

        // The click listener captures this array and maps the tapped index straight back to its
        // question text.
        final CharSequence[] questions = list.toArray(new String[list.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle ("Choose security question");

        builder.setItems(questions, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item)
            {

                question=questions[item].toString() ;
                // Emptying the answer means an answer typed for one question is never kept after
                // switching to another question.
                materialEditText.getText().clear();

                // Removes the "question is required!" error left by a failed canMoveFurther check.
                text_quetion.setError(null);
                text_quetion.setText(question);


            }
        });



       android.app.Dialog alertDialog = builder.create();
        alertDialog.show();

    }
    @Override
    public boolean canMoveFurther() {
         // The label text "Select Question", compared without case, counts as no question chosen;
         // returning false keeps the user on the slide and flags the label.
         if(text_quetion.getText().toString().equalsIgnoreCase("Select Question")) {
             text_quetion.setError("question is required!");
            return false; }

        if(materialEditText.getText().toString().length()==0) {
            materialEditText.setError("Answer is required!");
            return false; }

        String spinval = text_quetion.getText().toString();
        String EdiTXTval = materialEditText.getText().toString();

        // Stored only after both checks pass, so a blocked attempt leaves earlier saved values
        // untouched.
        SavePreferences("SpinnerValue", spinval+"");
        SavePreferences("EdittextValue", EdiTXTval+"");
        return true;
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_wellcome_slide5, container, false);
        text_quetion = rootView.findViewById(R.id.label);
        materialEditText =rootView.findViewById(R.id.edittext);


        materialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing an answer before choosing a question flags the label; this comparison is
                // case-sensitive, while the one in canMoveFurther ignores case.
                if(text_quetion.getText().toString().equals("Select Question")) {
                    text_quetion.setError("Please select question");
                }

            }
        });

        // Set on the whole activity window, so the keyboard does not pop up on its own when the
        // window gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);





        text_quetion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShowAlertDialogWithListview();
            }
        });

        return rootView;


    }

    /**
     * Read when the slide is shown, after slide 4 stored the address; "0" when none is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Uses rootView, so onCreateView must have run before this.
        TextView txtval = rootView.findViewById(R.id.txtmail);
        txtval.setText(getpreferences("EmailAddress", "0"));
    }
}
