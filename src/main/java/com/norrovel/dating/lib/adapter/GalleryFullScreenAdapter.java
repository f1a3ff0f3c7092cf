/*
 * A ViewPager adapter that builds one fit-centered SimpleDraweeView per page from a PictureBean
 * list and uses each page view as its own key object. getType decides whether a page has a
 * picture. Pages without one still get a blank view with the same tap handler, so the page count
 * always matches the list.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.PictureBean;

import java.io.File;
import java.util.List;

/**
 * The pages of a full-screen gallery, one picture each, shown whole. A tap on a picture runs
 * onTap (the gallery closes).
 */
public class GalleryFullScreenAdapter extends PagerAdapter {

    /** The page has no picture to show. */
    private static final int TYPE_EMPTY = 0;
    /** The page shows a picture. */
    private static final int TYPE_PICTURE = 1;

    private final Activity activity;
    private final List<PictureBean> pictures;
    private final Runnable onTap;

    public GalleryFullScreenAdapter(Activity activity, List<PictureBean> pictures, Runnable onTap) {
        this.activity = activity;
        this.pictures = pictures;
        this.onTap = onTap;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return pictures == null ? 0 : pictures.size();
    }

    public int getType(int position) {
        // Positions out of range and null beans count as empty instead of throwing.
        PictureBean bean = position >= 0 && position < getCount() ? pictures.get(position) : null;
        return bean == null || TextUtils.isEmpty(bean.getPicture()) ? TYPE_EMPTY : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(activity);
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        if (getType(position) == TYPE_PICTURE) {
            PictureBean bean = pictures.get(position);
            String path = bean.getPicture();
            view.setImageURI(bean.getFrom_local() == 1 && path.startsWith("/")
                    ? Uri.fromFile(new File(path)) : Uri.parse(path));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onTap may be null; then taps do nothing.
                if (onTap != null) {
                    onTap.run();
                }
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object is the view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view, so identity decides.
        return view == object;
    }
}
