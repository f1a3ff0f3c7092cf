/*
 * Passes a tap on any of the seven option rows to the listener as a change from page 257 to the
 * page id held in that row's tag.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Page "SettingsOptions" (257): the list of settings pages; each row opens the page of its tag.
 */
public class OptionsFragment extends BaseFragment {

    private OnPageChangeListener mListener;

    /**
     * Must be set before any row is tapped, since onOptionClick calls it without a null check.
     */
    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_options, container, false);
    }

    @OnClickEvent(ids = {"tvOptionNotification", "tvOptionPrivacy", "tvOptionBlocked", "tvOptionAccount",
            "tvOptionConnections", "tvOptionAbout", "tvOptionFaq"})
    public void onOptionClick(View view) {
        // Each tag must be a String of digits; for example, "258" opens page 258. Any other tag
        // type or text throws here.
        mListener.onPageChange(257, Integer.parseInt((String) view.getTag()));
    }
}
