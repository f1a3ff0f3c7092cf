/*
 * Lists the moments being published from this device as rows of text and upload status, using the
 * list of MomentsStatusBean handed to the constructor; the list is used as given, so the caller
 * changes it and notifies the adapter. Each row's retry view appears only for failed items, and a
 * tap on it goes to the listener set by setListener.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.model.MomentsStatusBean;

import java.util.List;

/**
 * The moments being published from this device: text and upload status (3 uploading with its
 * progress, 4 waiting, 1 failed with a retry button, 2 done).
 */
public class CachedMomentsAdapter extends BaseAdapter {

    public interface OnButtonClickListener {
        void onRetryClick(MomentsStatusBean bean);
    }

    private final Context mContext;
    private final List<MomentsStatusBean> dataList;
    private OnButtonClickListener mListener;

    public CachedMomentsAdapter(Context context, List<MomentsStatusBean> dataList) {
        mContext = context;
        this.dataList = dataList;
    }

    public void setListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MomentsStatusBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every view below is set again on each bind, so nothing
        // from the row's earlier item remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_moments_cached, parent, false);
        final MomentsStatusBean bean = dataList.get(position);
        ((TextView) view.findViewById(R.id.tvCachedText)).setText(bean.getText());
        String status;
        // Any status other than 3, 4 or 1 shows the done text. For example, 2 shows done, and so
        // does 0 or any unknown value. Status 3 puts the progress into the uploading text, as in
        // 40 for 40 percent.
        switch (bean.getStatus()) {
            case 3:
                status = mContext.getString(R.string.moments_status_uploading, bean.getProgress());
                break;
            case 4:
                status = mContext.getString(R.string.moments_status_waiting);
                break;
            case 1:
                status = mContext.getString(R.string.moments_status_failed);
                break;
            default:
                status = mContext.getString(R.string.moments_status_done);
        }
        ((TextView) view.findViewById(R.id.tvCachedStatus)).setText(status);
        View retry = view.findViewById(R.id.tvCachedRetry);
        // Visibility is set both ways because a recycled row may have shown a failed item before.
        retry.setVisibility(bean.getStatus() == 1 ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind so that it holds this position's bean; a
        // recycled row then never retries the item it showed earlier. mListener is read at tap
        // time, so a listener set after binding still receives the tap.
        retry.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRetryClick(bean);
            }
        });
        return view;
    }
}
