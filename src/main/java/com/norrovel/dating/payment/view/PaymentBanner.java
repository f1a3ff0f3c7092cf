/*
 * Shows a row of payment promotion cards in an auto-scrolling indicator banner, creating one card
 * view per data item from a shared layout. The three constructors forward to the base banner so it
 * can be built from code or from XML.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PaymentBannerBean;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;

public class PaymentBanner extends BaseIndicatorBanner<PaymentBannerBean, PaymentBanner> {
    public PaymentBanner(Context context) {
        super(context);
    }

    public PaymentBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        // mDatas and mContext come from the base banner; position must be a valid index into
        // mDatas.
        PaymentBannerBean paymentBannerBean = mDatas.get(position);
        // Each call inflates a fresh view without a parent, so no view is reused between
        // positions.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_item_payment_banner, null);
        ImageView ivBannerIcon = inflate.findViewById(R.id.ivBannerIcon);
        //标题
        TextView tvTitle = inflate.findViewById(R.id.tvTitle);
        //内容
        TextView tvContent = inflate.findViewById(R.id.tvContent);
        tvTitle.setText(paymentBannerBean.getTitle());
        tvContent.setText(paymentBannerBean.getContent());
        // The bean holds a drawable reference that ViewUtils turns into the image shown.
        ivBannerIcon.setImageDrawable(ViewUtils.getDrawable(paymentBannerBean.getBannerIcon()));
        return inflate;
    }

    public void detachBannerView() {
        // Pausing stops the automatic scrolling when the banner is no longer shown.
        pauseScroll();
    }
}
