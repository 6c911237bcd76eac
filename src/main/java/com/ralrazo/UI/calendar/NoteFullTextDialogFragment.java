/*
 * Shows a note's full text in a frameless dialog with a close button. newInstance stores the text
 * in the fragment arguments, onCreate reads it back into content, and onViewCreated puts it into
 * the tvContent view. Because the text comes from the arguments, it is still there when the
 * fragment is recreated from them.
 */
package com.ralrazo.UI.calendar;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class NoteFullTextDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Use this instead of the constructor, so the text is stored under the content key that
     * onCreate reads.
     */
    public static NoteFullTextDialogFragment newInstance(String content) {
        NoteFullTextDialogFragment noteFullTextDialogFragment = new NoteFullTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        noteFullTextDialogFragment.setArguments(bundle);
        return noteFullTextDialogFragment;
    }

    public String content;
    public TextView contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        if (getArguments() != null) {
            content = getArguments().getString("content");
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateDialog and replaces its black window background with a fully
        // transparent one.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return inflater.inflate(R.layout.hl_note_full_text, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.tvContent);
        contentView.setText(content);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses without throwing even if the state has already been saved, though in that case
        // the dismissal may be lost.
        dismissAllowingStateLoss();
    }
}
