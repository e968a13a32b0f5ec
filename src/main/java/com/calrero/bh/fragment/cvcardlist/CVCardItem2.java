/*
 * Alternate card row built from item_cv_card_layout2. Like CVCardItem, it caches its children in
 * init and binds a CVCardResult.CVInfo in setData. It can also mark read state: read cards fade
 * their text to 0.6 alpha and hide the image label, while unread ones stay opaque and show it. The
 * time row and job title appear only when isAll is set.
 */
package com.calrero.bh.fragment.cvcardlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.net.result.CVCardResult;
import com.calrero.bh.util.glide.ImageLoader;

public class CVCardItem2 extends RelativeLayout {
    private ImageView imUserIcon;
    private TextView tvUserName;
    private ImageView imCardSex;

    private TextView tvJingyan;
    private TextView tvXueli;
    private TextView tvWeizhi;

    private TextView tvCompany;
    private TextView tvOCareers;

    private TextView tvTime;
    private TextView cardJobTv;

    private ImageView cardLabel;
    private View dividerView;
    private View timeParent;

    public CVCardItem2(Context context) {
        super(context);
        init();
    }

    public CVCardItem2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CVCardItem2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CVCardItem2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View viewRoot = inflate(getContext(), (R.layout.item_cv_card_layout2), this);
        tvTime = (TextView) viewRoot.findViewById(R.id.card_time);
        imUserIcon = (ImageView) viewRoot.findViewById(R.id.card_icon);
        tvUserName = (TextView) viewRoot.findViewById(R.id.card_name);
        imCardSex = (ImageView) viewRoot.findViewById(R.id.card_sex);

        tvJingyan = (TextView) viewRoot.findViewById(R.id.jingyan_text);
        tvXueli = (TextView) viewRoot.findViewById(R.id.xueli_text);
        tvWeizhi = (TextView) viewRoot.findViewById(R.id.weizhi_text);

        tvCompany = (TextView) viewRoot.findViewById(R.id.card_company);
        tvOCareers = (TextView) viewRoot.findViewById(R.id.card_careers);
        cardLabel = (ImageView) viewRoot.findViewById(R.id.card_img_label);
        cardJobTv = (TextView) viewRoot.findViewById(R.id.card_job);
        dividerView = viewRoot.findViewById(R.id.divider);
        timeParent = viewRoot.findViewById(R.id.time_parent);
    }

    // 是否已经读标签是否可用，是否是全部职位等信息
    public void setData(CVCardResult.CVInfo cvInfo,boolean considerIsRead,boolean isAll) {
        // With considerIsRead off, read and unread cards look the same: full alpha and no label.
        // Alpha is reset on every bind, because a recycled card may still carry the faded state of
        // an earlier row.
        if(considerIsRead){
            if (cvInfo.isRead) {
                setInfoRead();
                cardLabel.setVisibility(GONE);
            } else {
                setInfoNormal();
                cardLabel.setVisibility(VISIBLE);
            }
        }else {
            setInfoNormal();
            cardLabel.setVisibility(GONE);
        }

        // When isAll is false, the job title and time are not written; they are only hidden along
        // with their row and divider. The hidden views may therefore still hold text from a
        // previous row.
        if (isAll) {
            timeParent.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
            cardJobTv.setText(cvInfo.jobTitle);
            tvTime.setText(cvInfo.applyTime);
        } else {
            timeParent.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        }

        tvUserName.setText(cvInfo.resName);
        // Any sex value that Global.isWoman rejects falls through to the man icon.
        if (Global.isWoman(cvInfo.resSex)) {
            imCardSex.setImageResource(R.drawable.sex_woman);
        } else {
            imCardSex.setImageResource(R.drawable.sex_man);
        }
        tvJingyan.setText(cvInfo.resWorkYears);
        tvXueli.setText(cvInfo.resEdulevelName);
        tvWeizhi.setText(cvInfo.resDqName);
        tvCompany.setText(cvInfo.resCompany);
        tvOCareers.setText(cvInfo.resJobtitleName);

        ImageLoader.downloadCircle(getContext(), cvInfo.resPhoto, imUserIcon);
    }

    /**
     * Full opacity, used for unread cards and whenever read state is ignored.
     */
    private void setInfoNormal() {
        setTvRead(1.0f);
    }

    /**
     * Dimmed to 0.6 for cards already read.
     */
    private void setInfoRead() {
        setTvRead(0.6f);
    }

    /**
     * Fades the name, the tvJingyan, tvXueli and tvWeizhi texts, the company, the careers text and
     * the job title. The time, sex icon, photo and label keep their alpha.
     */
    private void setTvRead(float alpha) {
        tvUserName.setAlpha(alpha);

        tvJingyan.setAlpha(alpha);
        tvXueli.setAlpha(alpha);
        tvWeizhi.setAlpha(alpha);

        tvCompany.setAlpha(alpha);
        tvOCareers.setAlpha(alpha);
        cardJobTv.setAlpha(alpha);
    }


}
