package com.norrovel.dating.lib.bean;

import androidx.fragment.app.Fragment;

/**
 * A tab: its title resource and the fragment shown under it.
 */
public class SubTabBean {
    /**
     * A string resource id, not the text itself.
     */
    public int title;
    public Fragment pageFragment;

    public SubTabBean(int title, Fragment pageFragment) {
        this.title = title;
        this.pageFragment = pageFragment;
    }
}
