/*
 * Robolectric tests of the login screen: a good sign-in, a wrong password, an empty field,
 * remember-me and a forgotten password. fill builds a fresh ActivityLogin, types the supplier
 * code, user name and password, sets remember-me and taps login. Results are read from the
 * activity's shadow, from Pref and from the latest toast or dialog. waitUntil covers the reply
 * that arrives asynchronously.
 */
package com.obmebex.scanner.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.obmebex.scanner.R;
import com.obmebex.scanner.ServerTest;
import com.obmebex.scanner.home.MainActivity;
import com.obmebex.scanner.prefreancess.Pref;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    private ActivityLogin fill(String code, String name, String password, boolean remember) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUserCode)).setText(code);
        ((EditText) login.findViewById(R.id.edtUserName)).setText(name);
        ((EditText) login.findViewById(R.id.edtUserPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkRememberMe)).setChecked(remember);
        login.findViewById(R.id.login_tv).performClick();
        return login;
    }

    @Test
    public void goodLoginOpensMainScreenAndKeepsTheSupplier() throws Exception {
        ActivityLogin login = fill("DT101", "admin", "secret", false);
        // The screen finishes itself only after a successful reply is handled, so this waits for
        // the whole sign-in.
        waitUntil(login::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Pref pref = Pref.getInstance(login);
        // Supplier id, name and type from the sign-in reply are kept in Pref.
        assertEquals(101, pref.getUserSuppLyerId());
        assertEquals("Desert Tours", pref.getSupplierName());
        assertEquals(1, pref.getSupplierType());
        // Without remember-me the login flag stays false; the remembered login test below shows
        // the flag then skipping this screen.
        assertFalse(pref.getUserIsLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        ActivityLogin login = fill("DT101", "admin", "wrong", false);
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        // The text matches the message ScannerServer.signIn returns with Status 1 when no user
        // matches, shown unchanged as a toast.
        assertEquals("Invalid supplier code, user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing is stored on failure: the supplier id remains 0.
        assertEquals(0, Pref.getInstance(login).getUserSuppLyerId());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        ActivityLogin login = fill("DT101", "admin", "", false);

        // Validation stops at the empty password with an error on its field; no dialog and no
        // started activity show that no request is made.
        assertEquals("please enter password", ((EditText) login.findViewById(R.id.edtUserPassword)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeFillsTheFieldsAndARememberedLoginSkipsTheScreen() throws Exception {
        ActivityLogin login = fill("DT101", "gate1", "gate", true);
        waitUntil(login::isFinishing);

        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // With a remembered login stored, a new login screen finishes itself during setup and goes
        // straight to MainActivity.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // after a logout the screen shows again, filled in
        Pref.getInstance(again).setIsUserLogin(false);
        ActivityLogin afterLogout = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertFalse(afterLogout.isFinishing());
        // The stored name, password and checkbox refill the form after the logout.
        assertEquals("gate1", text(afterLogout, R.id.edtUserName));
        assertEquals("gate", text(afterLogout, R.id.edtUserPassword));
        assertTrue(((CheckBox) afterLogout.findViewById(R.id.checkRememberMe)).isChecked());
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.txtForgotPassword).performClick();
        // The forgotten-password prompt is a MaterialDialog, so the latest dialog is cast to reach
        // its email field and positive button.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtEmailForgotPass)).setText("ops@deserttours.test");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertFalse(dialog.isShowing());
        // The message includes the email typed into the dialog, as ScannerServer.forgotPassword
        // builds it for a registered address.
        assertEquals("Password reset mail sent to ops@deserttours.test", ShadowToast.getTextOfLatestToast());
    }
}
