/*
 * Handles supplier sign-in. On create it skips straight to MainActivity when a stored login flag
 * is set; otherwise it shows the form, prefilled from saved remember-me values. A login tap
 * validates the three fields and checks the network. It then saves or clears the remember-me
 * values and posts a Gson-built sign-in request through ThreadGetResponsePost, with HandlerLogin
 * reading the reply. On Status 0, HandlerLogin stores the supplier details in Pref and opens
 * MainActivity. A separate dialog flow posts a forgot-password request whose reply
 * HandlerForgotPass shows as a toast. Pref is the state shared between this screen, later launches
 * and other screens.
 */
package com.obmebex.scanner.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.obmebex.scanner.ActivityConnectionFailed;
import com.obmebex.scanner.R;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.fonts.Fonts;
import com.obmebex.scanner.home.MainActivity;
import com.obmebex.scanner.prefreancess.Pref;
import com.obmebex.scanner.setters.CommonPayload;
import com.obmebex.scanner.setters.Payload;
import com.obmebex.scanner.threads.ThreadGetResponsePost;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read twice: once when the login request is built, and again in HandlerLogin when the reply
     * arrives, so toggling it while waiting changes which path is taken.
     */
    private CheckBox checkRememberMe;
    private EditText edtUserCode,edtUserName,edtUserPassword;
    /**
     * Assigned only when the forgot-password dialog is shown, so it stays null until
     * forgotPasssWord has run at least once.
     */
    private EditText edtEmailId;
    private ImageView imgLogo;
    private LinearLayout linLayMainContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Utils.overrideFonts(this, findViewById(android.R.id.content));
        // Views are looked up before the login check, so both branches below can use the fields.
        initViews();
        Pref preferences = Pref.getInstance(this);
        boolean isUserLogin = preferences.getUserIsLogin();
        // The flag is set only by HandlerLogin after a successful sign-in with remember-me
        // checked, so a login without it shows this form again on the next launch.
        if (isUserLogin) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing keeps the login screen out of the back stack behind MainActivity.
            finish();
        } else {
            Log.d("test","user is remember:"+preferences.getUserIsRemember());
            // The logo and form are made visible only on this branch, so the skip path never shows
            // them.
            imgLogo.setVisibility(View.VISIBLE);
            linLayMainContainer.setVisibility(View.VISIBLE);
        }
    }


    private void initViews() {
        imgLogo=findViewById(R.id.logoRaynaScanner);
        linLayMainContainer=findViewById(R.id.linLayMainContainerActScan);

        edtUserCode=findViewById(R.id.edtUserCode);
        edtUserName=findViewById(R.id.edtUserName);
        edtUserPassword=findViewById(R.id.edtUserPassword);
        checkRememberMe=findViewById(R.id.checkRememberMe);
        Fonts.getInstance().setCheckBoxFont(checkRememberMe,3);
        findViewById(R.id.login_tv).setOnClickListener(this);
        findViewById(R.id.txtForgotPassword).setOnClickListener(this);

        Pref preferences = Pref.getInstance(this);
        // Prefills from the values loginUser stored; the fields stay empty when remember-me was
        // last off.
        boolean isUserRemember = preferences.getUserIsRemember();
        if (isUserRemember){
            edtUserCode.setText(preferences.getUserCode());
            edtUserName.setText(preferences.getUserName());
            edtUserPassword.setText(preferences.getUserPassword());
            checkRememberMe.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_tv:
                if (isValidate()) {
                    // With no connection, ActivityConnectionFailed opens on top and this screen
                    // stays open underneath.
                    if (Utils.isInternet(this)) {
                        loginUser();
                    } else {
                        startActivity(new Intent(this, ActivityConnectionFailed.class));
                    }
                }
                break;
            case R.id.txtForgotPassword:
                forgotPasssWord();
                break;
        }

    }

    private void forgotPasssWord() {
        // autoDismiss is off, so each button callback dismisses the dialog itself; Send dismisses
        // it first and then posts the request.
        View view = new MaterialDialog.Builder(this)
                .title("Forgot Password")
                .customView(R.layout.layout_forgot_pass, true)
                .positiveText("Send")
                .negativeText("cancel")
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        sendEmail();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show().findViewById(R.id.edtEmailForgotPass);
        // The email field is looked up on the shown dialog and kept in a field, because sendEmail
        // reads it later.
        edtEmailId = (EditText) view;
        Fonts.getInstance().setEditTextFont(edtEmailId, 2);

    }

    private void loginUser() {
        CheckBox chkRememberMe = findViewById(R.id.checkRememberMe);
        // Saves the raw, untrimmed text. Unchecking only clears the remember flag, and the values
        // saved earlier stay in Pref.
        if (chkRememberMe.isChecked()) {
            Pref preferences = Pref.getInstance(this);
            preferences.setUserCode(edtUserCode.getText().toString());
            preferences.setUserName(edtUserName.getText().toString());
            preferences.setUserPassword(edtUserPassword.getText().toString());
            preferences.setUserRemember(true);
        }
        else{
            Pref preferences = Pref.getInstance(this);
            preferences.setUserRemember(false);
        }
        // The request is an envelope of token, API name and payload that Gson turns into the JSON
        // body; the payload values are trimmed, unlike the saved ones.
        CommonPayload postSetterLogin=new CommonPayload();
        postSetterLogin.setToken(getResources().getString(R.string.Token));
        postSetterLogin.setApiname("SupplierSignIn");
        Payload signinPayload=new Payload();
        signinPayload.setSupplierCode(edtUserCode.getText().toString().trim());
        signinPayload.setUserName(edtUserName.getText().toString().trim());
        signinPayload.setPassword(edtUserPassword.getText().toString().trim());
        postSetterLogin.setPayload(signinPayload);
        Gson gson = new Gson();
        String json = gson.toJson(postSetterLogin);
        String url = getResources().getString(R.string.urlLogin);
        // A new HandlerLogin is passed for each request; its handleMessage expects the reply as a
        // String in msg.obj.
        new ThreadGetResponsePost(this, new HandlerLogin(), url, json, true).execute();

    }

    /**
     * Checks the fields in order and stops at the first empty one, so only that field gets an
     * error. It tests untrimmed text, so a field of only spaces passes here and is sent as empty
     * after trimming.
     */
    private boolean isValidate() {
        if (edtUserCode.getText().toString().isEmpty()) {
            edtUserCode.setError("please enter user code");
            return false;
        } else if (edtUserName.getText().toString().isEmpty()) {
            Log.d("test","empty");
            edtUserName.setError("please enter user name");
            return false;
        } else if (edtUserPassword.getText().toString().isEmpty()) {
            edtUserPassword.setError("please enter password");
            return false;
        }
        return true;
    }

    public class HandlerLogin extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String successLoginResponse = (String) msg.obj;
            Log.d("test","response:"+successLoginResponse);
            // Both a null reply and the literal text "null" are ignored without any message to the
            // user.
            if (successLoginResponse != null && !successLoginResponse.equalsIgnoreCase("null")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(successLoginResponse);
                    // The server's Message is shown for every status, including failures.
                    Toast.makeText(ActivityLogin.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                    // Only Status 0 is treated as success; any other value just leaves the toast
                    // and the form. A missing key makes getInt or getString throw, which lands in
                    // the catch.
                    if (jsonObject.getInt("Status") == 0) {
                        Pref preferences = Pref.getInstance(ActivityLogin.this);
                        preferences.setIsUserSuppId(jsonObject.getInt("SupplierId"));
                        // The auto-login flag depends on the checkbox state at reply time.
                        // Example: checked, so the next onCreate jumps to MainActivity; unchecked,
                        // so the form shows again.
                        if (checkRememberMe.isChecked()) {
                            preferences.setIsUserLogin(true);
                        }
                        preferences.setSupplierLogo(jsonObject.getString("SupplierLogo"));
                        preferences.setSubUserId(jsonObject.getInt("SubUserId"));
                        preferences.setSupplierType(jsonObject.getInt("SupplierType"));
                        // Overwrites the user name saved by loginUser with the server's value.
                        preferences.setUserName(jsonObject.getString("UserName"));
                        preferences.setSupplierName(jsonObject.getString("SupplierName"));
                        finish();
                        Intent loginIntent = new Intent(ActivityLogin.this, MainActivity.class);
                        startActivity(loginIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Depends on edtEmailId set by forgotPasssWord. It posts to the same URL as login, and only
     * the API name differs.
     */
    private void sendEmail() {
        CommonPayload postSetterForgotPass=new CommonPayload();
        postSetterForgotPass.setToken(getResources().getString(R.string.Token));
        postSetterForgotPass.setApiname("ForgetPasswordSuppiler");
        Payload forgotPayload=new Payload();
        forgotPayload.setEmailId(edtEmailId.getText().toString().trim());
        postSetterForgotPass.setPayload(forgotPayload);
        Gson gson = new Gson();
        String json = gson.toJson(postSetterForgotPass);
        String url = getResources().getString(R.string.urlLogin);
        new ThreadGetResponsePost(this, new HandlerForgotPass(), url, json,true).execute();
    }

    private class HandlerForgotPass extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String successLoginResponse = (String) msg.obj;
            Log.d("test", "response");
            // Unlike HandlerLogin, this does not filter the literal "null" text; parsing it throws
            // and is caught below.
            if (successLoginResponse != null) {
                JSONObject json;
                try {
                    json = new JSONObject(successLoginResponse);
                    Toast.makeText(ActivityLogin.this, json.getString("Message"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
