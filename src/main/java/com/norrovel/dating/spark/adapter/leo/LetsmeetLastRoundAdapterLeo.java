/*
 * Binds a recycler list of user profiles into avatar rows, choosing for each row between the
 * normal avatar loader and a blurred image. Blurring applies only when the adapter was built with
 * blur on and the current user is not golden. In that case showPic picks the profile's picture,
 * falling back to its icon, and either loads it through Fresco with a blur postprocessor or shows
 * a local placeholder. Each bind also sets the name and the new, gold and photo-verified badges,
 * and it fills the age line and region unless the profile is hidden.
 */
package com.norrovel.dating.spark.adapter.leo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class LetsmeetLastRoundAdapterLeo extends BaseAdapter {
	private Context mContext;
	private boolean needBlur;
	public LetsmeetLastRoundAdapterLeo(Context context, List<UserProfileItemBean> userList, boolean isNeedBlur) {
		mContext = context;
		mDataList= userList;
		needBlur = isNeedBlur;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view =  LayoutInflater.from(mContext).inflate(R.layout.item_lastround, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		// Stores the newest holder's avatar view in the inherited simpleDraweeView field, and each
		// created holder overwrites it.
		simpleDraweeView = viewHolder.sdv_header;
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		ViewHolder viewHolder = (ViewHolder) holder;
		UserProfileItemBean bean = mDataList.get(position);
		// Example: with blur on, a viewer who is not golden gets the blurred branch, while a
		// golden viewer or an adapter built with blur off gets the normal avatar.
		if (!needBlur || App.getCurrentUser().isGolden()) {
			PhotoLoader.setUserAvatar(viewHolder.sdv_header, bean.getGender(), bean.getProfileHidden(), bean.getPicture());
		} else {
			showPic(viewHolder.sdv_header, bean.getGender(), bean.getPicture(), true, bean.getProfileHidden());
		}

		// The new marker shows only for profiles not yet seen.
		viewHolder.v_new.setVisibility(bean.isSeen()?View.GONE:View.VISIBLE);
		viewHolder.tv_name.setText(bean.getUsername());

		viewHolder.iv_gold.setVisibility(bean.isGolden()?View.VISIBLE:View.GONE);
		viewHolder.iv_photo.setVisibility(bean.getPhoto_verify().equals("1")?View.VISIBLE:View.GONE);

		if (bean.getProfileHidden()) {
			viewHolder.tv_age.setVisibility(View.GONE);
			viewHolder.tv_region.setVisibility(View.GONE);
		} else {
			viewHolder.tv_age.setVisibility(View.VISIBLE);
			viewHolder.tv_region.setVisibility(View.VISIBLE);
			// Gender text comes from the shared label data with an empty fallback, so age 25 with
			// an unknown gender reads "25 • ".
			String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(),"");
			viewHolder.tv_age.setText(bean.getAge()+" • "+gender);
			viewHolder.tv_region.setText(StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
		}
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	public class ViewHolder extends RecycleBaseViewHolder {
		@BindViewById
		SimpleDraweeView sdv_header;
		@BindViewById
		TextView tv_name;
		@BindViewById
		TextView tv_age;
		@BindViewById
		View iv_gold;
		@BindViewById
		View iv_photo;
		@BindViewById
		TextView tv_region;
		@BindViewById
		View v_new;

		public ViewHolder(View itemView) {
			super(itemView);

		}
	}


	/**
	 * The needBlur parameter shadows the field of the same name, so the branch below follows the
	 * argument passed in.
	 */
	private void showPic(SimpleDraweeView simpleDraweeView, String gender, PictureBean pictBean, boolean needBlur, boolean profileHidden) {
		String picture = null;
		// Prefers the full picture and falls back to the icon; with neither, picture stays null.
		if (pictBean != null && !TextUtils.isEmpty(pictBean.getPicture())) {
			picture = pictBean.getPicture();
		} else if (pictBean != null && !TextUtils.isEmpty(pictBean.getIcon())) {
			picture = pictBean.getIcon();
		}

		if(needBlur){
			// A null or malformed address fails this check and gets the bundled placeholder
			// instead of a network request.
			if(URLUtil.isValidUrl(picture)) {
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picture))
						.setPostprocessor(new IterativeBoxBlurPostProcessor(30))
						.build();
				// Passing the view's current controller lets Fresco reuse it when the row is bound
				// again, and tap-to-retry lets the user reload after a failed download.
				DraweeController c = Fresco.newDraweeControllerBuilder()
						.setImageRequest(request)
						.setTapToRetryEnabled(true)
						.setOldController(simpleDraweeView.getController()).build();
				simpleDraweeView.setController(c);
			}else{
				simpleDraweeView.setImageURI(Uri.parse("res:///"+ R.drawable.like_default_pictrue));
			}
		}else{
			PhotoLoader.setUserAvatar(simpleDraweeView, gender, pictBean, 500, false, false, profileHidden);
		}
	}
}
