/*
 * Drives the Login screen under Robolectric through helpers inherited from AppTest, checking each
 * toast and where sign-in leads. The sign-in steps all share one screen, so each attempt relies on
 * the field values left by the attempt before it.
 */
package com.garvira.user.fleet_telematics;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void signInRefusesEmptyFieldsAndWrongPasswordThenOpensSelectVehicle() {
        Login login = start(Login.class, null).get();
        EditText user = login.findViewById(R.id.user_name_edit), password = login.findViewById(R.id.password_edit);
        click(login.getWindow().getDecorView(), R.id.sign_button);
        // The empty-field checks read the latest toast straight after the click, so those toasts
        // must appear without waiting; the wrong-password answer below is awaited instead.
        assertEquals("Please Enter Username", ShadowToast.getTextOfLatestToast());
        user.setText("demo");
        click(login.getWindow().getDecorView(), R.id.sign_button);
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        click(login.getWindow().getDecorView(), R.id.sign_button);
        waitForToast("Wrong Username or Password");

        password.setText("demo123");
        // The accepted attempt goes through the password field's editor action rather than the
        // sign button.
        password.onEditorAction(6);
        // The next started activity is read only after Login reports that it is finishing.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectVechile.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", constants.Constants.getPrefrencesValues(app(), "userName"));
        // the password itself is not kept
        assertEquals("", constants.Constants.getPrefrencesValues(app(), "passWord"));
    }

    @Test
    public void forgotPasswordRefusesAnEmptyNameAndAnswersKnownAndUnknownUsers() {
        Login login = start(Login.class, null).get();
        click(login.getWindow().getDecorView(), R.id.forgot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.submit);
        // The expected text keeps its leading and trailing spaces, so it must match exactly.
        assertEquals(" Please Enter User Name ", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.user_name_edit)).setText("demo");
        click(dialog.getWindow().getDecorView(), R.id.submit);
        waitForToast("Password has been sent to demo@example.com");

        click(login.getWindow().getDecorView(), R.id.forgot);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_name_edit)).setText("nobody");
        click(dialog.getWindow().getDecorView(), R.id.submit);
        waitForToast("Invalid User Name");
    }
}
