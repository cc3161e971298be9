/*
 * Stand-in for com.facebook.accountkit.ui.AccountKitActivity of Facebook Account Kit, a sign-in
 * service not reachable here. A plain screen made in code: a phone-number field
 * (android.R.id.input) and a button (android.R.id.button1). The button signs in the number typed:
 * it makes a random access token (or authorization code), has AccountKit remember the account,
 * and finishes RESULT_OK with the AccountKitLoginResult under AccountKitLoginResult.RESULT_KEY.
 * An empty field or backing out finishes with a cancelled result; an EMAIL login with an error.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.UUID;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitActivity.configuration";

    public enum ResponseType {
        CODE,
        TOKEN
    }

    private ResponseType responseType = ResponseType.TOKEN;
    private EditText phoneField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any way out of this screen that is not a login gives a cancelled result.
        setLoginResult(RESULT_CANCELED, new AccountKitLoginResult(null, null, null, true));

        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        if (configuration != null) responseType = configuration.responseType;
        if (configuration != null && configuration.loginType != LoginType.PHONE) {
            setLoginResult(RESULT_CANCELED, new AccountKitLoginResult(null, null,
                    new AccountKitError(AccountKitError.Type.ARGUMENT_ERROR), false));
            finish();
            return;
        }

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        TextView prompt = new TextView(this);
        prompt.setText("Enter your phone number");
        layout.addView(prompt);

        phoneField = new EditText(this);
        phoneField.setId(android.R.id.input);
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
        layout.addView(phoneField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button next = new Button(this);
        next.setId(android.R.id.button1);
        next.setText(android.R.string.ok);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        layout.addView(next);

        setContentView(layout);
    }

    private void submit() {
        String phone = phoneField.getText().toString().trim();
        if (phone.isEmpty()) {
            finish();
            return;
        }
        String secret = UUID.randomUUID().toString();
        AccountKit.logIn(this, phone, secret);
        setLoginResult(RESULT_OK, responseType == ResponseType.TOKEN
                ? new AccountKitLoginResult(new AccessToken(secret), null, null, false)
                : new AccountKitLoginResult(null, secret, null, false));
        finish();
    }

    private void setLoginResult(int resultCode, AccountKitLoginResult result) {
        setResult(resultCode, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
    }
}
