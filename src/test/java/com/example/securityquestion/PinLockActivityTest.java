/*
 * Starts PinLockActivity in newpassword mode and types a PIN twice through PinPad. A matching
 * second entry is saved under passwordpin with a success toast. A mismatch leaves the key
 * unwritten and shows an error toast.
 */
package com.example.securityquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.example.utils.PhotoDataPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockActivityTest {

    /**
     * The type extra selects the screen's mode, and both tests use newpassword.
     */
    static PinLockActivity start(String type) {
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(PinLockActivity.class, intent).setup().get();
    }


    @Test
    public void newPinEnteredTwiceIsStored() {
        PinLockActivity activity = start("newpassword");
        // The first four digits, followed by the confirmation entry.
        PinPad.type(activity, "1234");
        PinPad.type(activity, "1234");
        assertEquals("1234", PhotoDataPrefs.getString(activity, "passwordpin"));
        assertEquals("Password set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mismatchedConfirmationIsNotStored() {
        PinLockActivity activity = start("newpassword");
        PinPad.type(activity, "1234");
        PinPad.type(activity, "4321");
        // null means the key was never written at all, not that it was written as empty.
        assertNull(PhotoDataPrefs.getString(activity, "passwordpin"));
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
    }
}
