/*
 * A four-digit PIN screen that moves through stages. Stage 0 checks the saved PIN, stage 1 records
 * a new one, and stage 2 or above confirms it and saves it under "passwordpin". The intent's
 * "type" extra picks the first stage, and onCreate then binds the keypad and sets the prompt. Each
 * key goes through onClick to addDigit or removeLastDigit. Those change enteredPin and redraw the
 * four dots through updateDots and styleDot. updateTitle shows the prompt for the current stage,
 * and past stage 1 it also empties the entry.
 */
package com.example.securityquestion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.utils.CustomButtonView;
import com.example.utils.CustomTypefaceSpan;
import com.example.utils.PhotoDataPrefs;

import java.util.ArrayList;
import java.util.Iterator;

public class PinLockActivity extends AppCompatActivity implements View.OnClickListener {
    protected CustomButtonView button3;
    protected CustomButtonView button4;
    protected CustomButtonView button5;
    protected CustomButtonView button6;
    protected CustomButtonView button7;
    protected CustomButtonView button8;
    protected CustomButtonView button9;
    protected ImageView backButton;
    View pinLayout;
    protected CustomButtonView button0;
    protected CustomButtonView button1;
    protected CustomButtonView button2;
    Toolbar toolbar;
    private TextView titleView;
    TextView forgotPasswordView;
    /**
     * The digits typed so far, in order. clearPin replaces it with a new empty list instead of
     * emptying it in place.
     */
    ArrayList<Integer> enteredPin;
    protected View dotOne;
    protected View dotTwo;
    protected View dotThree;
    protected View dotFour;
    /**
     * The four-digit string from stage 0 or stage 1. The confirmation entered in later stages is
     * compared against it.
     */
    public String password = null;
    private Context context;

    int blackColor;
    int fillColor;

    /**
     * Current step: 0 checks the old PIN, 1 sets a new PIN, and 2 or higher confirms it. The
     * default of 1 stays when the type extra matches no case.
     */
    public int stage = 1;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);
        // The colors are read before initViews because the keypad and the first dot drawing use
        // them.
        blackColor = getResources().getColor(R.color.black);
        fillColor = getResources().getColor(R.color.paswword_fillup);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (getIntent() != null) {
            // "newpassword" and "forgotpassword" start at setting a new PIN, and "changepassword"
            // starts by checking the old one.
            switch (getIntent().getStringExtra("type")) {

                case "newpassword":
                case "forgotpassword":
                    stage = 1;
                    break;
                case "changepassword":
                    stage = 0;
                    break;
            }
        }

        initViews();
        updateTitle();
    }

    private void initViews() {
        pinLayout = findViewById(R.id.include_pinlock);
        // Created before the dots are first drawn, because updateDots reads its size.
        enteredPin = new ArrayList<>();
        titleView = (TextView) findViewById(R.id.txt_title);
        forgotPasswordView = (TextView) findViewById(R.id.txt_forgotpassword);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity( new Intent(PinLockActivity.this, ForgotPassword.class));
            }
        });
        forgotPasswordView.setTextColor(blackColor);
        // Every digit button shares this activity as its listener, and onClick reads the digit
        // from the view's tag.
        button1 = (CustomButtonView) pinLayout.findViewById(R.id.btn_1);
        button1.setOnClickListener(this);
        button1.setTextColor(blackColor);
        button2 = (CustomButtonView) pinLayout.findViewById(R.id.btn_2);
        button2.setOnClickListener(this);
        button2.setTextColor(blackColor);
        button3 = (CustomButtonView) pinLayout.findViewById(R.id.btn_3);
        button3.setOnClickListener(this);
        button3.setTextColor(blackColor);
        button4 = (CustomButtonView) pinLayout.findViewById(R.id.btn_4);
        button4.setOnClickListener(this);
        button4.setTextColor(blackColor);
        button1.setTextColor(blackColor);
        button5 = (CustomButtonView) pinLayout.findViewById(R.id.btn_5);
        button5.setOnClickListener(this);
        button5.setTextColor(blackColor);
        button6 = (CustomButtonView) pinLayout.findViewById(R.id.btn_6);
        button6.setOnClickListener(this);
        button6.setTextColor(blackColor);
        button7 = (CustomButtonView) pinLayout.findViewById(R.id.btn_7);
        button7.setOnClickListener(this);
        button7.setTextColor(blackColor);
        button8 = (CustomButtonView) pinLayout.findViewById(R.id.btn_8);
        button8.setOnClickListener(this);
        button8.setTextColor(blackColor);
        button9 = (CustomButtonView) pinLayout.findViewById(R.id.btn_9);
        button9.setOnClickListener(this);
        button9.setTextColor(blackColor);
        button0 = (CustomButtonView) pinLayout.findViewById(R.id.btn_0);
        button0.setOnClickListener(this);
        button0.setTextColor(blackColor);
        backButton = (ImageView) pinLayout.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        this.dotOne = pinLayout.findViewById(R.id.dot_one);
        this.dotTwo = pinLayout.findViewById(R.id.dot_two);
        this.dotThree = pinLayout.findViewById(R.id.dot_three);
        this.dotFour = pinLayout.findViewById(R.id.dot_four);
        // With the list empty, all four dots are drawn as outlines only.
        updateDots(this.enteredPin, blackColor, fillColor);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts" + "/" + "Montserrat-Light.otf");

        SpannableString s = new SpannableString("Change Password");
        // The span applies the loaded light font across the whole title text.
        s.setSpan(new CustomTypefaceSpan("", type), 0, s.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(s);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    /**
     * Joins the digits with no separator, so [0, 4, 2, 7] becomes "0427" and leading zeros are
     * kept.
     */
    public String pinToString(ArrayList<Integer> pin) {
        String s = "";
        Iterator<Integer> it = pin.iterator();
        while (it.hasNext()) {
            Integer num = it.next();
            s = s + num;
        }
        return s;
    }


    /**
     * Fills the first n dots for n digits and outlines the rest. Sizes 0 to 3 fall through to
     * outline the fourth dot. Size 4 fills all four and returns early. Any larger size leaves the
     * dots unchanged. For example, two digits fill dots one and two and outline three and four.
     */
    public void updateDots(ArrayList<Integer> pin, int color, int fillColor) {
        if (pin.size() <= 0) {
            styleDot(this.dotOne, fillColor, color, false);
            styleDot(this.dotTwo, fillColor, color, false);
            styleDot(this.dotThree, fillColor, color, false);
        } else if (pin.size() == 1) {
            styleDot(this.dotOne, fillColor, color, true);
            styleDot(this.dotTwo, fillColor, color, false);
            styleDot(this.dotThree, fillColor, color, false);
        } else if (pin.size() == 2) {
            styleDot(this.dotOne, fillColor, color, true);
            styleDot(this.dotTwo, fillColor, color, true);
            styleDot(this.dotThree, fillColor, color, false);
        } else if (pin.size() == 3) {
            styleDot(this.dotOne, fillColor, color, true);
            styleDot(this.dotTwo, fillColor, color, true);
            styleDot(this.dotThree, fillColor, color, true);
        } else if (pin.size() == 4) {
            styleDot(this.dotOne, fillColor, color, true);
            styleDot(this.dotTwo, fillColor, color, true);
            styleDot(this.dotThree, fillColor, color, true);
            styleDot(this.dotFour,fillColor, color, true);
            return;
        } else {
            return;
        }
        styleDot(this.dotFour, fillColor, color, false);
    }

    /**
     * Builds a new oval drawable on each call with a 1-pixel stroke. The fill color is set only
     * when on is true.
     */
    public static void styleDot(View dot, int fillColor, int strokeColor, boolean on) {
        // The radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners get 4.
        float[] outerR = new float[]{4.0f, 4.0f, 4.0f, 4.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        GradientDrawable gDraw = new GradientDrawable();
        gDraw.setShape(GradientDrawable.OVAL);
        gDraw.setCornerRadii(outerR);
        if (on) {
            gDraw.setColor(fillColor);
        }
        gDraw.setStroke(1, strokeColor);
        dot.setBackgroundDrawable(gDraw);
    }

    /**
     * Beyond stage 1 it also clears the digits, so the confirmation always starts from an empty
     * entry.
     */
    public void updateTitle() {
        if (this.stage == 0) {
            this.titleView.setText("Enter your old password");
        } else if (this.stage == 1) {
            this.titleView.setText("Set a new password");
        } else {
            this.titleView.setText("Confirm new password");
            clearPin();
        }
    }

    public void removeLastDigit() {
        // Removes only the last digit when two or more are entered; with one or none, clearPin
        // resets everything to the same empty state.
        if (this.enteredPin.size() > 1) {
            this.enteredPin.remove(this.enteredPin.size() - 1);
            updateDots(this.enteredPin, blackColor, fillColor);
            return;
        }
        clearPin();
    }


    public void clearPin() {
        this.enteredPin = new ArrayList();
        styleDot(this.dotOne, fillColor, blackColor, false);
        styleDot(this.dotTwo, fillColor, blackColor, false);
        styleDot(this.dotThree, fillColor, blackColor, false);
        styleDot(this.dotFour, fillColor, blackColor, false);
    }

    /**
     * An empty list takes the plain append at the bottom. Otherwise the digit is appended, and a
     * fourth digit triggers the action for the current stage.
     */
    public void addDigit(int digit) {

        if (this.enteredPin.size() > 0) {
            this.enteredPin.add(Integer.valueOf(digit));
            updateDots(this.enteredPin, blackColor , fillColor);
            if (this.enteredPin.size() > 3) {
                if (this.stage >= 2) {
                    String confirmPassword = this.pinToString(this.enteredPin);
                    // Compares the confirmation with the PIN from the earlier stage. A match
                    // stores it under "passwordpin" and closes the screen.
                    if (this.password.equalsIgnoreCase(confirmPassword)) {
                        PhotoDataPrefs.putString(context, "passwordpin", this.password);
                        Toast.makeText(getApplicationContext(), "Password set successfully", Toast.LENGTH_LONG)
                                .show();
                        finish();
                    } else {
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);

                        Toast.makeText(context, "Enter correct password", Toast.LENGTH_LONG).show();
                        Handler handler = new Handler();
                        // Clears the entry again 200 ms after a mismatch, after the vibration and
                        // toast.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearPin();
                            }
                        }, 200);

                        Toast.makeText(getApplicationContext(), "Enter correct password", Toast.LENGTH_LONG).show();
                    }
                    // Runs on both outcomes. After a mismatch, stage 3 still falls into this
                    // branch, so the next four digits are compared with the same PIN.
                    this.stage++;
                    this.updateTitle();
                } else if (this.stage == 1) {
                    // Saves the new PIN, then moves to stage 2. updateTitle there shows the
                    // confirm prompt and clears the four digits.
                    this.password = this.pinToString(this.enteredPin);
                    this.stage++;
                    this.updateTitle();
                } else if (this.stage == 0) {
                    String oldPassword = PhotoDataPrefs.getString(context, "passwordpin");
                    String enteredPinLockPassword = this.pinToString(this.enteredPin);
                    // Keeps the typed PIN here whether or not it matches; stage 1 replaces it
                    // before any confirmation.
                    this.password = enteredPinLockPassword;
                    if (enteredPinLockPassword.equalsIgnoreCase(oldPassword)) {
                        this.stage++;
                        this.updateTitle();
                    } else {
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearPin();
                            }
                        }, 200);

                        Toast.makeText(context, "Please Enter Correct Password", Toast.LENGTH_SHORT).show();
                    }
                    // Clears after either outcome, because updateTitle does not clear at stage 1
                    // and a mismatch stays at stage 0.
                    this.clearPin();
                    return;
                }
            }
            return;
        }
        // The first digit needs no stage check, because four digits cannot have been reached yet.
        this.enteredPin.add(Integer.valueOf(digit));
        this.updateDots(this.enteredPin, blackColor, fillColor);
    }


    public void onClick(View v) {
        // Views other than digit buttons are handled here: the back key removes a digit, and any
        // other id is ignored.
        if (!(v.getId() == R.id.btn_1 || v.getId() == R.id.btn_2 || v.getId() == R.id.btn_3 || v.getId() == R.id.btn_4 || v.getId() == R.id.btn_5 || v.getId() == R.id.btn_6 || v.getId() == R.id.btn_7 || v.getId() == R.id.btn_8 || v.getId() == R.id.btn_9 || v.getId() == R.id.btn_0)) {
            if (v.getId() == R.id.btn_back) {
                this.removeLastDigit();
            }
            return;
        }
        // Each digit button's tag must be a string holding its digit; parseInt converts "7" to 7.
        this.addDigit(Integer.parseInt((String) v.getTag()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow just closes the screen without saving anything.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
