/*
 * Builds a WebView in code and fills it with one of two string resources as plain text, chosen by
 * the arguments.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;

/**
 * Settings page 274: the terms of service (argument extra_target_page 272) or else the privacy policy.
 */
public class WebViewFragment extends BaseFragment {

    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // Missing arguments and any other value fall to the privacy policy; a missing key reads as
        // 0 through getInt. Only 272 gives the terms.
        boolean terms = getArguments() != null && getArguments().getInt("extra_target_page") == 272;
        // The text is loaded as text/plain in UTF-8 with a null base URL, so markup inside it is
        // not rendered.
        webView.loadDataWithBaseURL(null, getString(terms ? R.string.terms_of_service_text : R.string.privacy_policy_text),
                "text/plain", "utf-8", null);
        return webView;
    }
}
