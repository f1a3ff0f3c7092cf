package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

/**
 * Tells the user that a member of the game liked them back: the match dialog, with the way to the
 * chat with the member.
 */
public class LetsMeetMatchDialog extends LetsMeetMatchDialogLeo {

    public LetsMeetMatchDialog(Context context, LetsMeetGameBean bean) {
        // Always shows the chat button; LetsMeetMatchDialogLeo takes canChat to hide it.
        super(context, bean, true);
    }
}
