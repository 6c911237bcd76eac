/*
 * Builds a centred alert with an optional title, message, negative, neutral and positive buttons,
 * plus extra views such as a close icon. inflateLayout must run first: it creates the views, hides
 * them all and wraps them in a Dialog 80% of the display wide; each setter then fills one view and
 * raises its flag. show3 either lays out and shows the Dialog, making flagged views visible and
 * supplying defaults, or passes this object to CommonAlertDialogActivity. That activity moves the
 * same views into a Dialog of its own through wrapDialog. Each button and each added view
 * dismisses the dialog after running its listener.
 */
package com.jalveDex.commonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonAlertDialog {
    /**
     * Read by show3 and passed to the activity so its opening and closing transitions are skipped.
     */
    public boolean animationDisabled = false;
    public Context context;
    public Dialog dialog;
    public FrameLayout bgLayout;
    public TextView titleView;
    public TextView messageView;
    public Button negativeButton;
    public Button neutralButton;
    public Button positiveButton;
    public Display display;
    public DialogInterface.OnKeyListener keyListener;
    public View contentView;
    /**
     * When true, show3 displays through CommonAlertDialogActivity instead of showing the Dialog
     * directly.
     */
    public boolean useActivity = false;
    /**
     * These flags are raised by the matching setters; layoutButtons reads them to decide which
     * views to show, and wrapDialog copies them to the new instance.
     */
    public boolean titleSet = false;
    public boolean messageSet = false;
    public boolean positiveSet = false;
    public boolean negativeSet = false;
    public boolean neutralSet = false;
    /**
     * -1 means setCancelable was never called, 0 means cancelable and 1 means not cancelable;
     * wrapDialog applies the same choice to its new Dialog and keeps the default for -1.
     */
    public int cancelable = -1;

    public CommonAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Resolves the string resource and delegates to the String overload, so an empty resource
     * string gets the default label.
     */
    public CommonAlertDialog setPositiveButton(int textId, final View.OnClickListener listener) {
        setPositiveButton(context.getString(textId), listener);
        return this;
    }

    /**
     * 设置指定的文本的对话框的确定按钮，并设置一个监听器被称为该按钮被点击。
     * 什么也不做并关闭对话框时的监听器为空
     */
    public CommonAlertDialog setPositiveButton(SpannableString textId, final View.OnClickListener listener) {
        positiveSet = true;
        // Only null selects the default label here, whereas the String overload tests for the
        // empty string.
        if (textId == null) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(textId);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                // The dialog is looked up at click time rather than captured, so after wrapDialog
                // replaces this instance's dialog, the button closes the new one.
                getDialogOf(CommonAlertDialog.this).dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setPositiveButton(String textId, final View.OnClickListener listener) {
        positiveSet = true;
        // An empty string gets the default label; any other value, null included, is passed
        // straight to setText.
        if ("".equals(textId)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(textId);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                getDialogOf(CommonAlertDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * 为true时通过CommonAlertDialogActivity显示对话框。
     */
    public CommonAlertDialog setUseActivity(boolean useActivity) {
        this.useActivity = useActivity;
        return this;
    }

    public CommonAlertDialog setTitle(int textId) {
        setTitle(context.getString(textId));
        return this;
    }

    public CommonAlertDialog setTitle(String html) {
        titleSet = true;
        // Empty text is replaced by a placeholder title.
        if ("".equals(html)) {
            titleView.setText("标题");
        } else {
            titleView.setText(html);
        }
        return this;
    }


    public void show3() {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // layoutButtons runs only on the direct path; on the activity path, the wrapping
        // instance's own show3 runs it.
        if (!useActivity) {
            layoutButtons();
            getDialog().show();
        } else {
            // Hands this very object to the activity, which rebuilds a Dialog around these same
            // views.
            CommonAlertDialogActivity.start(context, this, animationDisabled);
        }
    }

    /**
     * 添加右上角的关闭按钮。
     */
    public CommonAlertDialog addCloseButton(View.OnClickListener listener) {
        addView(createCloseIcon(context), listener);
        return this;
    }

    /**
     * 向背景布局添加子视图，点击后关闭对话框。
     */
    public CommonAlertDialog addView(View view, final View.OnClickListener listener) {
        bgLayout.addView(view);
        // The listener runs first and the dialog is dismissed afterwards, the same order the
        // buttons use.
        view.setOnClickListener((View.OnClickListener) v -> handleClick(listener, v));
        return this;
    }

    private void handleClick(View.OnClickListener listener, View view) {
        if (listener != null) listener.onClick(view);
        // getDialog() is read at click time, so a Dialog swapped in by wrapDialog is the one
        // dismissed.
        getDialog().dismiss();

    }

    /**
     * 实例化默认布局
     */
    public CommonAlertDialog inflateDefaultLayout() {
        inflateLayout(R.layout.cui_view_alertdialog);
        return this;
    }

    /**
     * 使用指定布局实例化
     */
    public CommonAlertDialog inflateLayout(int layoutResId) {

        //实例化布局和视图

        contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        bgLayout = (FrameLayout) contentView.findViewById(R.id.fLayout_bg);
        titleView = (TextView) contentView.findViewById(R.id.txt_title);
        // Every part starts hidden, and layoutButtons reveals only those whose setters ran, so
        // setters must be called after this method.
        titleView.setVisibility(View.GONE);
        messageView = (TextView) contentView.findViewById(R.id.txt_msg);
        // Lets a long message scroll inside its text view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setVisibility(View.GONE);
        negativeButton = (Button) contentView.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        neutralButton = (Button) contentView.findViewById(R.id.btn_neu);
        neutralButton.setVisibility(View.GONE);
        positiveButton = (Button) contentView.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        // 如果想添加按钮，请在inflateLayout（）之后执行。


        dialog = new Dialog(context, R.style.cui_AlertDialogStyle);
        dialog.setContentView(contentView);


        // The width is 80% of the display, truncated to int (for example 864 px on a 1080 px wide
        // display); the height wraps the content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8),  //宽度80%屏宽
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 用新的Dialog接管另一个实例的视图和状态。
     */
    public CommonAlertDialog wrapDialog(CommonAlertDialog half) {

        // The new Dialog uses this instance's context, which on the activity path is the activity
        // itself.
        dialog = new Dialog(context, R.style.cui_AlertDialogStyle);

        contentView = half.contentView;
        //必须先删除视图才能将其附加到新容器
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // A view can have only one parent, so the content is detached from the old Dialog's window
        // first; otherwise setContentView would throw.
        if (parent != null) {
            parent.removeView(contentView);
        }

        dialog.setContentView(contentView);

        // Reapplies the cancelable choice recorded on the source; -1 leaves the new Dialog's
        // default unchanged.
        if (half.cancelable == 0) {
            dialog.setCancelable(true);
        } else if (half.cancelable == 1) {
            dialog.setCancelable(false);
        }
        if (half.keyListener != null) {
            setOnKeyListener(half.keyListener);
        }
        bgLayout = half.bgLayout;
        titleView = half.titleView;
        messageView = half.messageView;
        negativeButton = half.negativeButton;
        neutralButton = half.neutralButton;
        positiveButton = half.positiveButton;
        titleSet = half.titleSet;
        messageSet = half.messageSet;
        positiveSet = half.positiveSet;
        negativeSet = half.negativeSet;
        neutralSet = half.neutralSet;

        // Points the source at the new Dialog, so click handlers that call getDialog on the source
        // dismiss this one.
        half.dialog = dialog;

        // The width is recomputed from this instance's display.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8),  //宽度80%屏宽
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public final View createCloseIcon(Context context) {
        final ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.statusBarHeight(50.0F), ScreenUtil.statusBarHeight(50.0F));
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.cui_close_dialog);
        // Set after setLayoutParams, but on the same params object the view holds, so the icon
        // still sits in the top-end corner.
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        return imageView;
    }


    public CommonAlertDialog disableAnimation() {
        this.animationDisabled = true;
        return this;
    }


    public final Dialog getDialog() {
        return dialog;
    }


    public TextView getMessageView() {
        return messageView;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public View getContentView() {
        return contentView;
    }

    public static Dialog getDialogOf(CommonAlertDialog alertDialog) {
        return alertDialog.getDialog();
    }

    /**
     * 设置对话框能否被取消。
     */
    public CommonAlertDialog setCancelable(boolean cancelable) {
        // Records the choice as 0 or 1 so wrapDialog can reapply it; the Dialog must already
        // exist.
        this.cancelable = cancelable ? 0 : 1;
        dialog.setCancelable(cancelable);
        return this;
    }

    public final void layoutButtons() {
        //默认
        if (!titleSet && !messageSet) {
            // With neither a title nor a message set, a default title is shown so the dialog is
            // not empty.
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if (titleSet) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (messageSet) {
            messageView.setVisibility(View.VISIBLE);
        }
        // Visible buttons are collected in the order negative, neutral, positive, so the corner
        // shapes below go to the first and last of them.
        List<Button> showButtons = new ArrayList<>();
        if (negativeSet) {
            negativeButton.setVisibility(View.VISIBLE);
            showButtons.add(negativeButton);
        }
        if (neutralSet) {
            neutralButton.setVisibility(View.VISIBLE);
            showButtons.add(neutralButton);
        }
        if (positiveSet) {
            positiveButton.setVisibility(View.VISIBLE);
            showButtons.add(positiveButton);
        }

        // count is taken before the fallback below, so it stays 0 when no button was set.
        int count = showButtons.size();
        if (count == 0) {
            // With no button set, a positive button with the default label is added; clicking it
            // only dismisses.
            setPositiveButton("确定", null);
            positiveButton.setVisibility(View.VISIBLE);
            showButtons.add(positiveButton);
        }

        // With negative and positive set, count is 2, so the negative gets the left-bottom shape
        // and the positive the right-bottom one. With all three set, case 3 gives the neutral the
        // left-bottom shape and falls through to style the outer two. Case 0 styles the fallback
        // positive button.
        switch (count) {
            case 3:
                showButtons.get(1).setBackgroundResource(R.drawable.cui_shape_corner_left_bottom);
            case 2:
                showButtons.get(0).setBackgroundResource(R.drawable.cui_shape_corner_left_bottom);
                showButtons.get(count - 1).setBackgroundResource(R.drawable.cui_shape_corner_right_bottom);
                break;
            case 1:
            case 0:
                showButtons.get(0).setBackgroundResource(R.drawable.cui_shape_corner_bottom);
                break;
        }
    }

    /**
     * 设置将被显示在对话框的消息。
     */
    public CommonAlertDialog setMessage(int textId) {
        setMessage(context.getString(textId));
        return this;
    }

    /**
     * 设置该消息以在对话框中显示。
     */
    public CommonAlertDialog setMessage(CharSequence html) {
        messageSet = true;
        // Null gets placeholder text here, whereas the String overload tests for the empty string.
        if (html == null) {
            messageView.setText("内容");
        } else {
            messageView.setText(html);
        }
        return this;
    }

    public CommonAlertDialog setMessage(String html) {
        messageSet = true;
        if ("".equals(html)) {
            messageView.setText("内容");
        } else {
            messageView.setText(html);
        }
        return this;
    }

    public CommonAlertDialog alignMessageLeft() {
        // Does nothing if no layout has been inflated yet.
        if (messageView != null)
            messageView.setGravity(Gravity.LEFT);
        return this;
    }

    public CommonAlertDialog setNegativeButton(int textId, final View.OnClickListener listener) {
        setNegativeButton(context.getString(textId), listener);
        return this;
    }

    /**
     * 设置指定的文本的对话框的取消按钮，并设置一个监听器被称为该按钮被点击。
     * 什么也不做并关闭对话框时的监听器为空。
     */
    public CommonAlertDialog setNegativeButton(String TextId, final View.OnClickListener listener) {
        negativeSet = true;
        // Empty text gets the default cancel label.
        if ("".equals(TextId)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(TextId);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                getDialogOf(CommonAlertDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * 设置指定的文本的对话框中性按钮，并设置一个监听器被称为该按钮被点击。
     * 什么也不做并关闭对话框时的监听器为空。
     */
    public CommonAlertDialog setNeutralButton(int textId, final View.OnClickListener listener) {
        setNeutralButton(context.getString(textId), listener);
        return this;
    }

    public CommonAlertDialog setNeutralButton(String textId, final View.OnClickListener listener) {
        neutralSet = true;
        if ("".equals(textId)) {
            neutralButton.setText("跳过");
        } else {
            neutralButton.setText(textId);
        }
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                getDialogOf(CommonAlertDialog.this).dismiss();
            }
        });
        return this;
    }

    /**
     * 设置对话框关闭时的回调。
     */
    public CommonAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Replaces any dismiss listener set earlier; the activity path uses this to finish the
        // activity when the dialog closes.
        this.dialog.setOnDismissListener(listener);
        return this;
    }

    public CommonAlertDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        // Stored so wrapDialog can reapply it to the new Dialog.
        this.keyListener = onKeyListener;
        this.dialog.setOnKeyListener(this.keyListener);
        return this;
    }

}
