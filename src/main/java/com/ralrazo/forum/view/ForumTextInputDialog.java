/*
 * Shows a full-width input dialog anchored to the bottom of the screen, with a length-capped text
 * field, a "typed/max" counter and a send button that is enabled only while the field has text.
 * The constructor calls create(), so the views exist before show() and setText can be called
 * first. A watcher refreshes the counter and send button after each edit. A send click passes the
 * trimmed text to the registered OnSendTextListener and leaves closing the dialog to that
 * listener.
 */
package com.ralrazo.forum.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.forum.helper.PublishHelper;
import com.jalveDex.util.EditTextHelper;

import java.util.Locale;

public class ForumTextInputDialog extends Dialog {
    public final int maxLength;
    public EditText input;
    public TextView countView, sendView;
    public OnSendTextListener sendListener;

    public ForumTextInputDialog(@NonNull Context context) {
        // Without a given limit the field accepts 100 characters.
        this(context, 100);
    }
    public ForumTextInputDialog(@NonNull Context context, int maxLength) {
        super(context, R.style.input_dialog);
        this.maxLength = maxLength;
        // Forces onCreate to run now, so input, countView and sendView are set before any caller
        // uses them.
        create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forum_text_input);
        configureWindow();
        input = (EditText) findViewById(R.id.et_input);
        EditTextHelper.setMaxLength(input, maxLength);
        countView = (TextView) findViewById(R.id.tv_text_count);
        sendView = (TextView) findViewById(R.id.tv_sender);
        bindListeners();
        // The watcher only reacts to later edits, so the counter and send button are set once here
        // for the starting empty text.
        refreshCount();
        refreshSend();
    }

    public final void configureWindow(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }
    public final void bindListeners() {
        input.addTextChangedListener(new InputTextWatcher());
        sendView.setOnClickListener(this::onSendClicked);
    }

    public void setSendListener(OnSendTextListener sendListener) {
        this.sendListener = sendListener;
    }

    private void onSendClicked(View view) {
        final OnSendTextListener listener = sendListener;
        if (listener != null) {
            // The listener gets the text after PublishHelper.trimContent, while getText returns it
            // untrimmed.
            final String text = PublishHelper.trimContent(input.getText().toString());
            listener.onSend(text);
        }
    }
    public String getText() {
        return input.getText().toString();
    }

    public void setText(String text) {
        input.setText(text);
        // Puts the cursor at the end of the restored text.
        input.setSelection(input.length());
    }


    public final void refreshSend() {
        String text = input.getText().toString();
        // Checks the untrimmed text, so any character, including a space, enables send.
        sendView.setEnabled(!TextUtils.isEmpty(text));
    }

    public final void refreshCount() {
        int textCount = input.getText().length();
        // Shows the current length over the limit, e.g. "12/100".
        countView.setText(String.format(Locale.getDefault(), "%d/%d", textCount, maxLength));
    }

    public interface OnSendTextListener {
        void onSend(String text);
    }

    public class InputTextWatcher implements TextWatcher {
        private InputTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshCount();
            refreshSend();
        }
    }

}
