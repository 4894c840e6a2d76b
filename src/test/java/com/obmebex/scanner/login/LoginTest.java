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

import org.junit.Test;
import org.robolectric.Robolectric;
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
        waitUntil(login::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Pref pref = Pref.getInstance(login);
        assertEquals(101, pref.getUserSuppLyerId());
        assertEquals("Desert Tours", pref.getSupplierName());
        assertEquals(1, pref.getSupplierType());
        assertFalse(pref.getUserIsLogin());
    }
}
