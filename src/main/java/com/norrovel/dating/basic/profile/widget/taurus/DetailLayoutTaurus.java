package com.norrovel.dating.basic.profile.widget.taurus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * A profile's details. A variant gives its layout ({@link #getLayoutView}), which holds the rows
 * bound here, and what it shows of the details ({@link #showLifeStyle}).
 */
public abstract class DetailLayoutTaurus extends LinearLayout {

    protected Context mContext;
    protected MustacheManager mMustacheManager = MustacheManager.getInstance();
    /** The details are the signed-in user's own: they may be edited. */
    protected boolean isOwnProfile;
    @BindViewById
    protected View lnlLivingWith;
    @BindViewById
    protected View lnlPositiveFor;
    @BindViewById
    protected View lnlViruses;
    @BindViewById
    protected View ivViruse;
    @BindViewById
    protected View tvEdit;
    @BindViewById
    protected View ivEditDetails;

    public DetailLayoutTaurus(Context context) {
        this(context, null);
    }

    public DetailLayoutTaurus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailLayoutTaurus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(VERTICAL);
        // Called from this constructor, before a subclass's own field initializers run.
        // getLayoutView must not rely on them.
        View view = getLayoutView();
        addView(view);
        // Binds the fields from the new view. initUI reads tvEdit right after, so this must come
        // first.
        MasonViewUtils.getInstance(context).inject(this, view);
        // isOwnProfile is still false here, so editing stays hidden until setDetail says
        // otherwise.
        initUI();
    }

    protected abstract View getLayoutView();

    public void initUI() {
        tvEdit.setVisibility(isOwnProfile ? VISIBLE : GONE);
    }

    /**
     * Shows the details of a profile; ownProfile when they are the signed-in user's.
     */
    public void setDetail(UserProfileDetailBean detail, boolean ownProfile) {
        // The flag is set before initUI, so the edit control follows it.
        isOwnProfile = ownProfile;
        initUI();
        // With null details only the edit control is updated, and the rows keep what they showed.
        if (detail != null) {
            showLifeStyle(detail);
        }
    }

    /**
     * Shows nothing by default. A variant fills its rows here.
     */
    protected void showLifeStyle(UserProfileDetailBean userDetailInfo) {
    }
}
