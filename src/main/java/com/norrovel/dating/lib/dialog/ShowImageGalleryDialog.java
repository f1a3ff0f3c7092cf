/*
 * Full-screen photo gallery shown as a dialog on top of GalleryFragment, which drives the pager,
 * indicator and description through the views and adapter returned by the overrides here.
 * newInstance packs the start index, the picture list and the owner's user id into arguments, and
 * onAttach reads the id back. Tapping the report icon opens ReportActivity, and the
 * ReportSuccessEvent it posts through EventBus triggers the upload in reportConcern, after which
 * the gallery dismisses itself. EventBus registration lasts from onViewCreated to onDismiss.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class ShowImageGalleryDialog extends GalleryFragment {

    @BindViewById private TextView tvDescription;
    @BindViewById private TextView tvIndicator;
    @BindViewById private MultipleTouchViewPager mViewPager;
    @BindViewById private FrameLayout flContentView ;
    @BindViewById private View ivReport;
    public final static String ARG_USER_ID="user_id";

    private String userId;
    private GalleryFullScreenAdapter adapter;

    private CustomAlertDialog reportSuccessDialog = null;

    /**
     * The list is cast to Serializable, so the List implementation passed in must be serializable
     * for the Bundle to hold it.
     */
    public static ShowImageGalleryDialog newInstance(int defaultIndex, List<PictureBean> pictureBeanList,String user_id) {
        ShowImageGalleryDialog f = new ShowImageGalleryDialog();

        Bundle args = new Bundle();
        args.putInt("default_index", defaultIndex);
        args.putString(ARG_USER_ID,user_id);
        args.putSerializable("picture_bean_list", (Serializable) pictureBeanList);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userId = getArguments().getString(ARG_USER_ID);
    }

    @Override
    public void onShowImage(int index) {
        if(pictureBeans.get(index).getFrom_local()==1){
            ivReport.setVisibility(View.GONE);
        }else{
            ivReport.setVisibility(View.VISIBLE);
        }

        if (adapter.getType(index) == 0) {
            ivReport.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result=inflater.inflate(R.layout.dialog_show_images_gallery, container, false);
        // The annotated view fields are filled by this inject call on the inflated view, so the
        // getters below return them only after it runs.
        MasonViewUtils.getInstance(getContext()).inject(this,result);
        return result;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDismiss, so onReportSuccessEvent receives events only
        // while the dialog is up. An exception from the unregister is printed and swallowed, so
        // dismissal still completes.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try{
            EventUtils.unregisterEventBus(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The reportType value messagePhoto is the same string onReportSuccessEvent filters on, so the
     * two must stay in step. The reasons offered come from the sendImageReportOption array.
     */
    private void showReport() {
        String[] sendImageReportOption = getResources().getStringArray(R.array.sendImageReportOption);
        Intent reportIntent = new Intent(getActivity(), ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", userId);
        bundle.putString("reportType", "messagePhoto");
        bundle.putStringArray("reportList",sendImageReportOption);
        reportIntent.putExtras(bundle);
        startActivity(reportIntent);
    }

    @Subscribe
    public void onReportSuccessEvent(ReportSuccessEvent reportSuccessEvent){
        if (reportSuccessEvent != null && !TextUtils.isEmpty(reportSuccessEvent.reportType) &&  "messagePhoto".equals(reportSuccessEvent.reportType)) {
            // Reports the picture on screen (currentPos) at the moment the event arrives, not at
            // the moment the report screen was opened.
            reportConcern(pictureBeans.get(currentPos).getPicture(),reportSuccessEvent.selectItem,reportSuccessEvent.moreDetail,reportSuccessEvent.files);
        }
    }

    /**
     * Shows a progress dialog and uploads the report for url with the chosen reason, detail text
     * and files. On success it drops the image from Fresco's bitmap memory cache, shows the
     * prepared confirmation and dismisses the gallery. getContext() is cast to BaseActivity, so
     * the host must be one.
     */
    protected void reportConcern(final String url, final String selectItem, final String moreDetail, final List<File> files) {
        reportSuccessDialog = new CustomAlertDialog(getContext()).builder()
                .setTitle(getContext().getString(R.string.Reported_common_words))
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        final CustomProgressDialog commentProgressDialog = new CustomProgressDialog(getContext());
        final SnackTopPopup networkTopPopup = new SnackTopPopup((BaseActivity) getContext(), ViewUtils.getString(R.string.network_offline));
        commentProgressDialog.show();
        RestClient.report_message_photo(userId, url, selectItem, moreDetail, files).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                Uri uri = Uri.parse(url);
                if (imagePipeline.isInBitmapMemoryCache(uri)) {
                    imagePipeline.evictFromCache(uri);
                }
                commentProgressDialog.dismiss();
                reportSuccessDialog.show();
                ShowImageGalleryDialog.this.dismiss();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable e) {
                super.onFailure(call, e);
                commentProgressDialog.dismiss();
                // The toast text depends on whether the network reports as available:
                // network_offline when it is, network_offline_msg when it is not.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }

            @Override
            public void onError(BaseBean response) {
                commentProgressDialog.dismiss();
                // Server-side errors show the offline popup anchored under the base class's
                // content view instead of a toast.
                networkTopPopup.showAsDropDown(mContentView);
            }
        });
    }


    @Override
    protected View getContentView() {
        return flContentView;
    }

    @Override
    protected MultipleTouchViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected TextView getIndicatorView() {
        return tvIndicator;
    }

    @Override
    protected TextView getDescriptionView() {
        return tvDescription;
    }

    /**
     * Also stores the adapter in the field that onShowImage and onPageSelected read. The Runnable
     * handed to it lets the adapter close the gallery.
     */
    @Override
    protected GalleryFullScreenAdapter getAdapter() {
        adapter = new GalleryFullScreenAdapter(getActivity(),pictureBeans ,
                new Runnable() {
                    @Override
                    public void run() {
                        ShowImageGalleryDialog.this.dismiss();
                    }
                });
        return adapter;
    }

    @Override
    public boolean isShowDesc() {
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        if(pictureBeans.get(position).getFrom_local()==1){
            ivReport.setVisibility(View.GONE);
        }else{
            ivReport.setVisibility(View.VISIBLE);
        }

        if (adapter.getType(position) == 0) {
            ivReport.setVisibility(View.GONE);
        }
    }

    @OnClickEvent(ids = {"ivReport"})
    public void onClickEvent(View view) {
        if (ViewUtils.isFastClick()) return;

        showReport();

    }
}
