/*
 * Shows a Hyphenate chat conversation in a RecyclerView, with each EMMessage drawn as plain text,
 * job card, image or fallback row according to its type, direction and "extType" attribute.
 * getMultiItemViewType picks a view-type constant, getLayoutId turns it into a layout, and convert
 * routes the shared ViewHolder to the matching set* binder after setTime decides whether a
 * timestamp header shows. The binders read selfInfo and otherInfo, so both setters must be called
 * before rows are bound. Job cards without cached details fetch them through JobInfoModel, save
 * them back onto the message and call notifyDataSetChanged, so the card is drawn again from the
 * saved copy.
 */
package com.calrero.bh.activity.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.emkboard.utils.SimpleCommonUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;
import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.localimg.ReleaseImageItem;
import com.calrero.bh.activity.localimg.ShowImagLocalActivity;
import com.calrero.bh.adapter.MultiItemTypeSupport;
import com.calrero.bh.adapter.MultiTypeRecyclerAdapter;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.model.JobInfoModel;
import com.calrero.bh.net.result.JobInfoResult;
import com.calrero.bh.net.result.ShareInfo;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.glide.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as both the adapter and its own MultiItemTypeSupport, so view-type and layout lookups
 * stay in this class.
 */
public class ChatAdapter extends MultiTypeRecyclerAdapter<EMMessage> implements MultiItemTypeSupport<EMMessage> {
    /**
     * 3 × 60 × 1000 = 180000 ms, the gap between messages that makes setTime show a new timestamp
     * header.
     */
    private static final long THREE_MINUTES = 3 * 60 * 1000;
    /**
     * View-type codes returned by getMultiItemViewType; getLayoutId and convert both branch on
     * these same values, so a new code needs a case in all three.
     */
    public static final int ITEM_SELF_NORMAL = 1;
    public static final int ITEM_OTHER_NORMAL = 2;
    public static final int ITEM_CARD_SELF = 3;
    public static final int ITEM_CARD_OTHER = 4;
    public static final int ITEM_CARD_PHONE = 6;
    public static final int ITEM_IMG_SELF = 7;
    public static final int ITEM_IMG_OTHER = 8;
    public static final int ITEM_UNKNOWN = 9;

    /**
     * Read directly by the binders; any row bound while this or selfInfo is null dereferences
     * null, except in openResume, which checks.
     */
    private UserSimpleInfo otherInfo;
    private UserSimpleInfo selfInfo;
    /**
     * Built from the Activity in the constructor and used only by setCardInfo to fetch missing job
     * details.
     */
    private JobInfoModel jobInfoModel;

    public ChatAdapter(Activity mContext) {
        super(mContext);
        jobInfoModel = new JobInfoModel(mContext);
    }

    public void setOtherSimpleInfo(UserSimpleInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setLoginSimpleInfo(UserSimpleInfo selfInfo) {
        this.selfInfo = selfInfo;
    }

    /**
     * Left empty, so this call and the other empty add overrides below add nothing; messages enter
     * only through addItems(List) and addLastItem.
     */
    @Override
    public void setItems(List<EMMessage> datas) {

    }

    @Override
    public void addItems(int position, List<EMMessage> datas) {

    }

    @Override
    public void addFirstItem(EMMessage emMessage) {

    }

    /**
     * Appends a single message, such as one just sent or received, after everything already shown.
     */
    @Override
    public void addLastItem(EMMessage emMessage) {
        super.addLastItem(emMessage);
    }

    /**
     * Sorts the given batch oldest first, in place on the caller's list, then inserts it before
     * every existing row, so an older page of history lands above what is already shown.
     */
    @Override
    public void addItems(List<EMMessage> items) {
        sort(items);
        super.addItems(0, items);
    }

    @Override
    public void addItem(EMMessage emMessage) {
    }

    /**
     * Orders by getMsgTime ascending; messages with equal times compare as 0, and Collections.sort
     * is stable, so they keep their incoming order.
     */
    private void sort(List<EMMessage> emMessages) {

        Collections.sort(emMessages, new Comparator<EMMessage>() {
            @Override
            public int compare(EMMessage lhs, EMMessage rhs) {
                // Returns 1 when lhs is newer (for example lhs=2000, rhs=1000 gives 1), which puts
                // the older message first.
                return (rhs.getMsgTime() == lhs.getMsgTime()) ? 0 :
                        (rhs.getMsgTime() < lhs.getMsgTime() ? 1 : -1);
            }
        });
    }

    /**
     * Rebinds every row, so setState re-reads each message's acked flag and FAIL status; the
     * arguments do not narrow the refresh.
     */
    public void handSendStatus(String message, EMMessage.Status status) {
        notifyDataSetChanged();
    }

    /**
     * Also called from the job-detail callback in setCardInfo once message_info has been saved,
     * which redraws the card from the cached data.
     */
    public void handRefrsh() {
        notifyDataSetChanged();
    }

    public void handAcked(String msgId) {
        notifyDataSetChanged();
    }

    @Override
    public MultiItemTypeSupport getMultiItemTypeSupport() {
        return this;
    }

    /**
     * Maps each view-type code to its layout; any other value, including ITEM_UNKNOWN, gets
     * item_chat_empty.
     */
    @Override
    public int getLayoutId(int viewType) {
        return viewType == ITEM_SELF_NORMAL ? R.layout.item_chat_self : (
                viewType == ITEM_OTHER_NORMAL ? R.layout.item_chat_other : (
                        viewType == ITEM_CARD_SELF ? R.layout.item_chat_self_cv_card : (

                                viewType == ITEM_CARD_OTHER ? R.layout.item_chat_other_cv_card : (
                                        viewType == ITEM_CARD_PHONE ? R.layout.item_chat_phone_num : (
                                                viewType == ITEM_IMG_SELF ? R.layout.item_chat_self_img :
                                                        (viewType == ITEM_IMG_OTHER ? R.layout.item_chat_other_img
                                                                : R.layout.item_chat_empty))))));
    }


    /**
     * Text messages are classified by their integer "extType" attribute, images by direction
     * alone, and every other body type becomes ITEM_UNKNOWN.
     */
    @Override
    public int getMultiItemViewType(int position) {
        EMMessage emMessage = getItem(position);
        EMMessage.Type messageType = emMessage.getType();
        EMMessage.Direct direct = emMessage.direct();

        if (messageType == EMMessage.Type.TXT) {
            try {
                // If reading the attribute throws, for example because the message lacks it, the
                // catch below returns ITEM_UNKNOWN.
                int extType = emMessage.getIntAttribute("extType");
                if (extType == 1) {
                    return direct == EMMessage.Direct.RECEIVE ? ITEM_OTHER_NORMAL : ITEM_SELF_NORMAL;
                } else if (extType == 7 || extType == 8 || extType == 13) {
                    return direct == EMMessage.Direct.RECEIVE ? ITEM_CARD_OTHER : ITEM_CARD_SELF;
                } else if (extType == 6) {
                    // extType 6 always uses the incoming text layout, whatever the direction;
                    // setOtherNormal then shows fixed text instead of the body.
                    return ITEM_OTHER_NORMAL;
                } else {
                    return ITEM_UNKNOWN;
                }
            } catch (Exception e) {
                return ITEM_UNKNOWN;
            }

        } else if (messageType == EMMessage.Type.IMAGE) {
            // Any direction other than RECEIVE, that is one sent from this device, takes the self
            // layout.
            return direct == EMMessage.Direct.RECEIVE ? ITEM_IMG_OTHER : ITEM_IMG_SELF;
        } else {
            return ITEM_UNKNOWN;
        }
    }

    @Override
    public RecyclerView.ViewHolder getHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Recomputes the view type for each comparison; the order of checks mirrors getLayoutId, so
     * the holder's non-null fields match the binder chosen.
     */
    @Override
    public void convert(RecyclerView.ViewHolder mholder, int position) {
        ViewHolder holder = (ViewHolder) mholder;
        // Runs for every type before the type-specific binder, so every layout is expected to
        // contain time and time_parent.
        setTime(holder, position);

        if (getMultiItemViewType(position) == ITEM_SELF_NORMAL) {
            setSelfNormal(holder, position);
        } else if (getMultiItemViewType(position) == ITEM_OTHER_NORMAL) {
            setOtherNormal(holder, position);
        } else if (getMultiItemViewType(position) == ITEM_CARD_SELF) {
            setCardSelf(holder, position);
        } else if (getMultiItemViewType(position) == ITEM_CARD_OTHER) {
            setItemCardOther(holder, position);
        } else if (getMultiItemViewType(position) == ITEM_CARD_PHONE) {
            setCardPhone(holder, position);
        } else if (getMultiItemViewType(position) == ITEM_IMG_SELF) {
            setImgSelf(holder, position);
        } else if (getMultiItemViewType(position) == ITEM_IMG_OTHER) {
            setImgOther(holder, position);
        } else {
            setUnknow(holder, position);
        }
    }

    /**
     * One holder class serves all layouts; findViewById returns null for ids missing from the
     * inflated layout, so each binder may only touch fields its own layout defines.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView selfIcon;
        public TextView selfName;
        public TextView selfMsg;

        public ImageView otherIcon;
        public TextView otherName;
        public TextView otherMsg;

        public TextView jobTv;
        public TextView jobPayTv;
        public TextView jingyanTv;
        public TextView xueliTv;
        public TextView weizhiTv;
        public TextView companyTv;

        public View jingyanIcon;
        public View xueliIcon;
        public View weizhiIcon;
        public View cardLoading;


        public ImageView selfCardIcon;
        public TextView selfCardName;
        public View selfCardParent;

        public ImageView otherCardIcon;
        public TextView otherCardName;
        public View otherCardParent;


        public TextView textTv;
        public TextView clickShowPhoneTv;

        public ImageView selfImgIcon;
        public TextView selfImgName;
        public ImageView selfMsgImg;
        public ImageView otherImgIcon;
        public TextView otherImgName;
        public ImageView otherMsgImg;

        public TextView timeTv;
        public View timeTvParent;

        public TextView msgReadState;
        public View msgState;

        public ImageView emptyUserIcon;
        public TextView emptyUserName;

        public View msgParent;

        public ViewHolder(View itemView) {
            super(itemView);
            selfIcon = (ImageView) itemView.findViewById(R.id.self_user_icon);
            selfName = (TextView) itemView.findViewById(R.id.self_user_name);
            selfMsg = (TextView) itemView.findViewById(R.id.self_msg);
            otherIcon = (ImageView) itemView.findViewById(R.id.other_user_icon);
            otherName = (TextView) itemView.findViewById(R.id.other_user_name);
            otherMsg = (TextView) itemView.findViewById(R.id.other_msg);
            jobTv = (TextView) itemView.findViewById(R.id.card_job);
            jobPayTv = (TextView) itemView.findViewById(R.id.card_pay);
            jingyanTv = (TextView) itemView.findViewById(R.id.card_jingyan_text);
            xueliTv = (TextView) itemView.findViewById(R.id.card_xueli_text);
            weizhiTv = (TextView) itemView.findViewById(R.id.card_weizhi_text);
            companyTv = (TextView) itemView.findViewById(R.id.card_company);

            jingyanIcon = itemView.findViewById(R.id.card_jingyan_icon);
            xueliIcon = itemView.findViewById(R.id.card_xueli_icon);
            weizhiIcon = itemView.findViewById(R.id.card_weizhi_icon);
            cardLoading = itemView.findViewById(R.id.card_loading);

            selfCardIcon = (ImageView) itemView.findViewById(R.id.self_card_user_icon);
            selfCardName = (TextView) itemView.findViewById(R.id.self_card_user_name);
            selfCardParent = itemView.findViewById(R.id.self_card_parent);

            otherCardIcon = (ImageView) itemView.findViewById(R.id.other_card_user_icon);
            otherCardName = (TextView) itemView.findViewById(R.id.other_card_user_name);
            otherCardParent = itemView.findViewById(R.id.other_card_parent);

            textTv = (TextView) itemView.findViewById(R.id.text);
            clickShowPhoneTv = (TextView) itemView.findViewById(R.id.click_look);

            selfImgIcon = (ImageView) itemView.findViewById(R.id.self_img_user_icon);
            selfImgName = (TextView) itemView.findViewById(R.id.self_img_user_name);
            selfMsgImg = (ImageView) itemView.findViewById(R.id.self_img);
            otherImgIcon = (ImageView) itemView.findViewById(R.id.other_img_user_icon);
            otherImgName = (TextView) itemView.findViewById(R.id.other_img_user_name);
            otherMsgImg = (ImageView) itemView.findViewById(R.id.other_img);

            timeTv = (TextView) itemView.findViewById(R.id.time);
            timeTvParent = itemView.findViewById(R.id.time_parent);

            msgReadState = (TextView) itemView.findViewById(R.id.msg_read_state);
            msgState = itemView.findViewById(R.id.msg_state);
            emptyUserIcon = (ImageView) itemView.findViewById(R.id.empty_user_icon);
            emptyUserName = (TextView) itemView.findViewById(R.id.empty_user_name);

            msgParent = itemView .findViewById(R.id.msg_parent);
        }
    }

    /**
     * Position 0 is compared with the current clock, and every later row with the message before
     * it. Example: previous at 10:00:00 and this at 10:02:59 is 179000 ms, so the header is
     * hidden; at 10:03:00 it reaches 180000 and shows.
     */
    private void setTime(ViewHolder holder, int postion) {
        EMMessage emMessage = getItem(postion);
        long nowTime = emMessage.getMsgTime();
        // For the first row, a message sent under three minutes ago shows no header.
        if (postion == 0) {
            long currenTime = System.currentTimeMillis();
            if (currenTime - nowTime >= THREE_MINUTES) {
                holder.timeTvParent.setVisibility(View.VISIBLE);
                holder.timeTv.setText(DateUtils.getTimestampString(new Date(nowTime)));
            } else {
                holder.timeTvParent.setVisibility(View.GONE);
            }
        } else {
            // Relies on the list being in ascending time order; a negative gap from unsorted items
            // also hides the header.
            EMMessage lastEM = getItem(postion - 1);
            long lastTime = lastEM.getMsgTime();
            if (nowTime - lastTime >= THREE_MINUTES) {
                holder.timeTvParent.setVisibility(View.VISIBLE);
                holder.timeTv.setText(DateUtils.getTimestampString(new Date(nowTime)));
            } else {
                holder.timeTvParent.setVisibility(View.GONE);
            }
        }
    }

    private void setSelfNormal(ViewHolder holder, int postion) {
        EMMessage emMessage = getItem(postion);
        EMTextMessageBody body = (EMTextMessageBody) emMessage.getBody();
        String message = body.getMessage();
        holder.selfName.setText(selfInfo.name);
        // Sets the message text through the emoticon filter, which turns emoticon codes in the
        // body into images inside the TextView.
        SimpleCommonUtils.spannableEmoticonFilter(holder.selfMsg,message);
        // Puts the gendered default in place first, so it stays when photo is null and shows until
        // the download finishes.
        holder.selfIcon.setImageResource(getUserDefIcon(selfInfo.sex));
        setIconImage(holder.selfIcon, selfInfo.photo);
        setState(holder, emMessage);

        // Called after the text is set, because setCopy captures the TextView's current text for
        // the copy action.
        setCopy(holder.msgParent,holder.selfMsg);
    }

    private void setOtherNormal(ViewHolder holder, int postion) {
        EMMessage emMessage = getItem(postion);
        try {
            int type = emMessage.getIntAttribute("extType");
            // extType 6 shows a fixed sentence instead of the message body; any exception while
            // reading leaves the TextView's old text in place.
            if (type == 6) {
                holder.otherMsg.setText("您好，我想把简历委托给您，有合适的职位请帮我推荐，谢谢！");
            } else {
                EMTextMessageBody body = (EMTextMessageBody) emMessage.getBody();
                String message = body.getMessage();
                SimpleCommonUtils.spannableEmoticonFilter(holder.otherMsg,message);
            }
        } catch (Exception e) {

        }

        holder.otherName.setText(otherInfo.name);
        holder.otherIcon.setImageResource(getUserDefIcon(otherInfo.sex));
        setIconImage(holder.otherIcon, otherInfo.photo);
        // Tapping the other party's avatar opens their resume page; the card and image rows attach
        // the same listener.
        holder.otherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResume();
            }
        });

        setCopy(holder.msgParent,holder.otherMsg);
    }

    private void setCardSelf(ViewHolder holder, int postion) {
        EMMessage emMessage = getItem(postion);

        holder.selfCardName.setText(selfInfo.name);
        holder.selfCardIcon.setImageResource(getUserDefIcon(selfInfo.sex));
        setIconImage(holder.selfCardIcon, selfInfo.photo);

        // Sent cards show read and failure markers; setItemCardOther does not call setState.
        setState(holder, emMessage);
        setCardInfo(holder, emMessage, holder.selfCardParent);

    }

    private void setItemCardOther(ViewHolder holder, int postion) {
        EMMessage emMessage = getItem(postion);
        holder.otherCardName.setText(otherInfo.name);
        holder.otherCardIcon.setImageResource(getUserDefIcon(otherInfo.sex));
        setIconImage(holder.otherCardIcon, otherInfo.photo);
        holder.otherCardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResume();
            }
        });

        setCardInfo(holder, emMessage, holder.otherCardParent);
    }

    /**
     * Every call hides the three detail icons and clears the texts and the tap first, so a recycled
     * card row does not show or open the previous job while its data is loading.
     */
    private void setCardInfo(ViewHolder holder, final EMMessage emMessage, View toShareParent) {

        // Reset every time because holders are recycled between card rows.
        holder.jingyanIcon.setVisibility(View.GONE);
        holder.weizhiIcon.setVisibility(View.GONE);
        holder.xueliIcon.setVisibility(View.GONE);
        holder.jobTv.setText("");
        holder.jobPayTv.setText("");
        holder.weizhiTv.setText("");
        holder.jingyanTv.setText("");
        holder.xueliTv.setText("");
        holder.companyTv.setText("");
        // A card with no jobId, or one still loading, must not keep the previous row's tap target.
        toShareParent.setOnClickListener(null);
        // 0 means no job: if extBody or jobId is missing, the exception leaves this at 0 and the
        // card stays blank.
        long jobId = 0;
        JSONObject infoObject = null;
        try {
            JSONObject jsonObject = emMessage.getJSONObjectAttribute("extBody");
            jobId = jsonObject.getLong("jobId");
            // message_info is the cached job detail written by the success callback below; when
            // absent, infoObject stays null and a fetch starts.
            infoObject = emMessage.getJSONObjectAttribute("message_info");
        } catch (Exception e) {
        }

        if (jobId != 0) {
            if (infoObject == null) {
                // The spinner stays visible until a later rebind reaches the cached branch;
                // nothing in the failed callback hides it.
                holder.cardLoading.setVisibility(View.VISIBLE);
                // Each bind of an uncached card starts a request, so a row rebound before the
                // first reply returns requests again.
                jobInfoModel.requestJob(jobId, new ModelCallback<JobInfoResult>() {
                    @Override
                    public void success(JobInfoResult result) {
                        try {
                            // These keys must match the optString reads in the cached branch
                            // below; renaming one here requires renaming it there.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("jobName", result.data.jobTitle);
                            jsonObject.put("dqName", result.data.dqName);
                            jsonObject.put("yearSalaryName", result.data.salary);
                            jsonObject.put("jobKind", result.data.jobKind);
                            jsonObject.put("companyName", result.data.company);
                            jsonObject.put("workYears", result.data.workYears);
                            jsonObject.put("eduLevel", result.data.eduLevelName);
                            jsonObject.put("url", result.data.url);
                            // shareInfo is stored as a JSON string inside the object and parsed
                            // back with Gson when the card is drawn.
                            String jsonString = new Gson().toJson(result.data.shareInfo);
                            jsonObject.put("shareInfo", jsonString);
                            // Saving the details on the message and updating it in the chat store
                            // lets later binds, even after the app restarts, skip the request.
                            emMessage.setAttribute("message_info", jsonObject);
                            EMClient.getInstance().chatManager().updateMessage(emMessage);
                            // Redraws all rows; this card then takes the else branch and shows the
                            // saved fields.
                            handRefrsh();
                        } catch (Exception e) {

                        }
                    }
                    @Override
                    public void failed() {

                    }
                });
            } else {
                // optString returns "" for a missing key, so missing job name or salary show
                // blank, while the fields checked with isEmpty fall back to string resources.
                holder.cardLoading.setVisibility(View.GONE);
                holder.jingyanIcon.setVisibility(View.VISIBLE);
                holder.weizhiIcon.setVisibility(View.VISIBLE);
                holder.xueliIcon.setVisibility(View.VISIBLE);

                String jobName = infoObject.optString("jobName");
                holder.jobTv.setText(jobName);

                String dqname = infoObject.optString("dqName");
                if (TextUtils.isEmpty(dqname)) {
                    holder.weizhiTv.setText(R.string.df_dp);
                } else {
                    holder.weizhiTv.setText(dqname);
                }

                String salary = infoObject.optString("yearSalaryName");
                holder.jobPayTv.setText(salary);

                String company = infoObject.optString("companyName");
                if (TextUtils.isEmpty(company)) {
                    holder.companyTv.setText(R.string.unknown);
                } else {
                    holder.companyTv.setText(company);
                }

                String workYears = infoObject.optString("workYears");
                if (TextUtils.isEmpty(workYears)) {
                    holder.jingyanTv.setText(R.string.df_dp);
                } else {
                    holder.jingyanTv.setText(workYears);
                }

                String eduLevel = infoObject.optString("eduLevel");
                if (TextUtils.isEmpty(eduLevel)) {
                    holder.xueliTv.setText(R.string.df_dp);
                } else {
                    holder.xueliTv.setText(eduLevel);
                }

                final String url = infoObject.optString("url");
                Gson gson = new Gson();
                // Parsed on every bind, before any tap; the listener captures url and shareInfo as
                // they are now.
                final ShareInfo shareInfo = gson.fromJson(infoObject.optString("shareInfo"), ShareInfo.class);
                toShareParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Casts mContext to BaseActivity, so the adapter must be built with a
                        // BaseActivity.
                        CommonWebViewActivity.openWeb((BaseActivity) mContext, url, shareInfo, 0);
                    }
                });
            }
        }
    }

    private void setCardPhone(ViewHolder holder, int postion) {
        //do nothing
    }

    private void setImgSelf(ViewHolder holder, int postion) {
        holder.selfImgName.setText(selfInfo.name);
        EMMessage emMessage = getItem(postion);
        EMImageMessageBody body = (EMImageMessageBody) emMessage.getBody();
        // Shows a fixed drawable while setMsgImg loads the picture, so a recycled row doesn't show
        // the previous image.
        holder.selfMsgImg.setImageResource(R.drawable.icon_chat_setting);
        // Sent images load from the local file path; received ones below use the thumbnail URL.
        final String url = body.getLocalUrl();
        setMsgImg(holder.selfMsgImg, url);
        holder.selfImgIcon.setImageResource(getUserDefIcon(selfInfo.sex));
        setIconImage(holder.selfImgIcon, selfInfo.photo);
        setState(holder, emMessage);
        // Opens the image viewer with a single-item list holding this path; the extras and request
        // code are passed as fixed values.
        holder.selfMsgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ReleaseImageItem> list = new ArrayList<ReleaseImageItem>();
                ReleaseImageItem iitem = new ReleaseImageItem();
                iitem.setPath(url);
                list.add(iitem);
                Intent it = new Intent(mContext, ShowImagLocalActivity.class);
                it.putExtra("itemlist", (Serializable) list);
                it.putExtra("loader_mode", 1);
                it.putExtra("view_mode", 3);
                it.putExtra("selected", 0);
                ((BaseActivity) mContext).openActivityForResult(it, 2005);
            }
        });
        setState(holder, emMessage);
    }

    private void setImgOther(ViewHolder holder, int postion) {
        holder.otherImgName.setText(otherInfo.name);
        EMMessage emMessage = getItem(postion);
        EMImageMessageBody body = (EMImageMessageBody) emMessage.getBody();
        holder.otherMsgImg.setImageResource(R.drawable.icon_chat_setting);
        // The thumbnail URL is used both for the 60 dp preview in the row and as the path given to
        // the viewer.
        final String url = body.getThumbnailUrl();
        setMsgImg(holder.otherMsgImg, url);
        holder.otherImgIcon.setImageResource(getUserDefIcon(otherInfo.sex));
        holder.otherImgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResume();
            }
        });
        setIconImage(holder.otherImgIcon, otherInfo.photo);
        holder.otherMsgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ReleaseImageItem> list = new ArrayList<ReleaseImageItem>();
                ReleaseImageItem item = new ReleaseImageItem();
                item.setPath(url);
                list.add(item);
                Intent it = new Intent(mContext, ShowImagLocalActivity.class);
                it.putExtra("itemlist", (Serializable) list);
                it.putExtra("loader_mode", 1);
                it.putExtra("view_mode", 3);
                it.putExtra("selected", 0);
                ((BaseActivity) mContext).openActivityForResult(it, 2005);
            }
        });

    }

    /**
     * Every unknown message is labelled with the other party's name and avatar, whichever side
     * sent it.
     */
    public void setUnknow(ViewHolder holder, int postion) {
        holder.emptyUserName.setText(otherInfo.name);
        holder.emptyUserIcon.setImageResource(getUserDefIcon(otherInfo.sex));
        setIconImage(holder.emptyUserIcon, otherInfo.photo);
    }

    /**
     * Converts 60 dp to pixels for the current screen density; used for both the width and height
     * of message images.
     */
    private int getImgMsgHAndW() {
        return Utiles.dip2px(mContext, 60f);
    }

    /**
     * A null URL skips the download, leaving whatever image the caller set beforehand.
     */
    private void setIconImage(ImageView iconView, String url) {
        if (url != null) {
            ImageLoader.downloadCircle(mContext,  url,iconView);
        }
    }

    private void setMsgImg(ImageView imageView, String url) {
        ImageLoader.downLoad(mContext,url, imageView, getImgMsgHAndW(), getImgMsgHAndW());
    }

    /**
     * Only the binders for sent text, sent cards and sent images call this, because only their
     * layouts include the read and failure views.
     */
    private void setState(ViewHolder holder, EMMessage emMessage) {
        if (emMessage.isAcked()) {
            holder.msgReadState.setVisibility(View.VISIBLE);
        } else {
            holder.msgReadState.setVisibility(View.GONE);
        }
        // Only FAIL shows the failure marker; every other status hides it.
        if (emMessage.status() == EMMessage.Status.FAIL) {
            holder.msgState.setVisibility(View.VISIBLE);
        } else {
            holder.msgState.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the layout has no msg_parent; otherwise long-pressing it opens a one-item
     * list dialog whose choice puts the text on the clipboard.
     */
    private void setCopy(View targetView, final TextView copyView) {
        if (targetView != null) {
            // Text captured at bind time; later changes to the TextView are not copied until the
            // row is bound again.
            final String copyText = copyView.getText().toString();
            targetView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String[] items = {"复制"};
                    LPAlert.showListAlert(mContext, items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(copyText);


                        }
                    });

                    // Returns false, marking the long press as not consumed.
                    return false;
                }
            });

        }
    }

    /**
     * With no otherInfo, empty strings are passed instead of reading fields from null.
     */
    private void openResume() {
        String useUrl = otherInfo == null ? "" : otherInfo.url;
        String resId = otherInfo == null ? "" : otherInfo.resId;
        CommonWebViewActivity.openWeb((BaseActivity) mContext, useUrl, resId);

        // Records a click event with fixed codes each time a resume is opened.
        TLogManager.addLogRequest(mContext, "c", "C000010063");

    }

    /**
     * Any sex value that Global.isWoman rejects, including unrecognised ones, falls back to the
     * male default icon.
     */
    private int getUserDefIcon(String sex) {
        return Global.isWoman(sex)?R.drawable.df_user_icon_woman:R.drawable.df_user_icon_man;
    }

}
