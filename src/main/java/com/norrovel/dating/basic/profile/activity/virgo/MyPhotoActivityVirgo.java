/*
 * Shows the current user's photos on two swipeable pages, public and private. Each page is a
 * MyPublicPhotoFragment created with a different photo type. The launching intent's
 * EXTRA_PHOTO_TYPE picks the starting page and which toolbar tab is flagged selected. The toolbar
 * setup fills the title list before it builds the tabs, because their custom views read labels
 * from that list. initUI then creates the fragments, attaches the pager adapter and links the tab
 * layout to the pager.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.virgo.FragmentPagerAdapterVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.MyPublicPhotoFragment;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.FreezeViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的照片
 */
@BindLayoutById(layoutId = "activity_main_photo_virgo")
public class MyPhotoActivityVirgo extends ToolbarActivity {
    /**
     * Photo types double as page indexes: 0 is the first page (public) and 1 the second (private),
     * in the order initUI adds the fragments.
     */
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;
    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    @BindViewById
    private FreezeViewPager mViewPager;
    private MyPublicPhotoFragment mPublicPhotoFragment, mPrivatePhotoFragment;
    private FragmentPagerAdapterVirgo mPagerAdapter;

    private List<BaseFragment> mFragmentList = new ArrayList<>();

    private int tabIndex;
    private List<String> titles;

    @Override
    protected void initTopBar() {
        setToolBar(true);
    }

    @Override
    protected void getExtraData() {
        // If the extra is missing, the activity opens on the public page, index 0.
        tabIndex = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }

    @Override
    protected void initUI() {
        mPublicPhotoFragment = MyPublicPhotoFragment.newInstance(PHOTO_TYPE_PUBLIC);
        mPrivatePhotoFragment = MyPublicPhotoFragment.newInstance(PHOTO_TYPE_PRIVATE);

        mFragmentList.add(mPublicPhotoFragment);
        mFragmentList.add(mPrivatePhotoFragment);

        // With only two pages, a limit of 2 keeps both fragments alive instead of recreating one
        // when the user swipes away.
        mViewPager.setOffscreenPageLimit(2);
        mPagerAdapter = new FragmentPagerAdapterVirgo(getSupportFragmentManager(), mFragmentList);

        mViewPager.setAdapter(mPagerAdapter);
        getTabLayout().setupWithViewPager(mViewPager);

        // Opens on the page the intent asked for; for example, an extra of 1 shows the private
        // photos.
        mViewPager.setCurrentItem(tabIndex);
    }

    private void setToolBar(boolean useTab) {
        mToolbar.setTitle("");
        setCenterTitle("");
        // titles must be filled before setupTab runs, since getTabCustomView reads each tab label
        // from this list by index.
        titles = new ArrayList<>();
        titles.add(ViewUtils.getString(R.string.label_public));
        titles.add(ViewUtils.getString(R.string.label_private));

        List<ToolBarTab> tabList = new ArrayList<>();
        // Flags the tab that matches tabIndex; with tabIndex 1 the public tab gets false and the
        // private tab true.
        tabList.add(new ToolBarTab(R.string.label_public, tabIndex == PHOTO_TYPE_PUBLIC ? true : false));
        tabList.add(new ToolBarTab(R.string.label_private, tabIndex == PHOTO_TYPE_PRIVATE ? true : false));

        if (useTab) {
            addTab(tabList, Gravity.END);
            setChildTextViewFontStyle(getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");
            setupTab();
        } else {
            getTabLayout().setVisibility(View.VISIBLE);
        }
    }

    private void setupTab() {
        // A zero height hides the selection underline, so the custom title views are the only tab
        // content.
        getTabLayout().setSelectedTabIndicatorHeight(0);
        TabLayout.Tab tabPublic = getTabLayout().getTabAt(0);
        if (tabPublic != null) {
            tabPublic.setCustomView(getTabCustomView(0));
        }

        TabLayout.Tab tabPrive = getTabLayout().getTabAt(1);
        if (tabPrive != null) {
            tabPrive.setCustomView(getTabCustomView(1));
        }
    }

    /**
     * index must be 0 or 1 to match titles. The view is inflated with no parent and is attached
     * when setCustomView puts it in the tab.
     */
    public View getTabCustomView(int index) {
        //layoutInflater.from取得一个布局加载器
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_customview, null); //布局
        TextView textView = view.findViewById(R.id.tv_title); //布局下有一个文本视图
        if (textView != null) {
            textView.setText(titles.get(index)); //文本视图显示一个值
        }

        return view;
    }
}
