/*
 * Glide target for downloaded files that deletes each delivered file as soon as it is ready; a
 * null file is ignored and the result of the delete is not checked.
 */
package com.ralrazo.utils.image;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class DeleteFileTarget extends SimpleTarget<File> {
    @Override
    public void onResourceReady(File resource,
                                Transition<? super File> glideAnimation) {
        if(resource!=null){
            resource.delete();
        }
    }
}
