/*
 * Settings screen that mirrors four integer preferences in SettingsPrefs: forced brightness, video
 * inclusion, camera first and the slideshow interval. onCreate applies the brightness preference
 * to the window and then calls initViews. initViews binds the views, then calls loadSettings to
 * copy the stored values into the boolean fields and check icons, then calls setupListeners. Each
 * toggle decides its new value from its boolean field rather than from the store. Each then writes
 * 0 or 1 under its key and swaps the icon, keeping field, store and icon in step. Leaving via the
 * toolbar or Back returns RESULT_OK to the caller.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.utils.SettingsPrefs;

public class SettingActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * These starting values are replaced by loadSettings before any listener can run.
     */
    boolean brightnessOn = false;
    boolean cameraFirst = false;
    boolean videoIncluded = true;
    RelativeLayout brightnessLayout;
    ImageView brightnessIcon;
    RelativeLayout checkUpdateLayout;
    RelativeLayout includeVideoLayout;
    ImageView videoIcon;
    RelativeLayout cameraLayout;
    ImageView cameraIcon;
    LinearLayout slideshowLayout;
    TextView intervalText;

    /**
     * Each toggle here depends on loadSettings having already synced its boolean with the stored
     * value. Otherwise the first tap could write the same value that is already stored.
     */
    public void setupListeners() {
        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the brightness flag: on becomes 0 and unchecked, off becomes 1 and
                // checked.
                if (SettingActivity.this.brightnessOn) {
                    SettingActivity.this.brightnessOn = false;
                    SettingsPrefs.putInt(SettingActivity.this.getApplicationContext(), "param_valid_brightness", 0);
                    SettingActivity.this.brightnessIcon.setBackgroundResource(R.drawable.iv_unchecked);
                } else {
                    SettingActivity.this.brightnessOn = true;
                    SettingsPrefs.putInt(SettingActivity.this.getApplicationContext(), "param_valid_brightness", 1);
                    SettingActivity.this.brightnessIcon.setBackgroundResource(R.drawable.iv_checked);
                }
                // Re-reads the value just written and applies it to this window at once, so the
                // change is visible without reopening the screen.
                if (SettingsPrefs.getInt(SettingActivity.this.getApplicationContext(), "param_valid_brightness") == 0) {
                    WindowManager.LayoutParams layoutParams = SettingActivity.this.getWindow().getAttributes();
                    layoutParams.screenBrightness =  layoutParams.buttonBrightness / 255.0f;
                    SettingActivity.this.getWindow().setAttributes(layoutParams);
                    // Returning here keeps the full-brightness branch below from overriding the
                    // dimmed setting.
                    return;
                }
                WindowManager.LayoutParams layoutParams2 = SettingActivity.this.getWindow().getAttributes();
                layoutParams2.screenBrightness = 1.0f;
                SettingActivity.this.getWindow().setAttributes(layoutParams2);
            }
        });
        this.checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.openMarket();
            }
        });
        this.includeVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as brightness, stored under param_valid_video_included. It
                // has no immediate effect on this screen.
                if (SettingActivity.this.videoIncluded) {
                    SettingActivity.this.videoIncluded = false;
                    SettingsPrefs.putInt(SettingActivity.this.getApplicationContext(), "param_valid_video_included", 0);
                    SettingActivity.this.videoIcon.setBackgroundResource(R.drawable.iv_unchecked);
                    return;
                }
                SettingActivity.this.videoIncluded = true;
                SettingsPrefs.putInt(SettingActivity.this.getApplicationContext(), "param_valid_video_included", 1);
                SettingActivity.this.videoIcon.setBackgroundResource(R.drawable.iv_checked);
            }
        });
        this.cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern, stored under param_valid_camera_first.
                if (SettingActivity.this.cameraFirst) {
                    SettingActivity.this.cameraFirst = false;
                    SettingsPrefs.putInt(SettingActivity.this.getApplicationContext(), "param_valid_camera_first", 0);
                    SettingActivity.this.cameraIcon.setBackgroundResource(R.drawable.iv_unchecked);
                    return;
                }
                SettingActivity.this.cameraFirst = true;
                SettingsPrefs.putInt(SettingActivity.this.getApplicationContext(), "param_valid_camera_first", 1);
                SettingActivity.this.cameraIcon.setBackgroundResource(R.drawable.iv_checked);
            }
        });
        this.slideshowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interval is changed through a dialog rather than a toggle; see
                // showIntervalDialog.
                SettingActivity.this.showIntervalDialog();
            }
        });
    }

    public void loadSettings() {


        // Shows the stored interval as text, e.g. a stored 5 displays as "5 seconds".
        intervalText.setText(SettingsPrefs.getInt(getApplicationContext(), "param_valid_slideshow_interval") + " seconds");


        // Video counts as included only when the stored value is exactly 1; any other value shows
        // it as off.
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_video_included") == 1) {
            this.videoIncluded = true;
            this.videoIcon.setBackgroundResource(R.drawable.iv_checked);
        } else {
            this.videoIncluded = false;
            this.videoIcon.setBackgroundResource(R.drawable.iv_unchecked);
        }
        // Camera-first and brightness, by contrast, are off only for 0, and any other stored value
        // shows them as on.
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_camera_first") == 0) {
            this.cameraFirst = false;
            this.cameraIcon.setBackgroundResource(R.drawable.iv_unchecked);
        } else {
            this.cameraFirst = true;
            this.cameraIcon.setBackgroundResource(R.drawable.iv_checked);
        }
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_brightness") == 0) {
            this.brightnessOn = false;
            this.brightnessIcon.setBackgroundResource(R.drawable.iv_unchecked);
            // Returning skips the lines that would mark brightness as on.
            return;
        }
        this.brightnessOn = true;
        this.brightnessIcon.setBackgroundResource(R.drawable.iv_checked);
    }

    public void initViews() {

        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // The toolbar was just installed as the action bar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Settings");
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller receives RESULT_OK, the same as
                // for Back.
                SettingActivity.this.setResult(RESULT_OK);
                SettingActivity.this.finish();
            }
        });

        this.includeVideoLayout = findViewById(R.id.lout_includeVideo);
        this.cameraLayout = findViewById(R.id.lout_Camera);
        this.checkUpdateLayout = findViewById(R.id.lout_checkUpdate);
        this.brightnessLayout = findViewById(R.id.lout_brightness);
        this.slideshowLayout = findViewById(R.id.lout_slideshow_interval);
        this.videoIcon = findViewById(R.id.ivIncludeVideos);
        this.cameraIcon = findViewById(R.id.ivCameraPosition);
        this.brightnessIcon = findViewById(R.id.ivBrightness);
        this.intervalText = findViewById(R.id.tvinterval);
        // The light status bar flag exists from API 23 (M) on, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Icons and fields must be loaded before the listeners are wired, since each listener
        // toggles from the current field value.
        loadSettings();
        setupListeners();
    }

    public void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivityForResult(intent, 55);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the link, the exception is only logged and the tap has
            // no visible effect.
            e.printStackTrace();
        }
    }

    public void showIntervalDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Slideshow interval(Sec.)");
        final EditText input = new EditText(this);
        // The number input type together with the two-character limit below restricts entry to
        // 0–99.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        // Pre-fills the current interval, and the selection below puts the cursor after it for
        // editing.
        input.setText(SettingsPrefs.getInt(getApplicationContext(), "param_valid_slideshow_interval") + "");
        alert.setView(input);
        input.setSelection(input.getText().length());
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Empty input saves nothing. The dialog still closes, as AlertDialog buttons
                // dismiss it by default.
                if (input.getText().length() != 0) {
                    // Digits only and at most two of them, so parseInt gets a value such as "07",
                    // which is stored as 7.
                    SettingsPrefs.putInt(SettingActivity.this.getApplicationContext(), "param_valid_slideshow_interval", Integer.parseInt(input.getText().toString()));
                    // The label is refreshed from the store, so it shows exactly what was saved.
                    SettingActivity.this.intervalText.setText(SettingsPrefs.getInt(SettingActivity.this.getApplicationContext(), "param_valid_slideshow_interval") + " seconds");
                    dialog.cancel();
                }
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the toolbar's up button: RESULT_OK, then close.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Applies the saved brightness before the views are set up, using the same rule as the
        // brightness toggle.
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_brightness") == 0) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness =  layoutParams.buttonBrightness / 255.0f;
            getWindow().setAttributes(layoutParams);
        } else {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = 1.0f;
            getWindow().setAttributes(layoutParams);
        }


        // initViews looks up views by id, so it must run after setContentView.
        initViews();

    }
}
