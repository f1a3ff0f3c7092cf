/*
 * The whole dialog is built in the constructor from the matched user: a message containing their
 * username, an avatar chosen from gender and picture, a chat button and a close button. canChat
 * only shows or hides the chat button, and its listener is attached either way.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;

/**
 * "It's a match": the member both users liked, with a button to chat with them (when canChat)
 * and one to go on.
 */
public class LetsMeetMatchDialogLeo extends Dialog {

    public LetsMeetMatchDialogLeo(final Context context, final UserProfileItemBean matched, boolean canChat) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_match);
        ((TextView) findViewById(R.id.lib_match_msg)).setText(context.getString(R.string.lib_match_msg, matched.getUsername()));
        PhotoLoader.setUserAvatar((SimpleDraweeView) findViewById(R.id.lib_match_avatar), matched.getGender(), matched.getPicture());
        // The chat listener captures matched, so the same bean that fills the dialog is the one
        // handed to IntentUtils.toChat.
        View chat = findViewById(R.id.lib_match_chat);
        chat.setVisibility(canChat ? View.VISIBLE : View.GONE);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                IntentUtils.toChat(context, matched);
            }
        });
        findViewById(R.id.lib_match_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
