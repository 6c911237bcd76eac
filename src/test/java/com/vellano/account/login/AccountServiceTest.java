package com.vellano.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dian91.account.R;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final String phone = "139" + (System.nanoTime() % 100000000L + 100000000L); // users live on in the stand-in

    @Before
    public void setUp() {
        standin.WebStandin.start();
        LoginConfig.init(app); // what LoginManager.init does at the app's start
    }

    @After
    public void tearDown() {
        LoginHandler.clearLoginState(app);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private void login(String password) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.input_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        login.findViewById(R.id.submit_login).performClick();
    }

    // 注册手机号、错误密码被拒、登录、改密码后用新密码登录、改昵称、上传头像
    @Test
    public void registerLoginChangePasswordNicknameAndAvatar() throws Exception {
        RegisterOrBindActivity reg = Robolectric.buildActivity(RegisterOrBindActivity.class,
                new Intent(app, RegisterOrBindActivity.class).putExtra("type", 0)).setup().get();
        ((EditText) reg.findViewById(R.id.input_user_name)).setText(phone);
        ((EditText) reg.findViewById(R.id.input_password)).setText("abc12345");
        ((EditText) reg.findViewById(R.id.input_check_code)).setText("1234");
        ((CheckBox) reg.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        reg.findViewById(R.id.bind_phone_number).performClick();
        waitFor(reg::isFinishing);
        assertTrue(LoginHelper.getUserId(app) > 0);
        LoginHandler.clearLoginState(app);

        login("wrong999");
        waitFor(() -> toast().equals("账号或密码错误"));
        assertFalse(LoginManager.getInstance().isUserLoggedIn());

        login("abc12345");
        waitFor(() -> LoginManager.getInstance().isUserLoggedIn());
        assertEquals(phone, LoginManager.getInstance().getCurrentUser().phoneNumber);

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.input_old_password)).setText("abc12345");
        ((EditText) change.findViewById(R.id.input_new_password)).setText("xyz98765");
        change.findViewById(R.id.submit_new_password).performClick();
        waitFor(change::isFinishing);
        LoginHandler.clearLoginState(app);
        login("xyz98765");
        waitFor(() -> LoginManager.getInstance().isUserLoggedIn());

        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Handler h = new Handler(Looper.getMainLooper());
        String[] face = new String[1];
        Thread t = new Thread(() -> {
            UserInfoHandler.updateNickname(act, h, "小明");
            face[0] = LoginManager.getInstance().uploadAvatar(app, h, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "png");
            UserInfoHandler.loadCurrentUserInfo(app);
        });
        t.start();
        waitFor(() -> !t.isAlive());
        assertEquals("小明", LoginManager.getInstance().getUserNickname());
        assertTrue(face[0].startsWith("https://api.example/account/HeadImg/"));
        assertEquals(face[0], LoginManager.getInstance().getCurrentUser().faceIcon);
    }
}
