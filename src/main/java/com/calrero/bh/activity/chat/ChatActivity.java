/*
 * Runs a one-to-one chat screen. It resolves the peer from an intent extra (an emId string or a
 * user id), fetches user info through EMBindModel, loads the stored conversation from EMClient
 * into a ChatAdapter, and sends text, job cards and images through a MessageSender. The
 * presenter's onStart leads to setAdapter, which wires the sender and calls loadData. After a
 * successful lookup, loadData ends in loadMsg(info), which fills the list and registers for
 * incoming messages. Pull-to-refresh pages older messages using lastMsgId, and isBindSuccess, kept
 * current by bind and connection callbacks, decides whether loading is tried or the error view is
 * shown.
 */
package com.calrero.bh.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.emkboard.XhsEmoticonsKeyBoard;
import com.emkboard.common.data.EmojiBean;
import com.emkboard.common.widget.SimpleAppsGridView;
import com.emkboard.data.EmoticonEntity;
import com.emkboard.interfaces.EmoticonClickListener;
import com.emkboard.utils.SimpleCommonUtils;
import com.emkboard.widget.EmoticonsEditText;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.calrero.bh.BaseActivity;
import com.calrero.bh.Constant;
import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.JobListActivity;
import com.calrero.bh.activity.localimg.LocalImageActivity;
import com.calrero.bh.activity.localimg.ReleaseImageItem;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.message.EMBindListener;
import com.calrero.bh.message.EMChatListener;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.model.EMBindModel;
import com.calrero.bh.net.result.JobInfo;
import com.calrero.bh.net.result.UserSimpleInfo;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.open.util.LogUtils;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.Utils;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.calrero.swift.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's ChatView, the receiver of incoming and read messages, the sender's
 * completion listener and the chat-bind listener, so the callbacks below come from several
 * sources.
 */
public class ChatActivity extends BaseActivity implements ChatView, View.OnClickListener, EMChatListener, MessageSender.OnMsgSendListener, EMBindListener {

    public static final String EXTRA_JOBID = "extra_jobid";
    /**
     * When true, checkToWeb sends the same intent on to CommonWebViewActivity.
     */
    public static final String EXTRA_TO_WEB = "extra_to_web";
    /**
     * startChat sets only one of these two extras; loadData prefers the emId over the user id when
     * both are present.
     */
    public static final String EXTRA_EMID = "extra_emid";
    public static final String EXTRA_USER = "extra_user";

    /**
     * Request code for the job picker; its result carries a JobInfo under RESULT_JOB.
     */
    private static final int REQUEST_JOB_CODE = 5;
    public static final String RESULT_JOB = "result_job";

    /**
     * Height in dp of the keyboard's function panel, converted to pixels in setKeyBoard.
     */
    private static final int FUN_HEIGHT = 122;
    /**
     * These indexes follow the order of the icons array and the fun_view_label strings in
     * setKeyBoard, so reordering either means changing these values.
     */
    private static final int SEND_JOB_POS = 0;
    private static final int ASK_FOR_PHONE_POS = 1;
    private static final int SEND_IMG_POS = 2;

    private EmoticonsEditText editText;
    private XhsEmoticonsKeyBoard keyBoard;
    private RecyclerView recyclerView;
    private ChatAdapter multiAdapter;
    private PtrFrameLayout ptrLayout;
    private MessageSender sender;
    private ChatActivityPresenter presenter;
    private LinearLayoutManager layoutManager;
    /**
     * Number of older messages read from the local database per pull.
     */
    private int pageSize = 20;
    /**
     * Id of the first message in the loaded list and the anchor for loadMoreMsgFromDB; while it is
     * null or empty, paging is reported as finished.
     */
    private String lastMsgId;
    private UserSimpleInfo selfInfo;
    private UserSimpleInfo otherInfo;
    /**
     * Peer identity, first read from the intent and then replaced by the values the lookup
     * resolves in loadMsg.
     */
    private String emId;
    private long userId;
    private View errorView;
    private TextView titleTextView;
    /**
     * Set only when retry starts a new bind, so onEMBind reloads data for that case alone.
     */
    private boolean isRetry;
    private View emFailedTv;
    /**
     * Cached bind state, refreshed in setAdapter, onConnected and onEMBind; loadData shows the
     * error view whenever it is false.
     */
    private boolean isBindSuccess;

    /**
     * One-shot listener: it removes itself, then scrolls after the next layout so that rows just
     * added are measured. Returning false skips the current frame's draw.
     */
    private ViewTreeObserver.OnPreDrawListener scrollBottomListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());
            return false;
        }
    };

    /**
     * Both callbacks run their view work through runOnUiThread. On reconnect the banner is hidden
     * and a failed bind is retried; on disconnect the banner appears only when the full error view
     * is not already shown.
     */
    private EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            runOnUiThread(() -> {
                emFailedTv.setVisibility(View.GONE);
                isBindSuccess = MessageManager.getInstance().EMBindSuccess();
                if (!isBindSuccess) {
                    retry();
                }
            });
        }

        @Override
        public void onDisconnected(int error) {
            runOnUiThread(() -> {
                if (errorView.getVisibility() != View.VISIBLE) {
                    emFailedTv.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This does not return early, so the chat screen is still built after the redirect is
        // opened.
        checkToWeb();
        setContentView(R.layout.activty_chat_layout);
        // A presenter is created only when BaseActivity holds none yet.
        if (mPresenter == null) {
            presenter = new ChatActivityPresenter(this);
            initPresenter(presenter);
        }
        initData(getIntent());
        // Must run before the presenter's onStart calls setAdapter, which uses recyclerView, and
        // before loadData, which may show errorView.
        initView();
        super.onCreate(savedInstanceState);
        setToolBar();
        // Paired with removeEMConnectionListener in onDestroy.
        addEMConnectionListener();
    }

    private void checkToWeb() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean toWeb = intent.getBooleanExtra(EXTRA_TO_WEB, false);
            if (toWeb) {
                intent.setClass(this, CommonWebViewActivity.class);
                openActivity(intent);
            }
        }
    }

    /**
     * Missing extras leave a null emId and a userId of 0, which loadData turns into the error
     * view.
     */
    private void initData(Intent intent) {
        if (intent != null) {
            emId = intent.getStringExtra(EXTRA_EMID);
            userId = intent.getLongExtra(EXTRA_USER, 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance switches to the new peer: the old rows and paging anchor are cleared
        // and pull-to-refresh, possibly turned off by the last conversation, is turned back on.
        initData(intent);
        // A reused instance switches to the new peer: the old rows and the paging anchor are
        // cleared, and pull-to-refresh, possibly turned off by the last conversation, is turned
        // back on.
        lastMsgId = null;
        multiAdapter.clear();
        loadData();
        ptrLayout.setEnabled(true);
    }

    /**
     * The right-hand text opens the peer's resume. The title view is kept so loadMsg can show the
     * peer's name; it stays null if no action bar view is returned.
     */
    private void setToolBar() {
        View view = Global.setActionBarLayout(this, getSupportActionBar(), "", true, false, R.layout.actionbar_right_text);
        if (view != null) {
            TextView rightText = view.findViewById(R.id.right_text);
            rightText.setText(R.string.cv);
            rightText.setOnClickListener(this);
            titleTextView = view.findViewById(R.id.tv_menu_title);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.right_text:
                openResume();
                break;
            case R.id.error_view_setting:
                retry();
                break;
        }
    }

    /**
     * When bound, this reloads only if some peer identity is known. Otherwise it starts a new bind
     * and raises isRetry so that onEMBind calls loadData once the bind succeeds.
     */
    private void retry() {
        if (isBindSuccess) {
            if (TextUtils.isEmpty(emId) && userId == 0) {
                LPAlert.showToast(getString(R.string.user_error));
            } else {
                loadData();
            }
        } else {
            isRetry = true;
            MessageManager.getInstance().bindEMChat(this);
        }
    }

    private void initView() {
        keyBoard = (XhsEmoticonsKeyBoard) findViewById(R.id.key_board);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        emFailedTv = findViewById(R.id.em_disconnected_tv);
        initErrorView();
        setPtr();
        setKeyBoard();
    }

    private void initErrorView() {
        errorView = findViewById(R.id.error_view);
        errorView.setOnClickListener(this);
        findViewById(R.id.error_view_setting).setOnClickListener(this);
        errorView.setVisibility(View.GONE);
    }

    /**
     * A pull of 45 dp past the header triggers a refresh, which loads older messages; the header
     * closes in 100 ms.
     */
    private void setPtr() {
        int heightPx = Utiles.dip2px(this, 45);
        ChatHeader header = new ChatHeader(this);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setHeaderView(header);
        ptrLayout.setDurationToCloseHeader(100);
        ptrLayout.setOffsetToRefresh(heightPx);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMoreMsg();
            }
        });
    }

    private void setKeyBoard() {
        int height = Utiles.dip2px(this, FUN_HEIGHT);
        keyBoard.customFuncViewHeight(height);
        // Whenever the keyboard or panel takes a positive height, the list scrolls to the bottom
        // so the newest message stays visible above it.
        keyBoard.setOnKeyBoardStateChangeListener(new XhsEmoticonsKeyBoard.OnKeyBoardHeightChangeListener() {
            @Override
            public void onHeightChange(int h) {
                if (h > 0) {
                    registScrollToBottom();
                }
            }
        });
        int[] icons = {R.drawable.icon_send_job, R.drawable.icon_get_phone, R.drawable.icon_send_picture};
        String[] labels = getResources().getStringArray(R.array.fun_view_label);
        View funView = SimpleCommonUtils.getFuncView(this, icons, labels, new SimpleAppsGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos == SEND_JOB_POS) {
                    sendJob();
                } else if (pos == ASK_FOR_PHONE_POS) {
                    askForPhone();
                } else if (pos == SEND_IMG_POS) {
                    sendImg();
                }
                keyBoard.getEtChat();
            }
        });
        keyBoard.addFuncView(funView);
        keyBoard.setAdapter(SimpleCommonUtils.getCommonAdapter(this, new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                // The delete key edits editText, which was already assigned at setup before any
                // click can arrive.
                if (isDelBtn) {
                    SimpleCommonUtils.delClick(editText);
                } else {
                    if (o == null) {
                        return;
                    }
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    // Items with no text content insert nothing.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Inserts the emoji text at the cursor rather than appending it.
                    editText = keyBoard.getEtChat();
                    int index = editText.getSelectionStart();
                    Editable editable = editText.getText();
                    editable.insert(index, content);
                }
            }
        }));
        keyBoard.getmBtnVoiceOrText().setVisibility(View.GONE);
        editText = keyBoard.getEtChat();
        // Caps typed text at 500 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        keyBoard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Text is trimmed, so whitespace-only input is never sent; the field is cleared only after
     * handing the text to the sender.
     */
    private void sendText() {
        String text = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            sender.sendText(text);
            editText.setText("");
        }
    }

    /**
     * Opens the job picker for a result; onActivityResult sends the chosen job.
     */
    private void sendJob() {
        JobListActivity.openJobListActivityForResult(this, JobListActivity.TYPE_SELECT_JOB, REQUEST_JOB_CODE);
        TLogManager.addLogRequest(this, "c", "");
    }

    private void askForPhone() {
        sender.sendText(getString(R.string.get_phone));
    }

    /**
     * Opens the local image picker limited to one image, under request code 2002.
     */
    private void sendImg() {
        Intent intent = new Intent(this, LocalImageActivity.class);
        intent.putExtra("count", 1);
        openActivityForResult(intent, 2002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result closes the function panel, whichever picker returned it.
        if (resultCode == RESULT_OK) {
            keyBoard.hideFunc();
        }
        if (requestCode == REQUEST_JOB_CODE) {
            if (resultCode == RESULT_OK && requestCode == REQUEST_JOB_CODE) {
                // The picked JobInfo is read from RESULT_JOB and sent as a job message.
                JobInfo jobInfo = data.getParcelableExtra(RESULT_JOB);
                sender.sendJob(jobInfo);
            }
        } else if (requestCode == 2002 || 2003 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // Each picked image in the list is sent as its own message, in list order.
                List<ReleaseImageItem> paths = (List<ReleaseImageItem>) data.getSerializableExtra("list");
                if (paths == null || paths.isEmpty()) {
                    return;
                }
                LogUtils.i("loadImg onActivityResult list :: " + paths.toString());
                for (ReleaseImageItem item : paths) {
                    sender.sendImg(item.getPath());
                }
            } else if (resultCode == 2001) {
                // 获取图片
                MainApplication app = (MainApplication) getApplicationContext();
                String img_path = app.getImgPath();
                String path = Constant.CAMERA_PATH + img_path;
                File file = new File(path);
                if (file.isFile()) {
                    ReleaseImageItem item = new ReleaseImageItem(-1, -1, "", path, false, true);
                    sender.sendImg(item.getPath());
                }
            }
        }
    }

    /**
     * Reads pageSize messages before lastMsgId from the local database and gives them to the
     * adapter. The first message of the page becomes the new anchor. keepPos(list.size()) keeps
     * the view in place: with 20 older rows placed ahead of the current ones, the row that was at
     * the top is now at index 20 and is scrolled back to the top. An empty page or a missing
     * anchor shows a toast and turns pulling off. refreshComplete runs on every path so the header
     * always closes.
     */
    private void loadMoreMsg() {
        if (!TextUtils.isEmpty(lastMsgId)) {
            List<EMMessage> list = EMClient.getInstance().chatManager().getConversation(emId).loadMoreMsgFromDB(lastMsgId, pageSize);
            if (list.size() > 0) {
                keepPos(list.size());
                lastMsgId = list.get(0).getMsgId();
                multiAdapter.addItems(list);
                keepPos(list.size());
            }
            if (Global.isEmptyList(list)) {
                LPAlert.showToast(getString(R.string.no_more_msg));
                ptrLayout.setEnabled(false);
            }
        } else {
            LPAlert.showToast(getString(R.string.no_more_msg));
            ptrLayout.setEnabled(false);
        }
        ptrLayout.refreshComplete();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The custom layout manager changes only smooth scrolling, which is used by
        // scrollBottomListener.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // For example, a 200 px scroll is timed as if it were 1000 px, and a 10000
                        // px scroll as if it were 3000 px, so short scrolls stay visible and long
                        // ones stay brief.
                        if (dx > 3000) {
                            // 计算时间所用的距离限制在1000到3000之间
                            dx = 3000;
                        }

                        return super.calculateTimeForScrolling(dx < 1000 ? 1000 : dx);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Direction comes from the outer layout manager, since this scroller is
                        // not tied to a manager of its own.
                        return layoutManager.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                                int boxEnd, int snapPreference) {
                        return (boxEnd - viewEnd);  //将目标View的底部对齐到列表底部
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        multiAdapter = (ChatAdapter) adapter;
        // The sender writes into the same adapter, and as the listener this activity scrolls to
        // the bottom after each send.
        sender = MessageSender.newMessageSender(multiAdapter);
        sender.setOnMsgSendListener(this);
        // Reads the bind state before the first load; the listener added next keeps it current.
        isBindSuccess = MessageManager.getInstance().EMBindSuccess();
        MessageManager.getInstance().addEMBindListener(this);
        loadData();
    }

    /**
     * Three outcomes: bound with an emId loads by emId, bound with a positive user id loads by
     * user id, and every other case shows the error view.
     */
    private void loadData() {
        if (isBindSuccess) {
            if (!TextUtils.isEmpty(emId)) {
                loadWithEmId();
            } else if (userId > 0) {
                loadWithUserId();
            } else {
                showmError();
            }
        } else {
            showmError();
        }
    }

    /**
     * Posted to the UI thread because model callbacks and connection events also call it.
     */
    private void showmError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideView() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * The request carries the peer's emId and, if it is known locally, the logged-in user's
     * emName. On success, the entry whose emName equals emId is used. If none matches, the error
     * appears at the last index: with two entries and no match, i reaches 1 and shows it, while a
     * match at index 0 breaks out first. An empty reply falls back to the locally cached info for
     * that emId.
     */
    private void loadWithEmId() {
        MessageManager.getInstance().onConversionOpen(emId);
        List<String> list = new ArrayList<>();
        list.add(emId);
        UserSimpleInfo info = Utils.getUserSimpleByUserId(Global.getUserId());
        if (info != null) {
            list.add(info.emName);
        }
        EMBindModel emBindModel = new EMBindModel(this);
        emBindModel.doRequestByEmId(new ModelCallback<List<UserSimpleInfo>>() {
                                        @Override
                                        public void success(List<UserSimpleInfo> simpleInfos) {
                                            if (!Global.isEmptyList(simpleInfos)) {
                                                for (int i = 0; i < simpleInfos.size(); i++) {
                                                    UserSimpleInfo info = simpleInfos.get(i);
                                                    if (emId.equals(info.emName)) {
                                                        MessageManager.getInstance().onConversionOpen(info.emName);
                                                        loadMsg(info);
                                                        break;
                                                    } else if (i == simpleInfos.size() - 1) {
                                                        showmError();
                                                    }
                                                }
                                            } else {
                                                UserSimpleInfo info = Utils.getUserSimpleByEmId(emId);
                                                if (info != null) {
                                                    loadMsg(info);
                                                } else {
                                                    showmError();
                                                }
                                            }
                                        }

                                        @Override
                                        public void failed() {
                                            showmError();
                                        }
                                    }
                , list);
    }

    /**
     * Commits the resolved peer. Its emName and userId overwrite the intent values, so later
     * paging and retries use the server's identity. The chat listener is registered before the
     * messages are read.
     */
    private void loadMsg(UserSimpleInfo info) {
        hideView();
        otherInfo = info;
        titleTextView.setText(info.name);
        emId = info.emName;
        userId = info.userId;
        sender.setToInfo(info);
        selfInfo = Utils.getUserSimpleByUserId(Global.getUserId());
        multiAdapter.setLoginSimpleInfo(selfInfo);
        multiAdapter.setOtherSimpleInfo(info);
        MessageManager.getInstance().registerEMChatListener(this);
        List<EMMessage> messageList = loadMsg();
        if (messageList.size() > 0) {
            // The first message's id becomes the paging anchor; an empty conversation leaves
            // lastMsgId null, so the first pull reports there is nothing more.
            lastMsgId = messageList.get(0).getMsgId();
        }
        // Registered before the rows are added so that the scroll runs after they are laid out.
        registScrollToBottom();
        multiAdapter.addItems(messageList);
    }

    private List<EMMessage> loadMsg() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emId);
        // A conversation that does not exist yet yields an empty list instead of null.
        if (conversation == null) {
            return new ArrayList<>();
        }
        return conversation.getAllMessages();
    }

    /**
     * Same flow as loadWithEmId but keyed by user id: the request carries the peer and the
     * logged-in user. A match is found by userId, and an empty reply falls back to cached info for
     * that user id.
     */
    private void loadWithUserId() {
        List<Long> list = new ArrayList<>();
        list.add(userId);
        long userid = Global.getUserId();
        list.add(userid);
        EMBindModel emBindModel = new EMBindModel(this);
        emBindModel.doRequestByUserId(new ModelCallback<List<UserSimpleInfo>>() {
                                          @Override
                                          public void success(List<UserSimpleInfo> simpleInfos) {
                                              if (!Global.isEmptyList(simpleInfos)) {
                                                  for (int i = 0; i < simpleInfos.size(); i++) {
                                                      UserSimpleInfo info = simpleInfos.get(i);
                                                      if (userId == info.userId) {
                                                          MessageManager.getInstance().onConversionOpen(info.emName);
                                                          loadMsg(info);
                                                          break;
                                                      } else if (i == simpleInfos.size() - 1) {
                                                          showmError();
                                                      }
                                                  }
                                              } else {
                                                  UserSimpleInfo info = Utils.getUserSimpleByUserId(userId);
                                                  if (info != null) {
                                                      loadMsg(info);
                                                  } else {
                                                      showmError();
                                                  }
                                              }
                                          }

                                          @Override
                                          public void failed() {
                                              showmError();
                                          }
                                      }
                , list);
    }

    private void registScrollToBottom() {
        recyclerView.getViewTreeObserver().addOnPreDrawListener(scrollBottomListener);
    }

    /**
     * True when the last fully visible row is within the final two positions: with 30 items, a
     * last visible position of 28 passes and 27 does not. An empty list gives -1 >= -2, which is
     * true.
     */
    private boolean isBottom() {
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();
        return pos >= layoutManager.getItemCount() - 2;
    }

    /**
     * One-shot jump, without animation, that puts row pos at the top edge with zero offset after
     * the next layout.
     */
    private void keepPos(final int pos) {
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                layoutManager.scrollToPositionWithOffset(pos, 0);
                return false;
            }
        });
    }

    @Override
    public void onMsgSend() {
        registScrollToBottom();
    }

    @Override
    public boolean newMsg(EMMessage message) {
        boolean result;
        if (message.getFrom().equals(otherInfo.emName)) {
            multiAdapter.addLastItem(message);
            registScrollToBottom();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean isChatInBackground() {
        return AppUtils.isApplicationInBackground(this);
    }

    @Override
    public void msgRead(EMMessage message) {
        if (message.getFrom().equals(otherInfo.emName)) {
            multiAdapter.handAcked(message.getMsgId());
        }
    }

    /**
     * Undoes the registrations made in loadMsg, setAdapter and onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregisterEMChatListener();
        MessageManager.getInstance().removeEMBindListener(this);
        removeEMConnectionListener();
    }

    @Override
    public void onEMBind(boolean success) {
        // The flag is stored at once. The reload is posted to the UI thread and runs only for a
        // pending retry that succeeded; isRetry is cleared so later bind events do not reload
        // again.
        isBindSuccess = success;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRetry && isBindSuccess) {
                    isRetry = false;
                    loadData();
                }
            }
        });
    }

    /**
     * Opens a chat identified by the peer's user id.
     */
    public static void startChat(Activity activity, long userId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_USER, userId);
        openActivity(activity, intent);
    }

    /**
     * Opens a chat identified by the peer's emId.
     */
    public static void startChat(Activity activity, String emId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_EMID, emId);
        openActivity(activity, intent);
    }

    private void openResume() {
        // Before a peer is resolved, the web view opens with an empty url and resId.
        String url = otherInfo == null ? "" : otherInfo.url;
        CommonWebViewActivity.openWeb(this, url, otherInfo == null ? "" : otherInfo.resId);
        TLogManager.addLogRequest(this, "c", "C000010062");
    }

    private void addEMConnectionListener() {
        MessageManager.getInstance().addEMConnectionListener(connectionListener);
    }

    private void removeEMConnectionListener() {
        MessageManager.getInstance().removeEMConnectListener(connectionListener);
    }
}
