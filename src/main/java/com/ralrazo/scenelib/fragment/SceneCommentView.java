/*
 * Builds and drives a scene's comment bar: a collapsed comment strip, an expanded text input, a
 * fast-comment bar, a login prompt, and a bottom panel that holds quick-comment ("kuaiping") tiles
 * and four pages of emoji. Keyboard visibility is inferred from size and layout callbacks
 * (onSizeChange, onLayoutChange) and fed into onKeyboardVisibilityChanged, which swaps the visible
 * bars. inputMode, replyId/replyName and fastMode are shared state read by the click handlers, the
 * adapters and sendComment. sendComment hands a locally built SceneComment to the completion
 * listener first, then uploads it through PostCommentTask and resets the input.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.CommonUtils;
import com.ralrazo.scenelib.common.ParseMsgUtil;
import com.ralrazo.scenelib.customeview.ResizeLayout;
import com.ralrazo.scenelib.model.SceneComment;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ProgressTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks, emoji page changes, text edits, ResizeLayout size changes and root layout
 * changes all at once. The constructor inflates the layout and calls initViews, so every view
 * field is non-null afterwards. mAppContext is cast to BaseSceneActivity whenever the soft
 * keyboard is shown or hidden.
 */
public class SceneCommentView implements View.OnClickListener, ViewPager.OnPageChangeListener, TextWatcher, ResizeLayout.OnSizeChange, View.OnLayoutChangeListener
{

    public View                        rootView;
    public Context                     mAppContext;

    public ImageButton                 emojiButton;
    public EditText                    commentEdit;
    public ViewPager                   emojiPager;
    public View                        kuaipingTab;
    public View                        emojiTab;
    public View                        vEmoji;
    public View                        vBottomEmotion;
    public GridView                    kuaipingGrid;

    public Button                      sendButton;
    public TextView                    textView;
    public View[]                      pageDots;

    public View                        flLogin;
    public Button                      btnLogin;

    public View                        rlFastComment;
    public View                        btnFastComment;
    public View                        llBar;                                       //评论输入框
    public View                        rlCommentBar;                                //评论条

    /**
     * Records which input the emoji button leads to next: in keyboard mode a click opens the emoji
     * panel, in emoji mode it brings the keyboard back. Several keyboard-close paths only act when
     * this is keyboard.
     */
    public InputMode                   inputMode = InputMode.keyboard;
    public OnCommentComplete           commentCompleteListener;
    public OnKeyBoardHidden            keyBoardHiddenListener;
    public OnLoginFinish               loginFinishListener;
    public View.OnClickListener        likeClickListener;

    public long                        replyId;                                     // 目前要回复的评论id
    public String                      replyName;                                   // 目前要回复的评论名
    public String                      sceneId;                                     // 场景id
    public String                      sceneKey;

    /**
     * When true, the whole root view is hidden 200 ms after the keyboard closes and made visible
     * again when the keyboard opens.
     */
    public boolean                     fixedBar  = false;
    /**
     * Set only by enableFastMode; in fast mode a tap on any emoji or quick-comment tile sends the
     * comment straight away.
     */
    public boolean                     fastMode  = false;                           //快评

    public StateListDrawable           emojiIcon;                                   // 表情
    public StateListDrawable           keyboardIcon;                                // 键盘

    /**
     * Both dimensions are read from display metrics at the end of initViews; until then they are
     * zero.
     */
    public int                         screenHeight;                                //屏幕高度
    public int                         screenWidth;

    public static enum InputMode
    {
        emoji,
        keyboard
    }

    /**
     * The layout is inflated with no parent, so the caller has to add getRootView() to its own
     * hierarchy.
     */
    public SceneCommentView(Context context)
    {
        this.mAppContext = context;
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.scene_fragment_comment_bar, null, false);
        initViews();
    }

    public boolean isBottomEmotionVisible()
    {
        return vBottomEmotion.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true when the point falls in a vertical band made of the emotion panel plus the tab
     * row, with 10 px of slack above it. Only the y coordinate is checked. A null point gives
     * false.
     */
    public boolean isTouchInCommentArea( Point point)
    {
        if (point != null)
        {
            // Example: screenHeight 1920, panel height 600, tab height 100 gives bandTop 1220 and
            // bandBottom 1820, so y values from 1210 to 1820 count as inside.
            int bandTop = screenHeight - vBottomEmotion.getHeight() - emojiTab.getHeight();
            int bandBottom = screenHeight - emojiTab.getHeight();
            if (point.y >= bandTop - 10 && point.y <= bandBottom) { return true; }
        }
        return false;
    }

    /**
     * 输入法是否是弹出状态
     */
    public final Boolean isInputMethodActive()
    {
        // Starts from true, so a null context, a missing InputMethodManager or any exception
        // reports the keyboard as active. hideKeyboard and switchToKeyboardInput therefore act in
        // those cases too.
        boolean isActive = true;
        try
        {
            if (mAppContext != null)
            {
                InputMethodManager imm = (InputMethodManager)mAppContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    isActive = imm.isActive(commentEdit);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isActive;
    }

    public final Boolean checkKeyboardActive()
    {
        return isInputMethodActive();
    }

    public boolean isFastModeEnabled() { return fastMode; }

    /**
     * 改为软件盘输入模式
     */
    public void switchToKeyboardInput()
    {
        // Hides the keyboard and emoji panel, then collapses the input back to the one-line
        // comment strip. When fixedBar is set the root view disappears 200 ms later.
        hideKeyboard();
        hideBottomEmotion();
        inputMode = InputMode.keyboard;
        emojiButton.setImageDrawable(emojiIcon);
        // 把评论输入框的焦点给去掉
        if (isInputMethodActive())
        {
            commentEdit.clearFocus();
        }
        rlCommentBar.setVisibility(View.VISIBLE);
        llBar.setVisibility(View.GONE);
        if (fixedBar)
        {
            rootView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    getCommentRoot(SceneCommentView.this).setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    /**
     * 显示软件盘输入
     */
    public final void showKeyboardInput()
    {
        // Hides the emoji panel without touching the collapsed strip; showSoftInput goes through
        // the host activity, so the context has to be a BaseSceneActivity.
        vBottomEmotion.setVisibility(View.GONE);
        emojiButton.setImageDrawable(emojiIcon);
        commentEdit.requestFocus();
        ((BaseSceneActivity)mAppContext).showSoftInput(commentEdit);
        inputMode = InputMode.keyboard;
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }

    /**
     * Caps the comment at 116 characters: over that the send button is disabled and textView shows
     * the overflow as a negative count. Example: 120 characters shows "-4"; 300 characters is 184
     * over, which is above 99, so only "-" shows. Empty text, or no sceneId set yet, disables
     * sending and hides the counter.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (s.length() > 0 && !TextUtils.isEmpty(sceneId))
        {
            if (s.length() > 116)
            {
                sendButton.setEnabled(false);
                if (s.length() - 116 > 99)
                {
                    textView.setText("-");
                }
                else
                {
                    textView.setText("-" + (s.length() - 116));
                }
                textView.setVisibility(View.VISIBLE);
            }
            else
            {
                sendButton.setEnabled(true);
                textView.setVisibility(View.GONE);
            }

        }
        else
        {
            textView.setVisibility(View.GONE);
            sendButton.setEnabled(false);
        }
    }
    /**
     * 显示回复.
     * 显示 "回复XXX:"， 请求焦点，并显示键盘
     */
    public void setReplyTarget( long commentId,  String name)
    {
        // Sets the reply target, clears any typed text and switches to the expanded input. The
        // keyboard is opened only if the emoji panel is hidden, so a user in the emoji panel stays
        // there.
        this.replyId = commentId;
        this.replyName = name;
        String hint = "回复" + name + ":";
        commentEdit.setHint(hint);
        commentEdit.setText("");
        commentEdit.requestFocus();
        rlCommentBar.setVisibility(View.GONE);
        llBar.setVisibility(View.VISIBLE);
        if (!isBottomEmotionVisible())
        {
            ((BaseSceneActivity)mAppContext).showSoftInput(commentEdit);
            inputMode = InputMode.keyboard;
            
        }
                
    }
    
    /**
     * Receives the keyboard state inferred by onSizeChange. Opening shows a fixed bar again and,
     * in keyboard mode, closes the emoji panel. Closing in keyboard mode may hide a fixed bar
     * after 200 ms, drops the reply target when the box is empty, and then calls
     * keyBoardHiddenListener. Closing in emoji mode only makes the root visible again if it was
     * gone.
     */
    public void onKeyboardVisibilityChanged(boolean opened)
    {
        if (opened)
        {
            if (fixedBar)
            {
                rootView.setVisibility(View.VISIBLE);
            }
            if (inputMode == InputMode.keyboard)
            {
                // 输入模式为键盘模式时
                hideBottomEmotion();
            }
            commentEdit.requestFocus();
        }
        else if (inputMode == InputMode.keyboard)
        {
            // 输入模式是键盘模式
            if (fixedBar)
            {
                rootView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCommentRoot(SceneCommentView.this).setVisibility(View.GONE);
                    }
                }, 200);
            }
            
            commentEdit.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                }
            }, 100);
            // 输入框没有内容时重置成非对某某评论模式
            if (TextUtils.isEmpty(commentEdit.getText()))
            {
                resetCommentInput();
            }
            // 调用后续的后续的隐藏键盘的处理者
            if (keyBoardHiddenListener != null)
            {
                keyBoardHiddenListener.onKeyBoardHidden();
            }
        }
        else if (rootView.getVisibility() == View.GONE)
        {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提示登陆
     */
    public final void promptLogin()
    {
        // Shows a "not logged in" toast and starts LoginSdk.login. A failed login does nothing. A
        // successful one puts the bars back to their starting state for the current mode, hides
        // the login layout and then calls loginFinishListener if one is set.
        ToastUtil.makeTextRes(mAppContext, R.string.scene_not_login_yet, Toast.LENGTH_LONG).show();
        LoginSdk.login(mAppContext, new LoginSdk.LoginCallBack()
        {

            @Override
            public void onLoginFail(int code)
            {

            }

            @Override
            public void onLoginSuccess( CurrentUserInfo userInfo, boolean hasAuthRealName)
            {
                // 登录成功，所有界面回归到初始
                if (isFastMode(SceneCommentView.this))
                {
                    getInputBar(SceneCommentView.this).setVisibility(View.GONE);
                    getCommentBar(SceneCommentView.this).setVisibility(View.GONE);
                    getFastCommentBar(SceneCommentView.this).setVisibility(View.VISIBLE);
                }
                else
                {
                    getCommentBar(SceneCommentView.this).setVisibility(View.VISIBLE);
                    getFastCommentBar(SceneCommentView.this).setVisibility(View.GONE);
                    getInputBar(SceneCommentView.this).setVisibility(View.GONE);
                }
                getLoginLayout(SceneCommentView.this).setVisibility(View.GONE);
                if (getLoginFinishListener(SceneCommentView.this) != null)
                {
                    getLoginFinishListener(SceneCommentView.this).onLoginFinish();
                }
            }
        });
    }

    /**
     * 重新检测是否登陆
     */
    public void refreshLoginState()
    {
        // The user counts as logged in only when the current user id is above zero and
        // LoginSdk.isAccountMismatch() returns true. Both branches hide flLogin. In fast mode the
        // collapsed strip stays hidden while the emoji panel is open, so the two never appear
        // together.
        if (LoginSdk.getCurrentUserId() > 0 && LoginSdk.isAccountMismatch())
        {
            flLogin.setVisibility(View.GONE);
            if (fastMode)
            { // 快评
                llBar.setVisibility(View.GONE);
                rlFastComment.setVisibility(View.GONE);
                if (vBottomEmotion.getVisibility() == View.VISIBLE)
                {
                    rlCommentBar.setVisibility(View.GONE);
                }
                else
                {
                    rlCommentBar.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                llBar.setVisibility(View.GONE);
                rlCommentBar.setVisibility(View.VISIBLE);
                rlFastComment.setVisibility(View.GONE);
            }
        }
        else
        {
            flLogin.setVisibility(View.GONE);
            llBar.setVisibility(View.GONE);
            rlCommentBar.setVisibility(View.VISIBLE);
            rlFastComment.setVisibility(View.GONE);
        }

    }

    /**
     * Nothing is sent without a network connection or when ParseMsgUtil yields an empty message.
     * The listener sees the comment, with id -1 and the local time, before the upload starts.
     * replyId is passed to PostCommentTask before it is reset to -1, so a reply keeps its target
     * through the upload. The nickname comes from LoginSdk.getSessionToken(); when that is empty
     * it becomes 游客 followed by the uid.
     */
    public final void sendComment()
    {
        if (!HttpToolKit.isNetworkAvailable(mAppContext))
        {
            ToastUtil.makeTextRes(mAppContext, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return;
        }
        Analytics.submitEvent(mAppContext, 180507);
        String msg = ParseMsgUtil.parseMessage(commentEdit.getText());
        if (TextUtils.isEmpty(msg)) { return; }

        if (replyId > 0)
        {
            msg = "@" + replyName + " " + msg;
        }

        SceneComment sceneComment = new SceneComment();
        sceneComment.id = -1;
        sceneComment.uid = LoginSdk.getCurrentUserId();
        sceneComment.nickname = LoginSdk.getSessionToken();
        if (TextUtils.isEmpty(sceneComment.nickname))
        {
            sceneComment.nickname = "游客"+sceneComment.uid;
        }
        sceneComment.create_time = System.currentTimeMillis();
        sceneComment.text = msg;
        if (commentCompleteListener != null)
        {
            commentCompleteListener.onCommentComplete(sceneComment);
        }
        hideBottomEmotion();
        if (fastMode)
        {
            rlFastComment.setVisibility(View.GONE);
        }
        inputMode = InputMode.keyboard;
        // 上传到服务器
        new PostCommentTask(sceneComment, sceneKey, sceneId, replyId).start2();
        commentEdit.setText("");
        commentEdit.setHint("写评论...");
        replyId = -1;
        rlCommentBar.setVisibility(View.VISIBLE);
        llBar.setVisibility(View.GONE);
    }


    public void setSceneInfo( String sceneId,  String sceneKey)
    {
        this.sceneId = sceneId;
        this.sceneKey = sceneKey;
    }

    /**
     * show 为 true 时展开评论输入并弹出软键盘，否则收起为普通输入栏
     */
    public void setShowComment(boolean show)
    {
        // true expands the input and opens the keyboard; false goes through switchToKeyboardInput,
        // which closes both keyboard and emoji panel and collapses to the strip.
        if (show)
        {
            rlCommentBar.setVisibility(View.VISIBLE);
            showKeyboardInput();
        }
        else
        {
            switchToKeyboardInput();
        }
    }

    public void setFixedBar(boolean fixed)
    {
        this.fixedBar = fixed;
    }

    public void setCommentCompleteListener( OnCommentComplete listener)
    {
        commentCompleteListener = listener;
    }
    
    public void setLikeClickListener( View.OnClickListener listener)
    {
        likeClickListener = listener;
    }

    /**
     * Hides the command layout and the fast-comment bar and leaves only the collapsed strip. No
     * method here sets fastMode back to false.
     */
    public void enableFastMode()
    {
        fastMode = true;
        rootView.findViewById(R.id.command_layout).setVisibility(View.GONE);
        llBar.setVisibility(View.GONE);
        rlFastComment.setVisibility(View.GONE);
        rlCommentBar.setVisibility(View.VISIBLE);
    }


    /**
     * A height drop of more than 50 px is taken as the keyboard opening. Any smaller change,
     * growth included, is reported as closed. Example: 1800 to 1000 is a drop of 800, so opened;
     * 1000 to 1800 gives -800, so closed.
     */
    @Override
    public void onSizeChange(int w, int h, int oldw, int oldh)
    {
        if (oldh - h > 50)
        {
            onKeyboardVisibilityChanged(true);
        }
        else
        {
            onKeyboardVisibilityChanged(false);
        }
    }

    /**
     * One handler serves every clickable child; the view id picks the action. Ids that are not
     * listed fall through to default and are ignored.
     */
    @Override
    public void onClick( View v)
    {

        switch (v.getId())
        {
        case R.id.scene_tab_kuaiping:
            kuaipingTab.setSelected(true);
            emojiTab.setSelected(false);
            kuaipingGrid.setVisibility(View.VISIBLE);
            vEmoji.setVisibility(View.GONE);
            break;
        case R.id.scene_tab_emoji:
            emojiTab.setSelected(true);
            kuaipingTab.setSelected(false);
            kuaipingGrid.setVisibility(View.GONE);
            vEmoji.setVisibility(View.VISIBLE);
            break;
        case R.id.btnEmoji:
            if (inputMode == InputMode.keyboard)
            {// 说明从键盘切换到表情模式
                switchToEmojiPanel();
            }
            else
            {
                showKeyboardInput();
            }
            break;
        case R.id.btnSend:
            sendComment();
            break;
        case R.id.btnLogin:
            promptLogin();
            break;
        case R.id.command_like:
            if (likeClickListener != null)
            {
                likeClickListener.onClick(v);
            }
            break;
        // Logged in and in fast mode, this opens the emoji panel and hides the strip. Logged in
        // otherwise, it opens the text input with the keyboard. Not logged in, it starts the login
        // flow.
        case R.id.command_command:
            if (LoginSdk.getCurrentUserId() > 0 && LoginSdk.isAccountMismatch())
            {
                if (fastMode)
                {
                    switchToEmojiPanel();
                    if (fastMode)
                    {
                        rlFastComment.setVisibility(View.GONE);
                    }
                    rlCommentBar.setVisibility(View.GONE);
                }
                else
                {
                    llBar.setVisibility(View.VISIBLE);
                    rlCommentBar.setVisibility(View.GONE);
                    commentEdit.requestFocus();
                    ((BaseSceneActivity)mAppContext).showSoftInput(commentEdit);
                    inputMode = InputMode.keyboard;

                }
            }
            else
            {
                promptLogin();
            }
            break;
        case R.id.fast_comment_btn:
            switchToEmojiPanel();
            if (fastMode)
            {
                rlFastComment.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 切换到表情模式
     */
    public final void switchToEmojiPanel()
    {
        // inputMode changes at once, but the panel, the keyboard icon and the bar swap happen in a
        // task posted 100 ms after hideKeyboard. A layout change in between already sees emoji
        // mode, so onLayoutChange leaves the bars alone.
        inputMode = InputMode.emoji;
        hideKeyboard();
        vBottomEmotion.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                getBottomEmotionView(SceneCommentView.this).setVisibility(View.VISIBLE);
                getEmojiButton(SceneCommentView.this).setImageDrawable(
                        getKeyboardIcon(SceneCommentView.this));
                // 切换键盘的图片
                getCommentBar(SceneCommentView.this).setVisibility(View.GONE);
                getInputBar(SceneCommentView.this).setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Compares the root's on-screen bottom with the value stored on the last call. In keyboard
     * mode, when the bottom was more than 100 px above the screen bottom and now sits exactly at
     * it, the keyboard is taken as closed and the expanded input goes back to the strip. Example:
     * screen 1920, last bottom 1100 (below 1820), current 1920, so it collapses. lastBottom is
     * updated on every call.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        int[] location = { 0, 0 };// 记此时输入框的位置
        v.getLocationOnScreen(location);
        int currentBottom = location[1] + v.getHeight();
        // lastBottom starts at 0, so the first layout with the bar already at the bottom also
        // passes this check.
        if (inputMode == InputMode.keyboard && lastBottom < ScreenUtil.getScreenHeight(mAppContext) - 100) { //键盘处于隐藏时
            if (currentBottom == ScreenUtil.getScreenHeight(mAppContext)) { // 输入框到达底部
                if (llBar.getVisibility() == View.VISIBLE) { // 显示着评论框
                    llBar.setVisibility(View.GONE); // 隐藏此评论框
                    rlCommentBar.setVisibility(View.VISIBLE);
                }
            }
        }
        lastBottom = currentBottom;

    }
    
    /**
     * Touching the edit box closes the emoji panel and sets keyboard mode. It returns false so
     * EditText still handles the touch and raises the keyboard.
     */
    public View.OnTouchListener editTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // 隐藏底部表情
            hideBottomEmotion();
            inputMode = InputMode.keyboard;
            return false;
        }
    };
    
    /**
     * Screen-space bottom of the root view from the last onLayoutChange; its only reader is that
     * method.
     */
    public int lastBottom = 0;

    /**
     * Backs one emoji page. Grid cell 6 is a delete key, and the emoji ids shift past it, so the
     * grid has one more cell than there are ids.
     */
    public class EmojiAdapter extends MyBaseAdapter
    {
        public String[] emojiIds;

        @Override
        public int getCount()
        {
            // A null emojiIds, which instantiateItem passes for page indexes outside 0 to 3, would
            // throw here.
            return emojiIds.length + 1;// 多加一个删除按钮
        }

        @Override
        public long getItemId( int position)
        {
            return position;
        }

        /**
         * Returns null for the delete cell, which the pager's click handler treats as backspace.
         * Example: position 7 maps to emojiIds[6], position 5 to emojiIds[5].
         */
        @Override
        public String getItem(int position)
        {
            if (position == 6)
            {
                return null;
            }
            if (position > 6)
            {
                position = position - 1;
            }
            return emojiIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = new ImageView(getAppContext(SceneCommentView.this));
            }
            // Cells take a third of the pager height less 10 px, giving three rows; a 310 px pager
            // makes 100 px cells. Before the pager is laid out its height is 0, so the minimum
            // goes negative.
            int h = (getEmojiPager(SceneCommentView.this).getHeight() - 10) / 3;
            convertView.setMinimumHeight(h);
            ImageView imgView = (ImageView)convertView;
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (position == 6)
            {
                imgView.setImageResource(R.drawable.scene_btn_delete);
                return convertView;
            }
            if (position > 6)
            {
                position = position - 1;
            }
            
            imgView.setImageDrawable(loadEmojiDrawable(SceneCommentView.this, emojiIds[position]));
            return convertView;
        }

        private EmojiAdapter(String[] emojiIds)
        {
            super();
            this.emojiIds = emojiIds;
        }

    }

    /**
     * Fills the quick-comment grid from two parallel string arrays: names pick an emoji image and
     * contents give the phrase shown and inserted. Both arrays load from resources when the
     * adapter is created.
     */
    public class KuaipingAdapter extends MyBaseAdapter
    {
        public final String kuaipingNames[] = getAppContext(SceneCommentView.this).getResources().getStringArray(R.array.kuaiping_emoji); // 快评标签的串

        public final String kuaipingContents[] = getAppContext(SceneCommentView.this).getResources().getStringArray(R.array.kuaiping_emoji_content);

        public int          itemSize;

        @Override
        public int getCount()
        {
            // Fixed at 9 tiles, so both resource arrays must hold at least nine entries or getItem
            // and getView go out of range.
            return 9;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public String getItem(int position)
        {
            return kuaipingNames[position];
        }

        public String getContent(int position)
        {
            return kuaipingContents[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv;
            if (convertView == null)
            {
                tv = new TextView(getAppContext(SceneCommentView.this));
                convertView = tv;
            }
            else
            {
                tv = (TextView)convertView;
            }

            // The emoji icon is a fifteenth of the screen width square, e.g. 72 px on a 1080 px
            // screen. Tile height follows the grid height as three rows less 20 px.
            itemSize = getScreenWidth(SceneCommentView.this) / 15;
            Drawable drawable = loadEmojiDrawable(SceneCommentView.this, kuaipingNames[position]);
            drawable.setBounds(0, 0, itemSize, itemSize);
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setText(kuaipingContents[position]);
            tv.setTextColor(getAppContext(SceneCommentView.this).getResources().getColor(R.color.scene_comment_text_color_fast));
            int h = (getKuaipingGrid(SceneCommentView.this).getHeight() - 20) / 3;
            convertView.setMinimumHeight(h);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(5, 0, 5, 0);
            tv.setTextSize(15);
            return convertView;
        }

    }

    /**
     * Inserts the tapped tile's emoji into the edit box. When the returned position is above zero
     * it also appends the tile's phrase and moves the cursor to its end. In fast mode the comment
     * is sent right after.
     */
    public AdapterView.OnItemClickListener kuaipingItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id)
        {
            KuaipingAdapter adapter = (KuaipingAdapter)parent.getAdapter();
            String emoji = adapter.getItem(position);
            Editable eb = getCommentEdit(SceneCommentView.this).getText();
            if (emoji != null)
            {
                int pos = ParseMsgUtil.getInstance(getAppContext(SceneCommentView.this)).insertEmoji(getCommentEdit(SceneCommentView.this), emoji, getAppContext(SceneCommentView.this));
                // A position of 0 or below skips the phrase and leaves the cursor where
                // insertEmoji put it.
                if (pos > 0)
                {
                    String text = adapter.getContent(position);
                    Editable appended = new SpannableStringBuilder(eb).append(text);
                    // At 200 or more characters the phrase is not added: a toast shows and the box
                    // text is set to eb, the Editable read before insertEmoji ran.
                    if (appended.length() >= 200)
                    {
                        ToastUtil.makeText(getAppContext(SceneCommentView.this), "评论不允许超过200个字!", Toast.LENGTH_LONG).show();
                        getCommentEdit(SceneCommentView.this).setText(eb);
                        return;
                    }
                    getCommentEdit(SceneCommentView.this).setText(appended);
                    getCommentEdit(SceneCommentView.this).setSelection(pos + text.length());
                }
            }

            if (isFastMode(SceneCommentView.this))
            {
                SceneCommentView.sendCommentFromView(SceneCommentView.this);
            }
        }
    };

    /**
     * Supplies four emoji pages, each a seven-column GridView built on demand, and handles taps on
     * every page.
     */
    public class EmojiPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener
    {

        private EmojiPagerAdapter()
        {
        }

        @Override
        public int getCount()
        {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }

        /**
         * Each call builds a new GridView and adapter; destroyItem removes the view, so only the
         * pages the ViewPager keeps are in memory. Page index picks one of four emoji string
         * arrays.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            GridView gv = new GridView(getAppContext(SceneCommentView.this));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gv.setNumColumns(7);
            String[] emojiIds = null;
            switch (position)
            {
            case 0:
                emojiIds = getAppContext(SceneCommentView.this).getResources().getStringArray(R.array.emoji_img_resource_page_1);
                break;
            case 1:
                emojiIds = getAppContext(SceneCommentView.this).getResources().getStringArray(R.array.emoji_img_resource_page_2);
                break;
            case 2:
                emojiIds = getAppContext(SceneCommentView.this).getResources().getStringArray(R.array.emoji_img_resource_page_3);
                break;
            case 3:
                emojiIds = getAppContext(SceneCommentView.this).getResources().getStringArray(R.array.emoji_img_resource_page_4);
                break;
            default:
                emojiIds = null;
                break;
            }
            EmojiAdapter adapter = new EmojiAdapter(emojiIds);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(this);
            container.addView(gv, lp);
            return gv;
        }

        /**
         * A tap on an emoji inserts it at the cursor; a tap on the delete cell removes one
         * character before the cursor. Fast mode sends after either action, delete included.
         */
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id)
        {
            EmojiAdapter adapter = (EmojiAdapter)((GridView)parent).getAdapter();
            String emoji = adapter.getItem(position);
            if (emoji != null)
            {
                ParseMsgUtil.getInstance(getAppContext(SceneCommentView.this)).insertEmoji(getCommentEdit(SceneCommentView.this), emoji, getAppContext(SceneCommentView.this));

            }
            else
            {
                // With the cursor at the start (index 0) nothing is deleted. Example: index 5
                // deletes the range 4 to 5 and moves the cursor to 4.
                int index = getCommentEdit(SceneCommentView.this).getSelectionStart();
                if (index > 0)
                {
                    getCommentEdit(SceneCommentView.this).setText(getCommentEdit(SceneCommentView.this).getText().delete(index - 1, index));
                    getCommentEdit(SceneCommentView.this).setSelection(index - 1);
                }
            }

            if (isFastMode(SceneCommentView.this))
            {
                SceneCommentView.sendCommentFromView(SceneCommentView.this); // 快评模式
            }
        }

    }

    /**
     * Clears the text, restores the default hint and drops the reply target, so the next send is a
     * plain comment.
     */
    public void resetCommentInput()
    {
        commentEdit.setText("");
        commentEdit.setHint("写评论...");
        replyId = -1;
        replyName = null;
    }

    /**
     * Loads emoji/emoji_<id>.png from assets and rescales it to a square. If the file cannot be
     * opened it returns null.
     */
    public final Drawable createEmojiDrawable(String emojiId)
    {
        // Width over 7 less width over 20, both integer division: a 1080 px screen gives 154 - 54
        // = 100 px.
        int size = (screenWidth / 7) - (screenWidth / 20);
        try
        {
            Drawable d = Drawable.createFromStream(mAppContext.getAssets().open("emoji/emoji_" + emojiId + ".png"), null);
            Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            d = new BitmapDrawable(mAppContext.getResources(), bitmap);
            return d;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public View getRootView()
    {
        return rootView;
    }

    /**
     * Uploads one comment in the background with the scene id and key captured when it was
     * created. The constructor is private, so only this view starts it.
     */
    public class PostCommentTask extends ProgressTask
    {

        public StringBuilder  responseBuilder;
        public SceneComment   comment;
        public long           replyId;                 //回复谁
        public final String   sceneKey;
        public final String   sceneId;

        /**
         * Returns 0 without calling the server when sceneId or sceneKey is empty. Otherwise
         * ScenePro.sendComment writes the reply body into responseBuilder, and the reply id is
         * sent only when it is above zero.
         */
        @Override
        public int doInBackground2()
        {
            if (TextUtils.isEmpty(sceneId) || TextUtils.isEmpty(sceneKey)) { return 0; }
            return ScenePro.getInstance().sendComment(getAppContext(SceneCommentView.this), sceneId, sceneKey, comment.text, replyId > 0 ? String.valueOf(replyId) : null,
                    LoginSdk.getCurrentUserId(), responseBuilder);
        }

        /**
         * Only result 0 is handled. If the JSON has msg_info, that text is shown. Otherwise the
         * server id is stored in the comment object the listener already received, and a success
         * toast is shown. Parse errors are only printed.
         */
        @Override
        public void onResult(int result)
        {
            if (result == 0)
            {
                try
                {
                    JSONObject responseJson = new JSONObject(responseBuilder.toString());
                    String msg = responseJson.optString("msg_info", null);
                    if (msg != null)
                    {
                        ToastUtil.makeText(getAppContext(SceneCommentView.this), msg, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        comment.id = responseJson.optLong("id");
                        ToastUtil.makeText(getAppContext(SceneCommentView.this), "评论成功!", Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * responseBuilder is null until this runs, so it has to run before doInBackground2 and
         * onResult.
         */
        @Override
        public void onPreExecute2()
        {
            responseBuilder = new StringBuilder();
        }

        @Override
        public void onProgress(int progress)
        {

        }

        private PostCommentTask(SceneComment comment, String sceneKey, String sceneId, long replyTo)
        {
            super();
            this.comment = comment;
            this.replyId = replyTo;
            this.sceneKey = sceneKey;
            this.sceneId = sceneId;
        }

    }

    /**
     * Does nothing when the panel is already hidden; otherwise it hides the panel and restores the
     * emoji icon on the toggle button.
     */
    public void hideBottomEmotion()
    {
        if (isBottomEmotionVisible())
        {
            vBottomEmotion.setVisibility(View.GONE);
            emojiButton.setImageDrawable(emojiIcon);
        }

    }

    public interface OnKeyBoardHidden
    {
        public void onKeyBoardHidden();
    }

    /**
     * When isInputMethodActive reports true (also its default on error), it hides the keyboard,
     * drops focus and collapses to the strip.
     */
    public void hideKeyboard()
    {
        if (checkKeyboardActive())
        {
            ((BaseSceneActivity)mAppContext).hideSoftInput();
            commentEdit.clearFocus();
            rlCommentBar.setVisibility(View.VISIBLE);
            llBar.setVisibility(View.GONE);
        }

    }

    public interface OnCommentComplete
    {
        public void onCommentComplete(SceneComment sceneComment);
    }
    public interface OnLoginFinish
    {
        public void onLoginFinish();
    }

    /**
     * Looks up every child view, sets up adapters, listeners and icons, and reads the screen size.
     * Every other method uses these fields, so this has to run first; the constructor calls it.
     */
    public final void initViews()
    {
        /**--------------------------表情框-----------------------------------------**/
        emojiButton = (ImageButton)rootView.findViewById(R.id.btnEmoji);
        commentEdit = (EditText)rootView.findViewById(R.id.etComment);
        emojiPager = (ViewPager)rootView.findViewById(R.id.emoji_pager);
        kuaipingTab = rootView.findViewById(R.id.scene_tab_kuaiping);
        kuaipingTab.setSelected(true);
        emojiTab = rootView.findViewById(R.id.scene_tab_emoji);
        vEmoji = rootView.findViewById(R.id.vEmoji);
        vBottomEmotion = rootView.findViewById(R.id.vBottomEmotion);
        kuaipingGrid = (GridView)rootView.findViewById(R.id.gvKuaiping);
        sendButton = (Button)rootView.findViewById(R.id.btnSend);
        textView = (TextView)rootView.findViewById(R.id.command_send_hint);
        pageDots = new View[4];
        pageDots[0] = rootView.findViewById(R.id.dot_1);
        pageDots[1] = rootView.findViewById(R.id.dot_2);
        pageDots[2] = rootView.findViewById(R.id.dot_3);
        pageDots[3] = rootView.findViewById(R.id.dot_4);

        /**---------------------未登录、已登录不同状态------------------------------**/
        flLogin = rootView.findViewById(R.id.flLogin);
        btnLogin = (Button)rootView.findViewById(R.id.btnLogin);

        /**---------------------快评-------------------------------**/
        rlFastComment = rootView.findViewById(R.id.fast_comment_bar);
        btnFastComment = rootView.findViewById(R.id.fast_comment_btn);
        btnFastComment.setOnClickListener(this);

        /**---------------------模式一------------------------------------------------**/
        // 评论输入条一
        llBar = rootView.findViewById(R.id.llBar);
        rlCommentBar = rootView.findViewById(R.id.comment_bar);
        rootView.findViewById(R.id.command_command).setOnClickListener(this);
        // 喜欢点赞
        rootView.findViewById(R.id.command_like).setOnClickListener(this);

        pageDots[0].setSelected(true);
        sendButton.setEnabled(false);
        textView.setVisibility(View.GONE);
        sendButton.setOnClickListener(this);
        kuaipingGrid.setAdapter(new KuaipingAdapter());



        Drawable drawable = mAppContext.getResources().getDrawable(R.drawable.scene_icon_emoji);
        emojiIcon = CommonUtils.createStateDrawable(mAppContext, drawable);
        drawable = mAppContext.getResources().getDrawable(R.drawable.scene_icon_keyboard);
        keyboardIcon = CommonUtils.createStateDrawable(mAppContext, drawable);

        emojiButton.setImageDrawable(emojiIcon);
        emojiButton.setOnClickListener(this);
        commentEdit.setOnTouchListener(editTouchListener);
        kuaipingTab.setOnClickListener(this);
        emojiTab.setOnClickListener(this);
        commentEdit.addTextChangedListener(this);
        btnLogin.setOnClickListener(this);
        kuaipingGrid.setOnItemClickListener(kuaipingItemClickListener);
        emojiPager.setAdapter(new EmojiPagerAdapter());
        emojiPager.setOnPageChangeListener(this);
        // These values are read later, when emoji drawables and quick-comment tiles are built at
        // draw time, not while the adapters above are being created.
        screenHeight = mAppContext.getResources().getDisplayMetrics().heightPixels;//获取屏幕高度
        screenWidth = mAppContext.getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度
        rootView.addOnLayoutChangeListener(this);
    }

    /**
     * The static accessors below give the anonymous and inner classes access to this view's fields
     * and methods.
     */
    public static EditText getCommentEdit(SceneCommentView view)
    {
        return view.commentEdit;
    }

    public static ViewPager getEmojiPager(SceneCommentView view)
    {
        return view.emojiPager;
    }

    public static Drawable loadEmojiDrawable(SceneCommentView view, String emojiId)
    {
        return view.createEmojiDrawable(emojiId);
    }

    public static int getScreenWidth(SceneCommentView view)
    {
        return view.screenWidth;
    }

    public static GridView getKuaipingGrid(SceneCommentView view)
    {
        return view.kuaipingGrid;
    }

    public static StateListDrawable getKeyboardIcon(SceneCommentView view)
    {
        return view.keyboardIcon;
    }
    
    public static View getCommentRoot(SceneCommentView view)
    {
        return view.rootView;
    }
    public static ImageButton getEmojiButton(SceneCommentView view)
    {
        return view.emojiButton;
    }
    public static View getBottomEmotionView(SceneCommentView view)
    {
        return view.vBottomEmotion;
    }

    public static View getInputBar(SceneCommentView view)
    {
        return view.llBar;
    }

    /**
     * Returns the mode it was passed, not the previous one.
     */
    public static InputMode setInputMode(SceneCommentView view, InputMode mode)
    {
        view.inputMode = mode;
        return mode;
    }

    public static OnLoginFinish getLoginFinishListener(SceneCommentView view)
    {
        return view.loginFinishListener;
    }

    public static View getLoginLayout(SceneCommentView view)
    {
        return view.flLogin;
    }

    public static View getFastCommentBar(SceneCommentView view)
    {
        return view.rlFastComment;
    }

    public static View getCommentBar(SceneCommentView view)
    {
        return view.rlCommentBar;
    }

    public static boolean isFastMode(SceneCommentView view)
    {
        return view.fastMode;
    }

    public static void sendCommentFromView(SceneCommentView view)
    {
        view.sendComment();
    }

    public static Context getAppContext(SceneCommentView view)
    {
        return view.mAppContext;
    }

    @Override
    public void onPageScrollStateChanged(int index)
    {

    }

    @Override
    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels)
    {

    }

    /**
     * Marks only the dot of the selected page. The loop bound of 4 matches both the four dots and
     * the four pager pages.
     */
    @Override
    public void onPageSelected(int position)
    {
        for (int i = 0; i < 4; i++)
        {
            if (i == position)
            {
                pageDots[i].setSelected(true);
            }
            else
            {
                pageDots[i].setSelected(false);
            }
        }
    }

    // 布局完成后自动点击评论按钮
    public void autoClickCommentOnLayout(boolean flag)
    {
        // With flag true, clicks the comment button 500 ms after its first layout. The listener
        // removes itself before posting, so the click happens once. With flag false nothing is
        // done.
        if (flag)
        {
            View.OnLayoutChangeListener listenerMain = new View.OnLayoutChangeListener()
            {

                @Override
                public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    v.removeOnLayoutChangeListener(this);
                    v.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            v.performClick();
                        }
                    }, 500);

                }

            };
            rootView.findViewById(R.id.command_command).addOnLayoutChangeListener(listenerMain);
        }
    }

    /**
     * Registers this view for size changes; without it onSizeChange never runs and the
     * keyboard-driven bar switching does not happen.
     */
    public void bindResizeLayout(ResizeLayout resizeLayout)
    {
        /**-----------------------处理键盘遮住评论----------------------------**/
        resizeLayout.setOnSizeChage(this);
    }
}
