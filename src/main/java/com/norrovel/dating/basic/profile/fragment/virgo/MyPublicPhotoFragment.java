/*
 * Shows one of the signed-in user's two photo lists in a three-column grid, chosen by the type
 * argument given at creation. The list is read once, in viewCreated, from the complete profile
 * info of getUser(), so later changes show only after the view is made again. An empty list, or a
 * missing user or profile, shows the empty note and an adapter with no items.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.virgo.FragmentPagerAdapterVirgo;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * My public (type 0) or private (type 1) photos, from my profile, in a grid; a note when there is
 * none.
 */
public class MyPublicPhotoFragment extends BaseFragment implements FragmentPagerAdapterVirgo.Page {

    /**
     * The type is kept in the arguments, so it survives when the fragment is recreated, which a
     * plain field would not.
     */
    private static final String ARG_TYPE = "photo_type";
    @BindViewById
    private RecyclerView rvMyPhotos;
    @BindViewById
    private View tvMyPhotoEmpty;

    public static MyPublicPhotoFragment newInstance(int type) {
        MyPublicPhotoFragment fragment = new MyPublicPhotoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isPrivate() {
        // Only type 1 means private; any other value, 0 included, gives the public list. Arguments
        // must be set, as newInstance does, or this throws.
        return getArguments().getInt(ARG_TYPE) == 1;
    }

    @Override
    public CharSequence getPageTitle() {
        return ViewUtils.getString(isPrivate() ? R.string.label_private : R.string.label_public);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_public_photo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        UserProfileBean profile = getUser() == null ? null : getUser().getComplete_profile_info();
        List<PictureBean> list = null;
        if (profile != null) {
            list = isPrivate() ? profile.getPrivate_pictures() : profile.getPictures();
        }
        final List<PictureBean> photos = list == null ? new ArrayList<PictureBean>() : list;
        tvMyPhotoEmpty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        // Each cell is a third of the screen width, so three fill a row: a 1080 px screen gives
        // 360 px squares.
        final int size = ScreenUtils.getScreenWidth(mContext) / 3;
        rvMyPhotos.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvMyPhotos.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                SimpleDraweeView photo = new SimpleDraweeView(parent.getContext());
                photo.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                // An empty anonymous holder is enough, because the item view is itself the photo.
                return new RecyclerView.ViewHolder(photo) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Loads a small cropped image of the picture at this position from the list
                // captured above.
                PhotoLoader.setCropPictureSmall((SimpleDraweeView) holder.itemView, photos.get(position).getPicture(), null);
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
    }
}
