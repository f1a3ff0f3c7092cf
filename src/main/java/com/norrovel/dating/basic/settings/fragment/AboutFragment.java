/*
 * Shows the settings about page. A tap on either link asks the listener to switch from this page
 * to the text page, passing the tapped view's tag as extra_target_page.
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
 * Settings page 261: the app's name and the links to its terms (272) and privacy policy (273),
 * which open the text page 274.
 */
public class AboutFragment extends BaseFragment {

    private OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @OnClickEvent(ids = {"tvAboutTerms", "tvAboutPrivacy"})
    public void onTextClick(View view) {
        Bundle bundle = new Bundle();
        // The tag must be a string of digits, or the cast or the parse throws.
        bundle.putInt("extra_target_page", Integer.parseInt((String) view.getTag()));
        // setListener must have been called before any tap, since mListener is used unchecked.
        mListener.onPageChange(261, 274, bundle);
    }
}
