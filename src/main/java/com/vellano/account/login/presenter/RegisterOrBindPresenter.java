/*
 * Presenter for the phone register-or-bind screen, handing each request to UserInfoHandler or
 * LoginHandler. Most methods run their work on ThreadUtil's cached pool and pass the caller's UI
 * Handler along, so the handler layer decides how results reach the screen. checkAccountExists is
 * the exception: it runs on the calling thread and reports straight to the view. submitBinding
 * casts the view to Activity, so the view given to the constructor must be an Activity for that
 * path to work.
 */
package com.vellano.account.login.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.UserInfoHandler;
import com.vellano.account.login.viewInterface.IRegisterOrBindActivity;
import com.dalneno.sdk.common.ThreadUtil;
import com.dalneno.sdk.okhttp.HttpConnectionResponse;

public class RegisterOrBindPresenter {

    /**
     * Shared by every callback below; submitBinding also casts it to Activity to get a Context and
     * to finish the screen.
     */
    public IRegisterOrBindActivity view;

    public RegisterOrBindPresenter(IRegisterOrBindActivity view) {
        super();
        this.view = view;
    }

    /**
     * Runs UserInfoHandler.bindPhone off the calling thread; any result is delivered by bindPhone
     * through uiHandler, not by this presenter.
     */
    public void register(final Activity activity, final Handler uiHandler, final String tel, final String code) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                UserInfoHandler.bindPhone(activity, uiHandler, tel, code);
            }
        });
    }

    /**
     * Runs on the caller's thread, and the view callbacks are invoked on that same thread.
     */
    public void checkAccountExists(Context context, String account) {
        try {
            HttpConnectionResponse data = UserInfoHandler.sendValidateCode(context, account);
            if (!data.isSuccess()) {
                view.showError(data.getDecodedMessage());
            } else
                view.onAccountChecked(account, true);
        } catch (Exception e) {
            // Exceptions, including a null response, are only printed, so the view gets neither
            // showError nor onAccountChecked.
            e.printStackTrace();
        }
    }

    /**
     * Same call as bindAccount except the final flag passed to registerByPhone is true here and
     * false there.
     */
    public void registerWithCode(final Activity activity, final Handler uiHanlder, final String tel, final String code, final String reference) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                UserInfoHandler.registerByPhone(activity, uiHanlder, tel, code, reference, true);
            }
        });
    }

    public void bindAccount(final Activity activity, final Handler uiHandler, final String tel, final String code, final String reference) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                UserInfoHandler.registerByPhone(activity, uiHandler, tel, code, reference, false);
            }
        });
    }


    public void submitBinding(final Handler uiHandler, final String tel, final String code, final String reference) {

        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the view is not an Activity this cast throws, and the catch below reports
                    // onSubmitFailed instead.
                    final Context applicationContext = (Activity.class.cast(view)).getApplicationContext();

                    final HttpConnectionResponse data = UserInfoHandler.registerWithToken(applicationContext, tel, code, reference);
                    // Posted to the UI handler because the Toast and finish() below must run on
                    // the main thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!data.isSuccess()) {
                                view.onSubmitFailed();
                                Toast.makeText(applicationContext, data.getDecodedMessage() + " resultCode =  " + data.getResultCode(), Toast.LENGTH_LONG).show();
                            } else {
                                // On success the screen closes itself; no success callback is sent
                                // to the view.
                                Activity.class.cast(view).finish();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike onSubmitFailed on the success-check path, this call is made on the
                    // worker thread.
                    view.onSubmitFailed();
                }
            }
        });
    }

    /**
     * Forwards the dialog so LoginHandler.loginWithPhone can manage it; the work runs on the
     * cached pool.
     */
    public void loginAfterRegister(final Activity activity, final Handler handler, final ProgressDialog dialog, final String tel, final String code, final String uname) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                LoginHandler.loginWithPhone(activity, handler, dialog, tel, code, uname);
            }
        });
    }


}
