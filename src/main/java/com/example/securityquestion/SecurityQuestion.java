/*
 * Lets the user pick a security question from a spinner and type its answer, then moves on to PIN
 * creation. Each spinner pick is written at once to the "photogallerydata" preferences under
 * "securityquestion". submitAnswer then checks that entry, the typed answer and the camera and
 * storage permissions before it saves the answer, sets AppConfig.securityQuestionSetKey and starts
 * PinLockActivity with type "newpassword". onCreate reads that flag and the stored PIN first and
 * may leave at once for MainActivity or PIN creation. initViews must run before
 * setupQuestionSpinner and setupSubmitListener, because both use the views it looks up.
 */
package com.example.securityquestion;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.utils.AppConfig;
import com.example.utils.PhotoDataPrefs;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestion extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Last item picked in the spinner, kept alongside the copy written to preferences.
     */
    String selectedQuestion;
    Button submitButton;
    Spinner questionSpinner;
    EditText answerEditText;
    TextView titleText;
    ImageView image_back;

    private void setupSubmitListener() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SecurityQuestion.this.submitAnswer();
            }
        });
    }

    private void initViews() {
        Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        this.image_back = (ImageView) findViewById(R.id.id_back);
        this.questionSpinner = (Spinner) findViewById(R.id.spinner1);
        // A Spinner also reports its initial selection, so after the adapter is set the stored
        // question is replaced by item 0, or cleared if that item is the hint.
        this.questionSpinner.setOnItemSelectedListener(this);
        this.titleText = (TextView) findViewById(R.id.txt_security_title);
        this.answerEditText = (EditText) findViewById(R.id.edt_answer);
        this.answerEditText.setTypeface(createFromAsset);
        this.answerEditText.setHint("Enter Your Answer");
        this.submitButton = (Button) findViewById(R.id.btn_submit);
        // The on-screen back arrow behaves the same as the system back button.
        this.image_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SecurityQuestion.this.onBackPressed();
            }
        });
    }

    /** Adds a missing permission to the list; returns false when no rationale should be shown for it. */
    @TargetApi(23)
    public boolean collectPermission(List<String> list,
                                     String str) {
        // Only permissions not yet granted are
        // collected.
        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
            // The permission is recorded as needed whether or not a rationale would be shown; the
            // return value only reports the rationale state. Example: a camera permission never
            // asked before is added, and because no rationale is due for it yet, the method
            // returns false.
            list.add(str);
            if (!shouldShowRequestPermissionRationale(str)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(23)
    public void requestMissingPermissions() {
        List permissionNames = new ArrayList();
        List permissionsNeeded = new ArrayList();
        // A false result puts a readable label into permissionNames; the permission itself has
        // already gone into permissionsNeeded.
        if (!collectPermission(permissionsNeeded,
                "android.permission.READ_EXTERNAL_STORAGE")) {
            permissionNames.add("Storage");
        }
        if (!collectPermission(permissionsNeeded, "android.permission.CAMERA")) {
            permissionNames.add("Camera");
        }
        // Nothing is requested when both permissions are already granted.
        if (permissionsNeeded.size() > 0) {
            if (permissionNames.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    // Whichever branch runs, one request with code 777 carries every permission
                    // collected above.
                    requestPermissions((String[]) permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 777);
                }
                return;
            }
            requestPermissions((String[]) permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 777);
        }
    }

    public boolean hasCameraPermission() {
        // Below API 23 permissions are granted at install, so the check passes without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public void setupQuestionSpinner() {
        // Items come from R.array.array_question; the closed spinner and its drop-down use
        // separate text layouts.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_textview, getResources().getStringArray(R.array.array_question));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
        this.questionSpinner.setAdapter(arrayAdapter);
    }

    public void submitAnswer() {
        try {
            Context applicationContext;
            String string;
            System.out.println("----Select---->" + PhotoDataPrefs.getString(getApplicationContext(), "securityquestion"));
            // Checks run in order: a stored question, a non-empty answer, then both permissions. A
            // null entry means no question was picked or the hint was picked. The first two
            // failures fall through to the shared toast below, while missing permissions trigger a
            // request and return without saving.
            if (PhotoDataPrefs.getString(getApplicationContext(),
                    "securityquestion") == null) {
                applicationContext = getApplicationContext();
                string = getResources().getString(R.string.select_question_msg);
            } else if (this.answerEditText.getText().length() <= 0) {
                applicationContext = getApplicationContext();
                string = getString(R.string.enter_answer_msg);
            } else if (!hasCameraPermission() || !hasStoragePermission()) {
                requestMissingPermissions();
                return;
            } else {
                // Only the answer is written here, because the question was stored when it was
                // picked.
                PhotoDataPrefs.putString(getApplicationContext(),
                        "securityanswer", this.answerEditText.getText().toString());
                Toast.makeText(getApplicationContext(), "Successfully set Security Question", Toast.LENGTH_LONG).show();
                // With this flag set, onCreate sends later launches past this screen.
                PhotoDataPrefs.putBoolean(getApplicationContext(), AppConfig.securityQuestionSetKey, true);
                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                intent.putExtra("type",
                        "newpassword");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish() removes this screen, so going back from PIN creation does not return
                // here.
                finish();
                return;
            }
            // Shows the message chosen by whichever check failed.
            Toast.makeText(applicationContext, string, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_security_question);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence
            // the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // A stored question plus a PIN goes to MainActivity, and a stored question without a PIN
        // goes to PIN creation. Either route first requests any missing permission.
        boolean isQuestionSet = PhotoDataPrefs.getBoolean(getApplicationContext(), AppConfig.securityQuestionSetKey);
        String pin = PhotoDataPrefs.getString(getApplicationContext(), "passwordpin");
        // When the flag is not set, neither branch runs and the user stays here to pick a
        // question.
        if (isQuestionSet && pin != null) {
            // When permissions are missing, the activity stays open after the request instead of
            // moving on.
            if (!hasCameraPermission() || !hasStoragePermission()) {
                requestMissingPermissions();
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } else if (isQuestionSet && pin == null) {
            if (!hasCameraPermission() || !hasStoragePermission()) {
                requestMissingPermissions();
            } else {
                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                intent.putExtra("type", "newpassword");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
        // Views are built even after finish() above, because finish does not end onCreate early.
        initViews();
        setupQuestionSpinner();
        setupSubmitListener();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Picking the hint clears the stored question. Any other item replaces the stored question.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        String obj = (String) adapterView.getItemAtPosition(i);
        this.selectedQuestion = obj;
        if (obj.equalsIgnoreCase(getResources().getString(R.string.spinner_hint))) {
            // Storing null removes the key, so PhotoDataPrefs.getString then returns null, which
            // submitAnswer treats as no question chosen.
            PhotoDataPrefs.putString(getApplicationContext(), "securityquestion", null);
            return;
        }
        PhotoDataPrefs.putString(getApplicationContext(), "securityquestion", this.selectedQuestion);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item closes the screen, yet true is returned for every item, so none
        // reaches the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
