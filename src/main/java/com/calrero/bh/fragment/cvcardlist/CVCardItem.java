/*
 * Card row view for one CVCardResult.CVInfo, inflated from item_cv_card_layout into itself. Each
 * constructor runs init to cache the child views. setData then fills them all, picks the sex icon,
 * loads the photo as a circle through ImageLoader, and shows or hides the all-job label and
 * divider.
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

public class CVCardItem extends RelativeLayout {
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

    private View allJobLabel;
    private View divider;



    /**
     * All four constructors call init, so the card works both when built in code and when inflated
     * from XML.
     */
    public CVCardItem(Context context) {
        super(context);
        init();
    }

    public CVCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CVCardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CVCardItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views to the card itself, so the
        // findViewById calls below search them.
        View viewRoot = inflate(getContext(), (R.layout.item_cv_card_layout), this);
        tvTime = (TextView) viewRoot.findViewById(R.id.card_time);
        imUserIcon = (ImageView) viewRoot.findViewById(R.id.card_icon);
        tvUserName = (TextView) viewRoot.findViewById(R.id.card_name);
        imCardSex = (ImageView) viewRoot.findViewById(R.id.card_sex);

        tvJingyan = (TextView) viewRoot.findViewById(R.id.jingyan_text);
        tvXueli = (TextView) viewRoot.findViewById(R.id.xueli_text);
        tvWeizhi = (TextView) viewRoot.findViewById(R.id.weizhi_text);

        tvCompany = (TextView) viewRoot.findViewById(R.id.card_company);
        tvOCareers = (TextView) viewRoot.findViewById(R.id.card_careers);
        cardJobTv = (TextView) viewRoot.findViewById(R.id.card_job);
        allJobLabel = viewRoot.findViewById(R.id.all_job_label);
        divider = viewRoot.findViewById(R.id.divider);
    }

    /**
     * Every field is rewritten on each call, which matters because the adapter reuses cards for
     * other rows. isAll true shows the all-job label and divider; false removes both from the
     * layout.
     */
    public void setData(CVCardResult.CVInfo cvInfo,boolean isAll) {
        tvTime.setText(cvInfo.applyTime);
        tvUserName.setText(cvInfo.resName);
        // Any sex value that Global.isWoman rejects gets the man icon.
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
        cardJobTv.setText(cvInfo.jobTitle);

        ImageLoader.downloadCircle(getContext(), cvInfo.resPhoto, imUserIcon);
        if (isAll) {
            allJobLabel.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            allJobLabel.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }


}
