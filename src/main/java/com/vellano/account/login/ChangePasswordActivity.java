/*
 * Lets the user change the account password. The submit button reads the old and new password
 * fields and checks each with LoginHelper.isValidPassword. The first invalid one is reported in a
 * long toast. When both pass, they go to UserInfoHandler.changePassword with a freshly created
 * Handler, and the back button simply finishes the screen.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;
import com.vellano.account.login.util.StatusBarUtil;
import com.dian91.account.R;

public class ChangePasswordActivity extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        StatusBarUtil.applyStatusBar(this);
        // Declared final so the click listener below can read the fields when it fires.
        final EditText oldPasswordInput = (EditText) findViewById(R.id.input_old_password);
        final EditText newPasswordInput = (EditText) findViewById(R.id.input_new_password);
        findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit_new_password).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String oldPass = oldPasswordInput.getText().toString();
                String newPass = newPasswordInput.getText().toString();
                
                // The old password is checked first. If both are invalid, only the old password's
                // error is shown.
                if (!LoginHelper.isValidPassword(oldPass)) {
                    Toast.makeText(ChangePasswordActivity.this, LoginHelper.getPasswordErrorMessage(oldPass), Toast.LENGTH_LONG).show();
                    return;
                } else if (!LoginHelper.isValidPassword(newPass)) {
                    Toast.makeText(ChangePasswordActivity.this, LoginHelper.getPasswordErrorMessage(newPass), Toast.LENGTH_LONG).show();
                    return;
                }
                
                // Created inside the click callback, which runs on the main thread, so the Handler
                // is bound to the main looper.
                Handler mHandler = new Handler();
                UserInfoHandler.changePassword(ChangePasswordActivity.this, mHandler, oldPass, newPass);
            }
        });
    }
}
