/*
 * Shows the stored security question and checks the typed answer against the stored one. A match
 * opens PinLockActivity to choose a new PIN and closes this screen. A wrong answer vibrates and
 * shows a toast, and the user stays here to try again. onCreate sets the layout and stores the
 * context, then initViews binds the fields and installs the submit listener.
 */
package com.example.securityquestion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.utils.CustomButton;
import com.example.utils.PhotoDataPrefs;

public class ForgotPassword extends AppCompatActivity {
    protected CustomButton submitButton;
    protected EditText answerField;
    protected EditText questionField;
    private Context context;

    private void checkAnswer() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The match ignores case, so "Blue" matches a saved "blue"; the return skips the
                // vibration and error toast.
                if (answerField.getText().toString()
                        .equalsIgnoreCase(PhotoDataPrefs.getString(context, "securityanswer"))) {
                    Intent i = new Intent(getApplicationContext(),PinLockActivity.class);
                    // The "forgotpassword" type makes PinLockActivity start at stage 1, so the old
                    // PIN is never asked for.
                    i.putExtra("type", "forgotpassword");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                    return;
                }
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                Toast.makeText(getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    private void initViews() {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts" + "/" + "Montserrat-Light.otf");

        questionField = (EditText) findViewById(R.id.edt_question);
        questionField.setTypeface(type);
        // The question field is filled from preferences, so the user sees the question that was
        // saved with the answer.
        questionField.setText(PhotoDataPrefs.getString(getApplicationContext(), "securityquestion"));
        answerField = (EditText) findViewById(R.id.edt_answer);
        answerField.setTypeface(type);

        submitButton = (CustomButton) findViewById(R.id.btn_submit);
        checkAnswer();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The submit listener reads the saved answer through this field when it is clicked.
        context = this;
        initViews();
    }
}
