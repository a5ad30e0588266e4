/*
 * Signs a user in against the remote service and offers a password-reset request. When the device
 * has a connection, onCreate wires the fields, the sign-in button, the keyboard Done action and
 * the forgot-password link. Sign-in checks both fields, posts them with the push token and app
 * name through ApiCall, and on an IsOK of 1 saves the user name and authId to preferences, then
 * opens SelectVechile and closes itself. The reset dialog binds its field to userNameForgot, which
 * forgotPassowrd reads when it builds its request. Replies arrive in InstanceListner callbacks,
 * which close the progress dialog and report the outcome with toasts.
 */
package com.garvira.user.fleet_telematics;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import constants.Constants;

import interfaces.InstanceListner;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import volley.ApiCall;

public class Login extends AppCompatActivity{
    private Button sign_in_button;
    private EditText userName, password,userNameForgot;
    /**
     * Filled inside the sign-in callback from the IsOK and authId keys of the reply.
     */
    private String errorCode, authId;
    /**
     * Parsed sign-in reply, shared by both try blocks in the callback so that authId is read from
     * the same object as IsOK.
     */
    private JSONObject jsonObject;
    private TextView forgot;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Views and listeners are set up only when a connection is found; otherwise the layout
        // shows with nothing wired to it.
        if (Constants.checkInternet(this)) {
            sign_in_button = (Button) findViewById(R.id.sign_button);
            Drawable user_drawable = ContextCompat.getDrawable(this, R.drawable.user);
            Bitmap user_drawable_bitmap = ((BitmapDrawable) user_drawable).getBitmap();
            // Both field icons are scaled to 40 by 40 pixels and then drawn at the left of their
            // EditText; the cast assumes the drawables are bitmaps.
            Drawable user_drawable_main = new BitmapDrawable(getResources(),
                    Bitmap.createScaledBitmap(user_drawable_bitmap, 40, 40, true));
            Drawable password_drawable = ContextCompat.getDrawable(this, R.drawable.password);
            Bitmap password_drawable_bitmap = ((BitmapDrawable) password_drawable).getBitmap();
            Drawable password_drawable_main = new BitmapDrawable(getResources(),
                    Bitmap.createScaledBitmap(password_drawable_bitmap, 40, 40, true));
            userName = (EditText) findViewById(R.id.user_name_edit);
            password = (EditText) findViewById(R.id.password_edit);
            forgot=(TextView)findViewById(R.id.forgot);
            userName.setCompoundDrawablesWithIntrinsicBounds(user_drawable_main, null, null, null);
            password.setCompoundDrawablesWithIntrinsicBounds(password_drawable_main, null, null, null);
            sign_in_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signInButtonClick();
                }
            });
            password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Pressing Done in the password field submits the same way the button does;
                    // returning false lets the framework also run its default handling of the
                    // action.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        signInButtonClick();
                    }
                    return false;
                }
            });
            forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on each tap; this local shadows the dialog field, and
                    // userNameForgot is rebound to the new dialog's field every time.
                    final Dialog dialog = new Dialog(Login.this);
                    View view1 = LayoutInflater.from(Login.this).inflate(R.layout.forgot_password_dialog, null);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(view1);
                    // Not cancelable, so the dialog closes only through the close icon or a submit
                    // with a non-empty name.
                    dialog.setCancelable(false);
                    dialog.show();
                    // Stretches the dialog window to full width and wraps its height to the
                    // content.
                    dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    Button submit=(Button)dialog.findViewById(R.id.submit);
                    ImageView cancelDialog=(ImageView)dialog.findViewById(R.id.imageView_close);
                    userNameForgot=(EditText)dialog.findViewById(R.id.user_name_edit);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(userNameForgot.getText())){
                                Constants.customToast(Login.this," Please Enter User Name ");
                            } else {
                                      // forgotPassowrd reads userNameForgot synchronously while it
                                      // builds the request, so dismissing the dialog afterwards
                                      // does not lose the name.
                                      Constants.hideKeyboard(userNameForgot.getRootView(),Login.this);
                                      forgotPassowrd();
                                      dialog.dismiss();
                            }
                        }
                    });
                    cancelDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus hides the keyboard for this field's window; gaining focus is
                    // left to the system.
                    if(!hasFocus){
                        hideKeyboard(v);
                    }
                }
            });

            password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Unlike the user name field, the password field also asks for the keyboard
                    // when it gains focus.
                    if(!hasFocus){
                        hideKeyboard(v);
                    }else {
                        showKeyboard();
                    }
                }
            });

        }
    }
    @Override
    public void onBackPressed() {
        // Back closes the sign-in screen instead of returning to any earlier screen.
        finish();
    }

    public void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the window token of the given view, so the hide acts on the window that holds that
        // view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // Always targets the password field, whichever view has focus; SHOW_IMPLICIT marks the
        // request as not explicitly made by the user.
        imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
    }
    private void forgotPassowrd() {
        // The progress dialog opened here is closed first thing in the reply callback.
        Constants.customProgressDailog(this, "Please Wait...");
        String url = Constants.url + "GetForgotPassword";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("strUsername", userNameForgot.getText().toString());
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String response) {
                Constants.cancelDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply with more than one key is taken as success, and its EmailSentMsg is
                    // shown. A reply with one key is taken as an error: that key is the code and
                    // its value is the message, so a reply {"code":"text"} shows text.
                    if(jsonObject.length()>1){
                        String isEmailSent=jsonObject.getString("EmailSentMsg");
                        Constants.customToast(Login.this,isEmailSent);
                    }else{
                        JSONObject jsonobj = new JSONObject(response);
                        Iterator<String> iterator = jsonobj.keys();
                        String errorCode = iterator.next();
                        String errorMsg = jsonobj.getString(errorCode);
                        Constants.customToast(Login.this, errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Constants.customToast(Login.this, "Network Problem");
                }
            }
        });
    }

    private void signInButtonClick() {
        // isOnline is checked on every tap, separately from the one-time connection check in
        // onCreate.
        if (Constants.isOnline(this)) {
            final String user = userName.getText().toString();
            final String pass = password.getText().toString();
            // The blank checks use the trimmed text, but the values sent are the untrimmed
            // originals.
            if (user.trim().length() == 0) {
                Constants.customToast(this, "Please Enter Username");
            } else if (pass.trim().length() == 0) {
                Constants.customToast(this, "Please Enter Password");
            } else {
                Constants.customProgressDailog(this, "Please Wait...");
                String url = Constants.url + "CheckLoginNew";
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("strUserId", user);
                hashMap.put("strUserPassword", pass);
                hashMap.put("OSType","android");
                // AppId carries the device token saved in preferences under deviceToken, and
                // AppName comes from a string resource.
                hashMap.put("AppId", Constants.getPrefrencesValues(this,"deviceToken"));
                hashMap.put("AppName", getResources().getString(R.string.telematics_name));
                Log.d("fcm Tocken>>>",Constants.getPrefrencesValues(this,"deviceToken"));

                ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
                    @Override
                    public void getResult(String response) {
                        // An empty reply skips parsing and goes to the network-problem branch.
                        if (!response.isEmpty() &&  !response.equalsIgnoreCase(null)) {
                            try {
                                jsonObject = new JSONObject(response);
                                errorCode = jsonObject.getString("IsOK");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A reply that is not JSON or has no IsOK counts as a refusal.
                            if ("1".equalsIgnoreCase(errorCode)) {
                                Constants.cancelDialog();
                                try {
                                    // authId is stored only after IsOK equals 1; SelectVechile
                                    // later sends it to request the device list.
                                    authId = jsonObject.getString("authId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Constants.enterPrefrences(Login.this,"userName", user);
                                Constants.enterPrefrences(Login.this,"authId",authId);
                                Intent intent = new Intent(Login.this, SelectVechile.class);
                                startActivity(intent);
                                // finish removes the sign-in screen from the back stack, so back
                                // from the vehicle list does not return here.
                                finish();
                            } else {
                                Constants.cancelDialog();
                                Constants.customToast(Login.this, "Wrong Username or Password");
                            }
                        } else {
                            Log.d("response", response);
                            Constants.cancelDialog();
                            Constants.customToast(Login.this, "Network Problem");
                        }
                    }
                });
            }
        } else {
            Constants.customToast(this, "No Internet Connection");
        }
    }
}
