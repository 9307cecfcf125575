/*
 * fillIn picks spinner entry 1, types an answer and submits, after which the answer and the set
 * flag are in PhotoDataPrefs and PinLockActivity is started in newpassword mode. An empty answer
 * or an unpicked question shows the matching string-resource toast. A new pick overwrites the
 * stored question. When both the flag and a PIN are already stored, the screen forwards to
 * MainActivity and finishes.
 */
package com.example.securityquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.utils.AppConfig;
import com.example.utils.PhotoDataPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionTest {

    @Before
    public void grantPermissions() {
        // Granted before each test, so no test depends on how the screen behaves when these
        // permissions are missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Starts the screen, picks the first real question and types the answer. */
    static SecurityQuestion fillIn(String answer) {
        // Position 0 is not a real question, as noQuestionShowsToast shows; position 1 is the
        // first real one, and the idle below delivers the posted selection callback.
        SecurityQuestion activity = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edt_answer)).setText(answer);
        activity.findViewById(R.id.btn_submit).performClick();
        return activity;
    }

    @Test
    public void answerIsStoredAndPinCreationStarts() {
        SecurityQuestion activity = fillIn("Rex");
        assertEquals("Rex", PhotoDataPrefs.getString(activity, "securityanswer"));
        assertTrue(PhotoDataPrefs.getBoolean(activity, AppConfig.securityQuestionSetKey));
        // Only recorded, so the PIN screen itself is not started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newpassword", next.getStringExtra("type"));
    }

    @Test
    public void emptyAnswerShowsToast() {
        SecurityQuestion activity = fillIn("");
        // Compared with the resource string, so a change of wording does not break the test.
        assertEquals(activity.getString(R.string.enter_answer_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noQuestionShowsToast() {
        // No selection is made, so the spinner stays on position 0.
        SecurityQuestion activity = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_answer)).setText("Rex");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.select_question_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherPickReplacesTheStoredQuestion() {
        // An empty answer leaves the screen open; the later pick is stored on selection alone,
        // with no submit.
        SecurityQuestion activity = fillIn("");
        Spinner spinner = activity.findViewById(R.id.spinner1);
        spinner.setSelection(2);
        // The selection listener is posted, so the question is written only once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(spinner.getItemAtPosition(2), PhotoDataPrefs.getString(activity, "securityquestion"));
    }

    @Test
    public void questionAndPinAlreadySetGoOnToTheMainScreen() {
        // Both values are written before the activity is built, so its onCreate already sees them.
        PhotoDataPrefs.putBoolean(RuntimeEnvironment.getApplication(), AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(RuntimeEnvironment.getApplication(), "passwordpin", "1234");
        SecurityQuestion activity = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The question screen closes itself after forwarding to the main screen.
        assertTrue(activity.isFinishing());
    }
}
