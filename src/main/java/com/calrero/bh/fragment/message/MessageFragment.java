/*
 * Lists chat conversations that hold at least one message. The whole list is rebuilt from
 * MessageManager when the fragment is shown, when a bind result arrives and on every listener
 * callback, then sorted by ConversationInfo's own order. The fragment is registered as
 * MessageManager's item listener only while it is resumed and visible. A tap marks the
 * conversation open and starts ChatActivity, and a long press offers a one-entry delete dialog.
 * ConversationAdapter fills each row from the last message, the unread count and the user info
 * found by chat id.
 */
package com.calrero.bh.fragment.message;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.bh.BaseFragment;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.adapter.CommonRecyclerAdapter;
import com.calrero.bh.adapter.MultiItemTypeSupport;
import com.calrero.bh.adapter.MultiTypeRecyclerSwipeAdapter;
import com.calrero.bh.message.ConversationInfo;
import com.calrero.bh.message.MessageItemListener;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.Utils;
import com.calrero.bh.util.glide.ImageLoader;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息：会话列表，按最后一条消息时间倒序
 */
public class MessageFragment extends BaseFragment implements MessageItemListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ConversationAdapter adapter;

    @Override
    public View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_message_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.msg_recycler_view);
        emptyView = (TextView) view.findViewById(R.id.msg_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int layoutPosition, int viewType, long id) {
                // Passes the layout position; openConversation checks it against the item count
                // before using it.
                openConversation(layoutPosition);
            }
        });
        adapter.setOnItemLongClickListener(new CommonRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position, int layoutPosition, int viewType, long id) {
                deleteConversation(layoutPosition);
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden among its siblings; checking isHidden
        // keeps a hidden instance from registering and reloading.
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onShow, so a paused fragment stops reacting to item
        // callbacks.
        MessageManager.getInstance().unregisterMessageItemListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding through a fragment transaction does not call onPause or onResume, so
        // registration is switched here as well.
        if (hidden) {
            MessageManager.getInstance().unregisterMessageItemListener();
        } else {
            onShow();
        }
    }

    private void onShow() {
        MessageManager.getInstance().registerMessageItemListener(this);
        loadConversations();
    }

    /**
     * 聊天绑定结果，可能在登录回调的线程中调用
     */
    public void onEMBind(boolean isSuccess) {
        // The reload is posted to the UI thread because it touches the adapter and views; once the
        // fragment is detached, getActivity() is null and nothing runs.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadConversations();
                }
            });
        }
    }

    @Override
    public void addItem(EMConversation conversation) {
        loadConversations();
    }

    @Override
    public void onItemOpen() {
        loadConversations();
    }

    private void loadConversations() {
        // Callbacks that arrive before initUI has created the adapter are ignored.
        if (adapter == null) {
            return;
        }
        List<ConversationInfo> list = new ArrayList<ConversationInfo>();
        // While chat is not bound, the list is set to empty and the empty view is shown.
        if (MessageManager.getInstance().EMBindSuccess()) {
            for (EMConversation conversation : MessageManager.getInstance().getAllConversion()) {
                List<EMMessage> messages = conversation.getAllMessages();
                // Conversations with no messages are left out, so every listed row had a last
                // message when it was loaded.
                if (messages == null || messages.isEmpty()) {
                    continue;
                }
                ConversationInfo info = new ConversationInfo();
                info.conversation = conversation;
                info.userSimpleInfo = Utils.getUserSimpleByEmId(conversation.getUserName());
                // lastTime comes from the final message in the loaded list.
                info.lastTime = messages.get(messages.size() - 1).getMsgTime();
                list.add(info);
            }
            Collections.sort(list);
        }
        adapter.setItems(list);
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openConversation(int position) {
        // Ignores stale positions, such as -1 for a row that is being removed.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        String emId = adapter.getItem(position).conversation.getUserName();
        // 标记已读，更新未读数与列表
        MessageManager.getInstance().onConversionOpen(emId);
        ChatActivity.startChat(getActivity(), emId);
    }

    private void deleteConversation(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        // The item is captured now, so the dialog deletes this conversation even if a reload
        // shifts positions before the user chooses.
        final ConversationInfo info = adapter.getItem(position);
        String[] items = {getString(R.string.msg_delete)};
        // The dialog has a single entry, so any selection means delete and which is not checked.
        LPAlert.showListAlert(getActivity(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MessageManager.getInstance().onConversionDelete(info.conversation.getUserName());
                adapter.removeItem(info);
                // removeItem does not go through loadConversations, so the empty view is updated
                // here.
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 会话最后一条消息的显示文字
     */
    private String getLastText(EMMessage message) {
        if (message.getType() == EMMessage.Type.IMAGE) {
            return getString(R.string.msg_img);
        }
        try {
            // getIntAttribute throws when the message has no usable extType; the empty catch then
            // falls through to the text body.
            int extType = message.getIntAttribute("extType");
            // Type 6 shows a fixed sentence about entrusting a résumé, types 7, 8 and 13 show the
            // job label, and any other type uses the body text.
            if (extType == 6) {
                return "您好，我想把简历委托给您，有合适的职位请帮我推荐，谢谢！";
            } else if (extType == 7 || extType == 8 || extType == 13) {
                return getString(R.string.msg_job);
            }
        } catch (Exception e) {
        }
        // Other non-image, non-text bodies show as an empty string.
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }

    private class ConversationAdapter extends MultiTypeRecyclerSwipeAdapter<ConversationInfo> {

        ConversationAdapter() {
            super(getActivity());
        }

        @Override
        public MultiItemTypeSupport<ConversationInfo> getMultiItemTypeSupport() {
            return new MultiItemTypeSupport<ConversationInfo>() {
                @Override
                public int getLayoutId(int itemType) {
                    return R.layout.item_message_conversation;
                }

                @Override
                public int getMultiItemViewType(int position) {
                    // There is one row type, so getLayoutId ignores its argument; onCreateView
                    // treats the viewType it receives as a layout resource id.
                    return 0;
                }
            };
        }

        /**
         * 带parent加载，使条目宽度撑满列表
         */
        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(mContext).inflate(viewType, parent, false);
        }

        @Override
        public RecyclerView.ViewHolder getHolder(View view) {
            return new Holder(view);
        }

        @Override
        public void convert(RecyclerView.ViewHolder vh, int position) {
            Holder holder = (Holder) vh;
            ConversationInfo info = getItem(position);
            EMConversation conversation = info.conversation;
            UserSimpleInfo user = info.userSimpleInfo;

            String sex = user == null ? null : user.sex;
            // Unknown sex, including a missing user, gets the man icon.
            int defIcon = Global.isWoman(sex) ? R.drawable.df_user_icon_woman : R.drawable.df_user_icon_man;
            // The default icon is set first so a recycled row never keeps the previous user's
            // picture while the new one loads; the same icon is the placeholder and the error
            // image.
            holder.icon.setImageResource(defIcon);
            if (user != null && user.photo != null) {
                ImageLoader.downloadCircle(mContext, user.photo, defIcon, defIcon, holder.icon);
            }
            // Without user info, the chat id is shown as the name.
            holder.name.setText(user == null ? conversation.getUserName() : user.name);

            List<EMMessage> messages = conversation.getAllMessages();
            // The empty check covers conversations that lost their messages after the list was
            // loaded.
            EMMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            holder.text.setText(last == null ? "" : getLastText(last));
            holder.time.setText(last == null ? "" : Utiles.getEMChatDate(last.getMsgTime()));

            int unread = conversation.getUnreadMsgCount();
            if (unread > 0) {
                holder.unread.setText(String.valueOf(unread));
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                // GONE is set explicitly because a recycled holder may come from a row that had
                // unread messages.
                holder.unread.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so holders keep no reference to the fragment; each view is looked up once per holder
     * and reused on every bind.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView text;
        TextView time;
        TextView unread;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.msg_item_icon);
            name = (TextView) itemView.findViewById(R.id.msg_item_name);
            text = (TextView) itemView.findViewById(R.id.msg_item_text);
            time = (TextView) itemView.findViewById(R.id.msg_item_time);
            unread = (TextView) itemView.findViewById(R.id.msg_item_unread);
        }
    }
}
