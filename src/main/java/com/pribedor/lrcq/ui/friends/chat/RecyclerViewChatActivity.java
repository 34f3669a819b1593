/*
 * Runs a one-to-one chat with the friend named in the starting intent. History comes from
 * FriendManager through mChatListener: getPages gives the index of the last page, that page is
 * read first, and each pull-down reads the page before it and puts it on top. Text is sent at
 * once, while pictures and voice clips are uploaded first. Every outgoing message is shown and
 * saved immediately, then updated when its send result arrives. Because the row positions shift as
 * messages are added, refreshPositions rebuilds the adapter's position tables after each change.
 */
package com.pribedor.lrcq.ui.friends.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.core.http.upload.ChatFileUploader;
import com.pribedor.lrcq.core.http.upload.PhotoWallUploadResult;
import com.pribedor.lrcq.core.http.upload.UploaderPhotoWallListener;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.util.FileSaveUtil;
import com.pribedor.lrcq.util.KeyBoardUtils;
import com.pribedor.lrcq.util.ProviderUtil;
import com.pribedor.lrcq.util.friends.MediaManager;
import com.pribedor.lrcq.view.friends.ChatMoreFunctionView;
import com.pribedor.lrcq.view.friends.FriendEventImpl;
import com.pribedor.lrcq.view.friends.HeadIconSelectorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 与一个好友的聊天界面：文字、图片、语音消息经 FriendManager（WCP 107/108）收发，聊天记录从数据库分页读取，
 * 最新一页先显示，下拉加载更早的一页。
 */
public class RecyclerViewChatActivity extends BaseActivity {

    /**
     * 启动相册
     */
    private static final int REQUEST_CODE_PHOTO = 200;
    /**
     * 启动相机
     */
    private static final int REQUEST_CODE_CAMERA = 201;
    /**
     * 录音权限
     */
    private static final int REQUEST_CODE_RECORD = 202;
    /**
     * Messages per history page read from t_msg_info.
     */
    private static final int PAGE_NUM = 10;
    /**
     * Decoration id of the plain avatar, used until the own details arrive.
     */
    private static final int DEFAULT_AVATAR_DECORATE = 301001;

    @FindViewById(R.id.activity_chat_title_tv)
    TextView mTitleTv;
    @FindViewById(R.id.activity_chat_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @FindViewById(R.id.swipe_target)
    RecyclerView mChatRv;
    @FindViewById(R.id.activity_chat_input_et)
    EditText mInputEt;
    @FindViewById(R.id.activity_chat_voice_btn)
    Button mVoiceBtn;
    @FindViewById(R.id.activity_chat_press_talk_btn)
    Button mPressTalkBtn;
    @FindViewById(R.id.activity_chat_send_btn)
    Button mSendBtn;
    @FindViewById(R.id.activity_chat_more_view)
    ChatMoreFunctionView mMoreView;

    /**
     * Set through the application's manager injection, and used from onCreate onward, so it must
     * already be filled by then.
     */
    @AppApplication.Manager
    FriendManager mFriendManager;

    // 好友信息（来自启动的 Intent）
    private int mFriendId;
    private String mFriendNickname;
    private String mFriendAvatar;
    private String mFriendGameLevel;
    /**
     * Falls back to the plain avatar decoration when the intent carries none.
     */
    private int mFriendAvatarDecorate;

    // 自己的信息，随消息发给对方
    private int mMyUserId;
    private String mMyAvatar;
    private String mMyNickname;
    private String mMyGameLevel;
    /**
     * Stays at the plain decoration until requestMyDetail succeeds. Messages created before then
     * carry it along with null own avatar, nickname and level.
     */
    private int mMyAvatarDecorate = DEFAULT_AVATAR_DECORATE;

    /**
     * Backs the adapter; ChatRecyclerAdapter.add appends to this same list.
     */
    private List<FriendMsgInfo> mMsgInfos = new ArrayList<>();
    private ChatRecyclerAdapter mAdapter;
    // Images of the chat in list order, and adapter position -> index in mImageList.
    private ArrayList<String> mImageList = new ArrayList<>();
    private HashMap<Integer, Integer> mImagePosition = new HashMap<>();

    /**
     * Page shown last from the top; starts at the last page and counts down to 0.
     */
    private int mCurrentPage;
    /**
     * Only the first page that is read scrolls to the newest row. Later pages keep the view at the
     * boundary between old and new rows.
     */
    private boolean mFirstLoad = true;

    /**
     * True while the press-to-talk button replaces the text input and send button.
     */
    private boolean mVoiceMode = false;
    /**
     * Path handed to the camera; onActivityResult sends the file the camera wrote there.
     */
    private String mPhotoFileName;
    /**
     * Set by startRecord and cleared by stopRecord. A non-null recorder means a recording is in
     * progress, and it is the only state stopRecord checks.
     */
    private MediaRecorder mRecorder;
    private String mVoicePath;
    private long mRecordStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The input bar stays above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_recycler_view_chat);
        ViewInjecter.inject(this);

        Intent intent = getIntent();
        mFriendId = intent.getIntExtra("friend_id", 0);
        mFriendNickname = intent.getStringExtra("friend_nickname");
        mFriendAvatar = intent.getStringExtra("friend_avatar");
        mFriendGameLevel = intent.getStringExtra("friend_game_level");
        mFriendAvatarDecorate = intent.getIntExtra("friend_avatar_decorate", DEFAULT_AVATAR_DECORATE);
        // This id goes into every outgoing message as the sender and the owning user.
        mMyUserId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();

        // Friend id 1001 is titled with the friend_system_name string instead of the nickname from
        // the intent.
        if (mFriendId == 1001) {
            mTitleTv.setText(R.string.friend_system_name);
        } else {
            mTitleTv.setText(mFriendNickname);
        }

        initView();
        requestMyDetail();

        // The history arrives through mChatListener: the page count first, then the last page.
        mFriendManager.setSendMsgListener(mChatListener);
        mFriendManager.getPages(PAGE_NUM, mFriendId);
    }

    private void initView() {
        mChatRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object. The in-place addAll in getMsgs and mAdapter.add
        // both change what it shows without any handover.
        mAdapter = new ChatRecyclerAdapter(this, mMsgInfos);
        // The image list and position map are shared in the same way, so they must be refilled in
        // place and never replaced.
        mAdapter.setImageList(mImageList);
        mAdapter.setImagePosition(mImagePosition);
        mAdapter.setSendErrorListener(new ChatRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(int position) {
                // Adapter positions match indexes in mMsgInfos, so the tapped row's message is
                // taken directly from the list.
                resendMsg(mMsgInfos.get(position));
            }
        });
        mAdapter.setVoiceIsReadListener(new ChatRecyclerAdapter.VoiceIsRead() {
            @Override
            public void voiceOnClick(int position) {
                FriendMsgInfo msgInfo = mMsgInfos.get(position);
                // A received voice message counts as heard once played.
                if (msgInfo.getMsgType() == ChatRecyclerAdapter.FROM_USER_VOICE && msgInfo.getIsRead() == 1) {
                    msgInfo.setIsRead(0);
                    // unReadPosition holds positions as strings, so the position is converted to
                    // match the stored entry.
                    mAdapter.unReadPosition.remove(String.valueOf(position));
                    // Saved so that the heard state is still there when the chat is reopened.
                    mFriendManager.saveMsgToDb(msgInfo);
                }
            }
        });
        mChatRv.setAdapter(mAdapter);

        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉加载更早的消息
                if (mCurrentPage > 0) {
                    // Page 0 is the oldest. For example, with pages 0 to 3, three pulls read pages
                    // 2, 1 and 0, and a fourth pull only stops the spinner.
                    mCurrentPage--;
                    // The rows come back through mChatListener.getMsgs, which also stops the
                    // spinner.
                    mFriendManager.getMsgsFromDb(mFriendId, mCurrentPage, PAGE_NUM, null);
                } else {
                    mSwipeToLoadLayout.setRefreshing(false);
                }
            }
        });

        mMoreView.setOnHeadIconClickListener(new HeadIconSelectorView.OnHeadIconClickListener() {
            @Override
            public void onClick(int from) {
                if (from == ChatMoreFunctionView.FROM_CAMERA) {
                    // When the permission is missing, the request goes out and the camera is
                    // opened later from onRequestPermissionsResult.
                    if (checkPermission(Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                        skipCamera();
                    }
                } else if (from == ChatMoreFunctionView.FROM_GALLERY) {
                    // The gallery path asks for storage write access, and REQUEST_CODE_PHOTO
                    // routes the grant back to skipPhoto.
                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PHOTO)) {
                        skipPhoto();
                    }
                }
            }
        });

        mPressTalkBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without the permission, this press only triggers the request. The
                        // following UP then finds no recorder and does nothing.
                        if (checkPermission(Manifest.permission.RECORD_AUDIO, REQUEST_CODE_RECORD)) {
                            startRecord();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger sends the clip, while a cancelled gesture discards
                        // it.
                        stopRecord(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord(false);
                        break;
                }
                // Returning true for DOWN keeps the UP and CANCEL events of the same gesture
                // coming to this listener.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops playback and throws away an unfinished recording, so no clip is
        // sent from the background.
        mAdapter.stopPlayVoice();
        stopRecord(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity's listener and the adapter's callbacks so they are no longer
        // called once the screen is gone.
        mFriendManager.cancelSendMsgListener();
        mAdapter.cancelSendErrorListener();
        mAdapter.cancelVoiceIsReadListener();
        super.onDestroy();
    }

    @OnClick({R.id.activity_chat_back_tv, R.id.activity_chat_voice_btn, R.id.activity_chat_more_btn,
            R.id.activity_chat_send_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_chat_back_tv:
                finish();
                break;
            case R.id.activity_chat_voice_btn:
                // Switches between typing and the press-to-talk button.
                mVoiceMode = !mVoiceMode;
                // Switching modes in either direction always closes the more-functions panel.
                mMoreView.setVisibility(View.GONE);
                if (mVoiceMode) {
                    KeyBoardUtils.hideKeyBoard(this, mInputEt);
                    mInputEt.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.GONE);
                    mPressTalkBtn.setVisibility(View.VISIBLE);
                    mVoiceBtn.setText(R.string.chat_keyboard);
                } else {
                    mPressTalkBtn.setVisibility(View.GONE);
                    mInputEt.setVisibility(View.VISIBLE);
                    mSendBtn.setVisibility(View.VISIBLE);
                    mVoiceBtn.setText(R.string.chat_voice);
                }
                break;
            case R.id.activity_chat_more_btn:
                if (mMoreView.getVisibility() == View.VISIBLE) {
                    mMoreView.setVisibility(View.GONE);
                } else {
                    KeyBoardUtils.hideKeyBoard(this, mInputEt);
                    mMoreView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_chat_send_btn:
                String content = mInputEt.getText().toString();
                // Text made only of whitespace is refused, but accepted text is sent as typed,
                // without trimming.
                if (TextUtils.isEmpty(content.trim())) {
                    showToast(R.string.chat_msg_empty);
                    return;
                }
                FriendMsgInfo msgInfo = createMsg(ChatRecyclerAdapter.TO_USER_MSG);
                msgInfo.setContent(content);
                sendMsg(msgInfo);
                mInputEt.setText("");
                break;
        }
    }

    /**
     * A new outgoing message: sending state, sent now, seq_id as FriendManager builds it for
     * received ones (millisecond send_dt followed by the sender id).
     */
    private FriendMsgInfo createMsg(int msgType) {
        long now = System.currentTimeMillis();
        FriendMsgInfo msgInfo = new FriendMsgInfo();
        msgInfo.setMsgType(msgType);
        msgInfo.setSendId(mMyUserId);
        msgInfo.setReceiveId(mFriendId);
        msgInfo.setSendDt(String.valueOf(now));
        // The send time in milliseconds is followed by the user id. For example, time 5000 and
        // user 42 give "500042".
        msgInfo.setSeqId(now + "" + mMyUserId);
        msgInfo.setMsgState(0);
        msgInfo.setMeUserId(mMyUserId);
        // user_* are this user and friend_* the friend; FriendManager.sendMsg swaps them on the
        // wire, and the friend_* fields fill the conversation row after the reply.
        msgInfo.setUserAvatar(mMyAvatar);
        msgInfo.setUserNickname(mMyNickname);
        msgInfo.setUserGameLevel(mMyGameLevel);
        msgInfo.setFriendAvatar(mFriendAvatar);
        msgInfo.setFriendNickname(mFriendNickname);
        msgInfo.setFriendGameLevel(mFriendGameLevel);
        msgInfo.setSendAvatarDecorate(mMyAvatarDecorate);
        msgInfo.setReceiveAvatarDecorate(mFriendAvatarDecorate);
        return msgInfo;
    }

    private void sendMsg(FriendMsgInfo msgInfo) {
        // The row appears at once in the sending state, before any upload or network result.
        mAdapter.add(msgInfo);
        refreshPositions();
        scrollToBottom();
        handOn(msgInfo);
        // Saved on creation, then saved again by sendMsgResult with its final state and message
        // id.
        mFriendManager.saveMsgToDb(msgInfo);
    }

    private void resendMsg(FriendMsgInfo msgInfo) {
        // Returns to the sending state and is redrawn before the retry. The row is saved again
        // only when the new result arrives.
        msgInfo.setMsgState(0);
        mAdapter.notifyItemChanged(mMsgInfos.indexOf(msgInfo));
        handOn(msgInfo);
    }

    /**
     * Sends the message to the friend. A picture or voice clip is uploaded first and goes out with
     * the address the server answers as attach_name, while the row keeps its local file; a failed
     * upload shows the message failed, as a failed send does.
     */
    private void handOn(final FriendMsgInfo msgInfo) {
        // Text needs no upload and goes straight to send.
        if (msgInfo.getMsgType() == ChatRecyclerAdapter.TO_USER_MSG) {
            send(msgInfo);
            return;
        }
        new ChatFileUploader(new UploaderPhotoWallListener() {
            @Override
            public void uploadResult(PhotoWallUploadResult uploadResult) {
                if (uploadResult == null) {
                    // Reported through the same callback as a send result, so the row turns failed
                    // and is saved with that state.
                    mChatListener.sendMsgResult(false, msgInfo.getMsgId(), msgInfo);
                    return;
                }
                String path = msgInfo.getAttachName();
                // The server's file name is set only for the duration of send and the local path
                // is put back right after, so sendMsg must read attach_name before it returns.
                msgInfo.setAttachName(uploadResult.getFileName());
                send(msgInfo);
                msgInfo.setAttachName(path);
            }
        }).uploadImage(msgInfo.getAttachName());
    }

    private void send(FriendMsgInfo msgInfo) {
        // is_read 1 goes out so the friend counts it unread; sendMsg then marks this copy read.
        msgInfo.setIsRead(1);
        mFriendManager.sendMsg(mFriendId, msgInfo);
    }

    private void sendImage(String path) {
        FriendMsgInfo msgInfo = createMsg(ChatRecyclerAdapter.TO_USER_IMG);
        msgInfo.setAttachName(path);
        // The extension is the text after the last dot; for example, "a/b.jpg" gives "jpg". A path
        // without a dot yields the whole path.
        msgInfo.setAttachExt(path.substring(path.lastIndexOf(".") + 1));
        sendMsg(msgInfo);
    }

    private void sendVoice(String path, int duration) {
        FriendMsgInfo msgInfo = createMsg(ChatRecyclerAdapter.TO_USER_VOICE);
        msgInfo.setAttachName(path);
        // Matches the AMR_NB format that startRecord writes.
        msgInfo.setAttachExt("amr");
        // Whole seconds, as measured by stopRecord.
        msgInfo.setAttachDur(duration);
        sendMsg(msgInfo);
    }

    /**
     * Rebuilds the position-based tables of the adapter (images for the viewer, unheard received
     * voice messages) after rows were added.
     */
    private void refreshPositions() {
        // Cleared and refilled in place because the adapter holds these same objects, and it also
        // holds unReadPosition.
        mImageList.clear();
        mImagePosition.clear();
        mAdapter.unReadPosition.clear();
        for (int i = 0; i < mMsgInfos.size(); i++) {
            FriendMsgInfo msgInfo = mMsgInfos.get(i);
            switch (msgInfo.getMsgType()) {
                case ChatRecyclerAdapter.FROM_USER_IMG:
                case ChatRecyclerAdapter.TO_USER_IMG:
                    // For example, images at rows 2 and 7 give the list [row 2 file, row 7 file]
                    // and the map {2→0, 7→1}, so the viewer can open at the tapped image.
                    mImagePosition.put(i, mImageList.size());
                    mImageList.add(msgInfo.getAttachName());
                    break;
                case ChatRecyclerAdapter.FROM_USER_VOICE:
                    // is_read 1 marks a received clip that has not been heard; clips that were
                    // played were set to 0.
                    if (msgInfo.getIsRead() == 1) {
                        mAdapter.unReadPosition.add(String.valueOf(i));
                    }
                    break;
            }
        }
    }

    private void scrollToBottom() {
        if (mAdapter.getItemCount() > 0) {
            // With no rows there is nothing to scroll to, and position -1 would be invalid.
            mChatRv.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private FriendEventImpl mChatListener = new FriendEventImpl() {
        @Override
        public void getPages(int totalPage) {
            // totalPage is the index of the last page, which holds the newest messages.
            mCurrentPage = totalPage;
            // Reads the newest page; its rows come back through getMsgs.
            mFriendManager.getMsgsFromDb(mFriendId, mCurrentPage, PAGE_NUM, null);
        }

        @Override
        public void getMsgs(List<FriendMsgInfo> msgInfos) {
            // Each page is older than what is shown, so it goes on top.
            mMsgInfos.addAll(0, msgInfos);
            refreshPositions();
            // A full refresh is needed because inserting at the top shifts the position of every
            // row already shown.
            mAdapter.notifyDataSetChanged();
            mSwipeToLoadLayout.setRefreshing(false);
            if (mFirstLoad) {
                mFirstLoad = false;
                scrollToBottom();
            } else if (msgInfos.size() > 0) {
                // Keeps the former first row in view. For example, with 10 older rows added, that
                // row moves to index 10, and index 9, the last row of the new page, is scrolled
                // into view.
                mChatRv.scrollToPosition(msgInfos.size() - 1);
            }
        }

        @Override
        public void receiveMsg(FriendMsgInfo msgInfo) {
            // FriendManager reports every incoming message; only this friend's belong here.
            if (msgInfo.getSendId() == mFriendId) {
                // Appended to the shared list; messages from other friends are ignored on this
                // screen.
                mAdapter.add(msgInfo);
                refreshPositions();
                scrollToBottom();
            }
        }

        @Override
        public void sendMsgResult(boolean result, String msgId, FriendMsgInfo msgInfo) {
            Logger.log(0, "发送消息结果：" + result + "，" + msgInfo.toString());
            //1发送成功,2发送失败
            msgInfo.setMsgId(msgId);
            msgInfo.setMsgState(result ? 1 : 2);
            mFriendManager.saveMsgToDb(msgInfo);
            int position = mMsgInfos.indexOf(msgInfo);
            if (position >= 0) {
                mAdapter.notifyItemChanged(position);
            }
        }
    };

    /**
     * 获取自己的头像、昵称、等级和形象，随消息发出
     */
    private void requestMyDetail() {
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo userDetailInfo) {
                // On failure the own fields keep their defaults, and the request is not retried.
                if (baseResult != null && baseResult.getResult() == 0) {
                    mMyAvatar = userDetailInfo.getUserBase().getAvatar();
                    mMyNickname = userDetailInfo.getUserBase().getNickname();
                    // The game level is kept as text, the form the message fields take.
                    mMyGameLevel = String.valueOf(userDetailInfo.getUserLevel().getGameLevel());
                    mMyAvatarDecorate = userDetailInfo.getDecorate().getDecAvatar();
                }
            }
        });
        requester.formUserId = mMyUserId;
        requester.doPost();
    }

    /**
     * True when the permission is held; otherwise it is requested and the action waits for
     * onRequestPermissionsResult.
     */
    private boolean checkPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives an empty result, which is treated as a denial.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast(R.string.permission_denied);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // A granted camera or gallery permission continues the action that asked for it,
                // without a second tap.
                skipCamera();
                break;
            case REQUEST_CODE_PHOTO:
                skipPhoto();
                break;
            case REQUEST_CODE_RECORD:
                // The press that asked is over; the next press records.
                showToast(R.string.permission_granted);
                break;
        }
    }

    /**
     * 通过相机拍照
     */
    private void skipCamera() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mPhotoFileName = SdManager.getInstance().getTempPath() + System.currentTimeMillis() + ".jpg";
        File file = new File(mPhotoFileName);
        Uri uri;
        // Up to API 23 a plain file uri is passed. Newer systems need a content uri from the
        // FileProvider, since handing file uris to another app fails from API 24.
        if (Build.VERSION.SDK_INT <= 23) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file);
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the picture to the uri it was given.
        intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
    }

    /**
     * 通过相册选择照片
     */
    private void skipPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot sends nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                // The chosen content uri is turned into a file path, and nothing is sent when no
                // path can be found.
                String photoPath = FileSaveUtil.getPath(this, data.getData());
                if (!TextUtils.isEmpty(photoPath)) {
                    mMoreView.setVisibility(View.GONE);
                    sendImage(photoPath);
                }
                break;
            case REQUEST_CODE_CAMERA:
                mMoreView.setVisibility(View.GONE);
                // The camera wrote the picture to the path that skipCamera chose.
                sendImage(mPhotoFileName);
                break;
        }
    }

    private void startRecord() {
        // Pauses any voice clip that is playing before recording starts.
        MediaManager.pause();
        mVoicePath = SdManager.getInstance().getAudioPath() + System.currentTimeMillis() + ".amr";
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoicePath);
            mRecorder.prepare();
            mRecorder.start();
            // Taken only after start succeeds; stopRecord measures the clip length from it.
            mRecordStartTime = SystemClock.elapsedRealtime();
            mPressTalkBtn.setText(R.string.chat_release_to_send);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Ends a recording; with send true a clip of at least one second goes out as a voice message.
     */
    private void stopRecord(boolean send) {
        if (mRecorder == null) {
            return;
        }
        mPressTalkBtn.setText(R.string.chat_press_to_talk);
        try {
            // stop throws when no usable audio was captured, for example after a very short press,
            // and the clip is then discarded.
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            send = false;
        }
        mRecorder.release();
        mRecorder = null;
        // Rounded down to whole seconds: 1900 ms gives 1, while 900 ms gives 0 and is refused as
        // too short.
        int duration = (int) ((SystemClock.elapsedRealtime() - mRecordStartTime) / 1000);
        if (send && duration < 1) {
            showToast(R.string.chat_voice_too_short);
            send = false;
        }
        if (send) {
            sendVoice(mVoicePath, duration);
        } else {
            // Any recording that is not sent is deleted from storage.
            new File(mVoicePath).delete();
        }
    }
}
