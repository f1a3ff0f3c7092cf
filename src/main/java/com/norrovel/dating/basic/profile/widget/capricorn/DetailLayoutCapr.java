/*
 * Shows a profile-detail variant that reuses the parent detail view but inflates its own layout,
 * hides several inherited rows and adds a role row. After the parent fills the lifestyle data,
 * showLifeStyle turns the user's role type into a label through the shared mustache manager and
 * decides whether the role row shows.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.DetailLayoutTaurus;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class DetailLayoutCapr extends DetailLayoutTaurus {
	@BindViewById
	private LinearLayout lnMyRole;
	@BindViewById
	private TextView tvRole;
	
	public DetailLayoutCapr(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public DetailLayoutCapr(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public DetailLayoutCapr(Context context) {
        super(context);
    }
	
	@Override
    protected View getLayoutView() {
        // Inflated with a null root, so the XML root's layout params are not applied here.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail_capr, null,false);
    }

	@Override
	public void initUI() {
	    // Parent setup runs first, so the visibility changes below override whatever it sets.
	    super.initUI();
	    lnlLivingWith.setVisibility(View.GONE);
		lnlPositiveFor.setVisibility(View.GONE) ;
		lnlViruses.setVisibility(View.GONE) ;
		ivViruse.setVisibility(View.GONE) ;
		tvEdit.setVisibility(View.GONE);
		// The edit-details icon appears only on the user's own profile.
		if(isOwnProfile){
			ivEditDetails.setVisibility(View.VISIBLE);
		}else{
			ivEditDetails.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void showLifeStyle(UserProfileDetailBean userDetailInfo) {
        super.showLifeStyle(userDetailInfo);
        StringBuffer sb = new StringBuffer();
        String noSet = ViewUtils.getString(R.string.mustache_data_default_value);
	    // With null basics, tvRole and the row's visibility are left as they were.
	    if (userDetailInfo.getBasics() != null) {
	        sb.append(ViewUtils.getString(R.string.lable_my_role1));
            // Stores the role type as the manager's selection, then reads the summed label back; a
            // result equal to the default text counts as unset.
            mMustacheManager.getMyRole().selected = userDetailInfo.getBasics().getRole_type();
            String role = mMustacheManager.getMyRole().getData(MustacheManager.MUTI_KEY_TYPE_SUM);
            // With no real role, tvRole shows only the heading line.
            if (!TextUtils.isEmpty(role) && !noSet.equals(role)) {
                sb.append('\n').append(role);
            }
            tvRole.setText(sb.toString());
            // Owners always see the row, even with only the heading; others see it only when a
            // real role is set.
            if (isOwnProfile) {
            	lnMyRole.setVisibility(View.VISIBLE);
			} else {
				if (TextUtils.isEmpty(role) || noSet.equals(role)) {
					lnMyRole.setVisibility(View.GONE);
				} else {
					lnMyRole.setVisibility(View.VISIBLE);
				}
			}
        } 
	}
	
}
