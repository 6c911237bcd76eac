package com.vellano.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dian91.account.R;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.Module.OtherUserInfoLoader;
import com.ralrazo.UI.LooperWait;
import com.ralrazo.forum.card.ProcessUserViewHelper;
import com.ralrazo.scenelib.customeview.CircleImageView;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.crop.CropActivity;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;
import com.vellano.account.login.process.LoginService;

import java.io.File;
import java.io.FileOutputStream;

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


    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private void login(String password) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(login.isFinishing());
        for (int id : new int[]{R.id.input_user_name, R.id.input_password, R.id.user_agreement_checkbox, R.id.submit_login, R.id.login_qq})
            assertTrue(login.findViewById(id).getHeight() > 0); // every field of the login screen gets room to show
        assertEquals("手机号", ((EditText) login.findViewById(R.id.input_user_name)).getHint().toString());
        ((EditText) login.findViewById(R.id.input_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        login.findViewById(R.id.submit_login).performClick();
    }

    // 论坛卡片的作者名由账号服务的 GetUserInfo 给出，未登录时也一样
    @Test
    public void aForumCardShowsItsAuthorsNameFromTheAccountService() throws Exception {
        TextView name = new TextView(app);
        // the loader is shared by every test: a load of 501 that an earlier test's ended looper never answered is dropped
        OtherUserInfoLoader.getInstance(app).clearLoad(501);
        new ProcessUserViewHelper(new CircleImageView(app), name).bind(501, 501);
        LooperWait.until(() -> name.getText().toString().equals("雨天小记"));
    }

    // 注册手机号、错误密码被拒、登录、改密码后用新密码登录、改昵称、上传头像
    @Test
    public void registerLoginChangePasswordNicknameAndAvatar() throws Exception {
        RegisterOrBindActivity reg = Robolectric.buildActivity(RegisterOrBindActivity.class,
                new Intent(app, RegisterOrBindActivity.class).putExtra("type", 0)).setup().get();
        // the fields say what they take, and the send-code button shows its word before any countdown
        assertEquals("手机号", ((EditText) reg.findViewById(R.id.input_user_name)).getHint().toString());
        assertEquals("获取验证码", ((android.widget.TextView) reg.findViewById(R.id.send_check_code)).getText().toString());
        ((EditText) reg.findViewById(R.id.input_user_name)).setText(phone);
        ((EditText) reg.findViewById(R.id.input_password)).setText("abc12345");
        ((EditText) reg.findViewById(R.id.input_check_code)).setText("1234");
        ((CheckBox) reg.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        reg.findViewById(R.id.bind_phone_number).performClick();
        LooperWait.until(reg::isFinishing);
        assertTrue(LoginHelper.getUserId(app) > 0);
        // the new account is signed in from the stored token, and its profile page saves a nickname
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        LooperWait.until(() -> LoginManager.getInstance().isUserLoggedIn());
        assertEquals("昵称", ((EditText) profile.findViewById(R.id.user_name)).getHint().toString());
        ((EditText) profile.findViewById(R.id.user_name)).setText("新用户");
        profile.findViewById(R.id.enter_po).performClick();
        LooperWait.until(profile::isFinishing);
        assertEquals("新用户", LoginManager.getInstance().getUserNickname());
        assertEquals(phone, LoginManager.getInstance().getCurrentUser().phoneNumber);
        LoginHandler.clearLoginState(app);

        login("wrong999");
        LooperWait.until(() -> toast().equals("账号或密码错误"));
        assertFalse(LoginManager.getInstance().isUserLoggedIn());

        login("abc12345");
        LooperWait.until(() -> LoginManager.getInstance().isUserLoggedIn());
        assertEquals(phone, LoginManager.getInstance().getCurrentUser().phoneNumber);
        assertEquals(phone, Robolectric.setupService(LoginService.class).binder.getPhone()); // the login service gives the phone

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertEquals("旧密码", ((EditText) change.findViewById(R.id.input_old_password)).getHint().toString());
        ((EditText) change.findViewById(R.id.input_old_password)).setText("abc12345");
        ((EditText) change.findViewById(R.id.input_new_password)).setText("xyz98765");
        change.findViewById(R.id.submit_new_password).performClick();
        LooperWait.until(change::isFinishing);
        LoginHandler.clearLoginState(app);
        login("xyz98765");
        LooperWait.until(() -> LoginManager.getInstance().isUserLoggedIn());

        File picked = new File(app.getCacheDir(), "picked.png"); // the image picked for the avatar
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent(app, CropActivity.class).putExtra("CUSTOM_URI", Uri.fromFile(picked))).setup().visible().get();
        crop.findViewById(R.id.top_pannel_confirm).performClick();
        assertTrue(new File(LoginSdk.getCustomAvatarPath()).exists());

        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Handler h = new Handler(Looper.getMainLooper());
        String[] face = new String[1];
        Thread t = new Thread(() -> {
            UserInfoHandler.updateNickname(act, h, "小明");
            face[0] = LoginSdk.uploadAvatar(act, h); // what the personal page does with the crop
        });
        t.start();
        LooperWait.until(() -> !t.isAlive());
        assertEquals("小明", LoginManager.getInstance().getUserNickname());
        assertTrue(face[0].startsWith("https://api.example/account/HeadImg/"));
        assertEquals(face[0], LoginManager.getInstance().getCurrentUser().faceIcon);

        // 退出登录得到成功的回答，之后登录服务报告未登录，个人页保存时要求先登录
        boolean[] out = new boolean[1];
        new Thread(() -> LoginSdk.logoutWithCallback(act, ok -> out[0] = ok)).start();
        LooperWait.until(() -> out[0]);
        assertFalse(Robolectric.setupService(LoginService.class).binder.isLoggedIn());
        Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.enter_po).performClick();
        LooperWait.until(() -> toast().equals("请先登录"));
    }
}
