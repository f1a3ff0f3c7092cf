/*
 * Fills a list with one row per compared question from a QuestionCompareBean: the question text,
 * the other member's answer and avatar, and the current user's answer and avatar. setData swaps
 * the backing list, and the BaseAdapter methods read that list by position when the list view asks
 * for rows.
 */
package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.question.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a question: the other user's answer beside the current user's, each by its avatar.
 */
public class ProfileQuestionAdapter extends BaseAdapter {

    private final Context mContext;
    private List<QuestionCompareBean.ResBean> data = new ArrayList<>();

    public ProfileQuestionAdapter(Context context) {
        mContext = context;
    }

    public void setData(QuestionCompareBean bean) {
        // A null result list becomes an empty one, so getCount returns 0 rather than failing.
        // Nothing is redrawn here; the owner must call notifyDataSetChanged afterwards.
        data = bean.getRes() == null ? new ArrayList<>() : bean.getRes();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuestionCompareBean.ResBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every text and avatar below is set again on each bind,
        // so nothing from the row's previous question is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profile_question, parent, false);
        }
        QuestionCompareBean.ResBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvQuestion)).setText(bean.getQuestion());
        ((TextView) convertView.findViewById(R.id.tvTargetAnswer)).setText(bean.getTarget_answer());
        ((TextView) convertView.findViewById(R.id.tvMyAnswer)).setText(TextUtils.isEmpty(bean.getAnswer())
                ? mContext.getString(R.string.question_not_answered) : bean.getAnswer());
        setAvatar(convertView.findViewById(R.id.sdvTarget), bean.getTargetGender(), bean.getTargetPictureIcon());
        setAvatar(convertView.findViewById(R.id.sdvMe), bean.getGender(), bean.getPictureIcon());
        return convertView;
    }

    private static void setAvatar(SimpleDraweeView view, String gender, String icon) {
        // The loader takes a PictureBean, so the bare icon string is wrapped in a new one for each
        // call.
        PictureBean picture = new PictureBean();
        picture.setIcon(icon);
        PhotoLoader.setUserAvatar(view, gender, picture);
    }
}
