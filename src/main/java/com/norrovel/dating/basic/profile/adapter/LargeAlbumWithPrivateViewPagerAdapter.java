/*
 * Turns a profile's pictures into pager pages, kept in one list whose entries are either ready
 * views or PictureBean items. PictureBean entries become image views only when the pager asks for
 * them. buildPages fills the list from the album manager's combined picture list, the approval
 * flag and the current user's gold status. It runs in the constructor and again in setUpgradeView.
 * getItemPosition always answers POSITION_NONE, so after notifyDataSetChanged the pager rebuilds
 * every page from the new list.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the profile gallery: the empty view when there is no public picture, the public
 * and luxury pictures, then the private pictures when access is approved or else the request view
 * in their place, and last the upgrade view for a viewer who is not gold. A tap on a picture runs
 * dismiss. A view given as null is left out.
 */
public class LargeAlbumWithPrivateViewPagerAdapter extends PagerAdapter {

    private final FragmentActivity activity;
    private final UserProfileBean bean;
    private final boolean approved;
    private final View emptyView;
    private final View requestPrivateView;
    private View upgradeView;
    private final Runnable dismiss;
    private final List<Object> pages = new ArrayList<>();

    public LargeAlbumWithPrivateViewPagerAdapter(FragmentActivity activity, UserProfileBean bean, boolean approved,
                                                 View emptyView, View requestPrivateView, View upgradeView,
                                                 Runnable dismiss) {
        this.activity = activity;
        this.bean = bean;
        this.approved = approved;
        this.emptyView = emptyView;
        this.requestPrivateView = requestPrivateView;
        this.upgradeView = upgradeView;
        this.dismiss = dismiss;
        buildPages();
    }

    /**
     * The list is rebuilt here, but the pager is not told. Call notifyDataSetChanged afterwards,
     * since ViewPager rejects a count change it was not notified of.
     */
    public void setUpgradeView(View upgradeView) {
        this.upgradeView = upgradeView;
        buildPages();
    }

    private void buildPages() {
        pages.clear();
        List<PictureBean> pictures = UserAlbumManager.getInstance().getUserAllPictureList(bean);
        // The empty check looks at bean.getPictures() itself, not at the combined list fetched
        // above.
        if ((bean.getPictures() == null || bean.getPictures().isEmpty()) && emptyView != null) {
            pages.add(emptyView);
        }
        boolean requestAdded = false;
        // Private pictures are dropped unless access is approved, and the request view appears
        // once, at the place of the first one. For example, public A, private B, private C and
        // public D, unapproved, give A, request, D.
        for (PictureBean picture : pictures) {
            if (!picture.isPrivate() || approved) {
                pages.add(picture);
            } else if (!requestAdded && requestPrivateView != null) {
                pages.add(requestPrivateView);
                requestAdded = true;
            }
        }
        // With nobody signed in, the upgrade page is shown as it is for a non-gold user.
        if (upgradeView != null && (App.getCurrentUser() == null || !App.getCurrentUser().isGolden())) {
            pages.add(upgradeView);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so the test is identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object page = pages.get(position);
        View view;
        if (page instanceof View) {
            view = (View) page;
            // A View can have only one parent, so a supplied view still held by a container from
            // an earlier pass is detached before it is added again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            SimpleDraweeView photo = new SimpleDraweeView(activity);
            photo.setImageURI(Uri.parse(((PictureBean) page).getPicture()));
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss.run();
                }
            });
            view = photo;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
