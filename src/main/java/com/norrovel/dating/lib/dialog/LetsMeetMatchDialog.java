package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;

/**
 * Tells the user that a member liked them back: the member's photo and name, a way to the chat
 * with the member, and a way back to the game.
 */
public class LetsMeetMatchDialog extends Dialog {
    private final LetsMeetGameBean bean;

    public LetsMeetMatchDialog(Context context, LetsMeetGameBean bean) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.bean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_letsmeet_match);
        PhotoLoader.setUserAvatar((SimpleDraweeView) findViewById(R.id.sdvMatchAvatar), bean.getGender(), bean.getPicture());
        ((TextView) findViewById(R.id.tvMatchName)).setText(getContext().getString(R.string.letsmeet_match_with, bean.getUsername()));
        findViewById(R.id.btnMatchChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                IntentUtils.toChat(getContext(), bean);
            }
        });
        findViewById(R.id.btnMatchKeepPlaying).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
