/*
 * Shows one user's moments in a paged RecyclerView. The user's id comes from setUserProfileBean,
 * or from the "activity_profile_id" argument in viewCreated. initData then builds an adapter
 * looked up by class name, binds it to the list view and requests the first page. getMoreMoments
 * fetches pages through RestClient and appends them to activityList, the same list the adapter
 * reads from, so notifyDataSetChanged makes the new items appear. isLoading keeps a second request
 * from starting while one is in flight.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ControlScrollLinearLayoutManager;
import com.norrovel.dating.lib.widget.LinearLayoutRecycleView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

public class MomentsFragmentCapr extends BaseFragment {
    
    @BindViewById
    LinearLayoutRecycleView rl_moments;
    /**
     * Handed to the adapter by reference in initData and only ever appended to in onSuccess, so
     * items from earlier pages stay at the top.
     */
    private List<ActivityItemBean> activityList = new LinkedList<>();
    private BaseMomentsAdapter momentsAdapter;
    /**
     * Set to true just before enqueue and cleared in both onSuccess and onFinish.
     */
    private boolean isLoading = false;//是否在加载中，防止请求发出多次
    private String activityType = "2,53,21";
    private int offset = 15;
    /**
     * Advanced only after a non-empty page arrives, so an empty or failed response leaves the same
     * page to be requested again on the next load-more.
     */
    private int pageNum = 0;//初始页数，为0
    private ControlScrollLinearLayoutManager layoutManager;        //添加layoutManager
    private UserProfileItemBean userProfileItemBean;
    
    public MomentsFragmentCapr() {
    }
    
    public static MomentsFragmentCapr newInstance() {
        return new MomentsFragmentCapr();
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userprofile_moments_capr, container, false);
    }
    
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        rl_moments = view.findViewById(R.id.rl_moments);
        // Fallback used only when no bean was set earlier: builds a bean that carries nothing but
        // the user id from the arguments.
        if (userProfileItemBean == null && getArguments() != null) {
            userProfileItemBean = new UserProfileItemBean();
            userProfileItemBean.setUsr_id(getArguments().getString("activity_profile_id"));
        }
        initData();
    }
    
    public void setUserProfileBean(UserProfileItemBean userProfileItemBean){
        this.userProfileItemBean = userProfileItemBean;
        initData();
    }
    
    private void initData() {
        // Without a bean, or before the view exists, setup does nothing; a bean set before view
        // creation is picked up when viewCreated calls this again.
        if (userProfileItemBean == null)
            return;
        if (rl_moments != null) {
            rl_moments.setFocusable(false);
            rl_moments.setFocusableInTouchMode(false);
            rl_moments.addItemDecoration(new CustomItemDecoration(20));
            try {
                // The adapter class is resolved by name at runtime; if the lookup or instantiation
                // throws, the trace is printed and the null check below stops setup.
                Class<?> adapterClass = CorePageManager.getInstance().getClazzByName("ActivityAdapterCapricorn");
                momentsAdapter = (BaseMomentsAdapter) adapterClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (momentsAdapter == null){
                return;
            }
            momentsAdapter.isUserProfile = true;
            momentsAdapter.setContext(mContext);
            // Passes the same list that getMoreMoments fills, which is what lets
            // notifyDataSetChanged alone refresh the display.
            momentsAdapter.setActivityList(activityList);
            momentsAdapter.setProfileID(userProfileItemBean.getUsr_id());
            momentsAdapter.setLimitCommentCnt(1);
            momentsAdapter.setIfNeedTitle(false);
            momentsAdapter.setProfileneedshowTime(true);
            momentsAdapter.setLayoutInflater(LayoutInflater.from(mContext));
            momentsAdapter.isAvatar = true;
            momentsAdapter.setPageTag(2);
            momentsAdapter.setShowRegion(false);
            layoutManager = new ControlScrollLinearLayoutManager(mContext); //创建layoutManager
            rl_moments.setLayoutManager(layoutManager); //为recyclerview绑定layoutManager
            rl_moments.setAdapter(momentsAdapter);
            // Issued after the adapter is attached, because onSuccess calls notifyDataSetChanged
            // on it.
            getMoreMoments();
            rl_moments.setLoadingListener(new XRecyclerView.LoadingListener() {
            
                @Override
                public void onRefresh() {
                
                }
            
                @Override
                public void onLoadMore() {
                    getMoreMoments();
                }
            
            
            });
            rl_moments.setArrowImageView(R.drawable.iconfont_downgrey);
            // Pull-to-refresh is turned off, so the empty onRefresh is never needed and further
            // pages come only from onLoadMore.
            rl_moments.setPullRefreshEnabled(false);
        }
    }
    
    /**
     * 分页加载动态数据
     */
    public void getMoreMoments() {
        if (isLoading)
            return;
        if (userProfileItemBean == null)
            return;
        isLoading = true;
        // The current pageNum is sent with each request, so repeated calls walk forward one page
        // at a time.
        Call<ActivityBean> activityCall = RestClient.getMoments(userProfileItemBean.getUsr_id(), "", "", 10, pageNum, offset, null);
        activityCall.enqueue(new CustomCallBack<ActivityBean>() {
        
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // A null context means the fragment is no longer attached, so the response is
                // dropped without touching views or the list.
                if (mContext == null)
                    return;
                if (rl_moments != null)
                    rl_moments.loadMoreComplete();
                if (response != null) {
                    // A non-empty page is appended and pageNum moves on (0 becomes 1 after the
                    // first page); an empty page tells the list there is nothing more to load.
                    if (response.getRes().size() > 0) {
                        activityList.addAll(response.getRes());
                        momentsAdapter.notifyDataSetChanged();
                        pageNum++;
                        rl_moments.setNoMore(false);
                    } else {
                        rl_moments.setNoMore(true);
                    }
                }
                isLoading = false;
            
            }
        
            @Override
            public void onError(BaseBean errrorInfo) {
            
            }
        
            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            
            }
        
            @Override
            public void onFinish(Call<ActivityBean> call) {
                // Ends the load-more spinner and releases the guard, so the next scroll to the
                // bottom can request the same or the next page.
                super.onFinish(call);
                if (rl_moments != null)
                    rl_moments.loadMoreComplete();
                isLoading = false;
            }
        
        });
        
        
    }
    
    /**
     * Adds a bottom gap in pixels below every item except the one at layout position 0; initData
     * uses 20, so item 0 gets 0 and each later item gets 20.
     */
    public class CustomItemDecoration extends RecyclerView.ItemDecoration {
        private int mVerticalSpaceHeight;
        
        public CustomItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }
        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0)
                outRect.bottom = 0;
            else
                outRect.bottom = mVerticalSpaceHeight;
            
        }
    }
    
    
    
}
