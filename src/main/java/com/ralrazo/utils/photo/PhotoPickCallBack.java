/*
 * Receives the picked image paths, or onCancel on cancel or failure.
 */
package com.ralrazo.utils.photo;

import android.support.annotation.NonNull;

import java.util.List;

public interface PhotoPickCallBack {

    void onPicked(@NonNull List<String> urls);

    void onCancel();

}
