/*
 * Tests string-id lookup by resource name and DialogUtils, which posts alert dialogs to the main
 * thread. Each show call is followed by idling the main looper, because the dialog appears only
 * after the posted work runs.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.common.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void findsStringIdsByName() {
        Sdk.start();
        // Both lookup classes resolve the same name to the same id; an unknown name gives 0.
        assertEquals(R.string.cancel, LocaleStringUtil.getLocalizedString("cancel"));
        assertEquals(R.string.cancel, LocalizedStrings.getLocalizedString("cancel"));
        assertEquals(0, LocalizedStrings.getLocalizedString("no_such_string"));
    }

    @Test
    public void showsAnAlertOnlyForALiveActivity() {
        Application app = Sdk.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {0};
        DialogInterface.OnClickListener ok = (d, which) -> clicked[0]++;

        // An Application context is not an activity, so nothing is shown.
        DialogUtils.getInstance().showDialogOnUiThread(app, "Title", "Message", "OK", ok, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        DialogUtils.getInstance().showDialogOnUiThread(activity, "Update", "A new version is out", "Go", ok, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Update", shadow.getTitle().toString());
        assertEquals("A new version is out", shadow.getMessage().toString());
        assertEquals("Go", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // A neutral "Cancel" button is added even though null is passed as the last listener.
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // Clicking the positive button runs the passed listener exactly once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicked[0]);

        // After finish, the call shows nothing and the count of shown dialogs stays at 1.
        activity.finish();
        DialogUtils.getInstance().showDialogOnUiThread(activity, "Late", "Gone", "OK", ok, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The message is read without idling the looper, so showSimpleAlert shows the dialog at
        // once.
        DialogUtils.getInstance().showSimpleAlert(other, "Note", "Saved");
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
