package com.quarelin.smartapplockpro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quarelin.smartapplockpro.R;

/**
 * Forgot-password recovery. The right answer to the saved security question sends the current PIN
 * or pattern to the saved e-mail address through the device's mail app.
 */
public class SendEmailActivity extends AppCompatActivity {

    TextView txt_question;
    EditText edit_answer;
    Button btn_send;

    private String getpreferences(String key, String value) {
        SharedPreferences prefs = this.getSharedPreferences("pref", MODE_PRIVATE);
        return prefs.getString(key, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);

        txt_question = (TextView) findViewById(R.id.txt_question);
        edit_answer = (EditText) findViewById(R.id.edit_answer);
        btn_send = (Button) findViewById(R.id.btn_send);

        // Intro slide 5 or Security_dialog saved the question.
        txt_question.setText(getpreferences("SpinnerValue", "0"));

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = edit_answer.getText().toString().trim();
                if (answer.length() == 0) {
                    edit_answer.setError("Answer is required!");
                    return;
                }
                if (!answer.equalsIgnoreCase(getpreferences("EdittextValue", "0").trim())) {
                    edit_answer.setError("Wrong answer");
                    return;
                }
                sendPassword();
            }
        });
    }

    private void sendPassword() {
        String email = getpreferences("EmailAddress", "0");
        String pswd = getpreferences("pswd", "1234");
        String kind = getpreferences("pattern_confirm", "0");
        String text;
        if (kind.equalsIgnoreCase("1")) {
            text = "Your unlock pattern is: " + pswd + "\n(The dots are numbered 0 to 8, row by row from the top left.)";
        } else if (kind.equalsIgnoreCase("2")) {
            text = "Your 6-digit PIN is: " + pswd;
        } else {
            text = "Your 4-digit PIN is: " + pswd;
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " password recovery");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(intent);
        finish();
    }
}
