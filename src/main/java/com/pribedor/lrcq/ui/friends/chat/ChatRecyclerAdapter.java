/*
 * Binds a list of FriendMsgInfo chat messages to a RecyclerView and picks one of six row layouts
 * from each message's msgType: text, image or voice, each as a sent or a received row.
 * onBindViewHolder stores the current message in the msgInfo field, then hands off to a per-type
 * layout method that fills the avatar, the time header, the body and the click handlers. A time
 * header appears only when a message comes at least a whole minute after the one before it, which
 * showTime, getTime and getDay work out together. Voice playback is shared state:
 * voicePlayPosition records the one playing row, and each voice animation view takes its row
 * position as its view id. stopPlayVoice uses that id to find and reset the previous row before a
 * new clip plays. The owner registers SendErrorListener and VoiceIsRead callbacks and supplies
 * imageList and imagePosition for the full-screen image viewer.
 */
package com.pribedor.lrcq.ui.friends.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.ui.friends.OtherDetailActivity;
import com.pribedor.lrcq.ui.personal.UserDetailActivity;
import com.pribedor.lrcq.util.AvatarSaveUtil;
import com.pribedor.lrcq.util.FileSaveUtil;
import com.pribedor.lrcq.util.friends.CustomShapeTransformation;
import com.pribedor.lrcq.util.friends.MediaManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;
import com.pribedor.lrcq.view.dress.AvatarDressUtil;
import com.pribedor.lrcq.view.friends.BubbleImageView;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Handler handler;
    /**
     * Used for inflating, Glide loads and starting activities. stopPlayVoice casts it to Activity,
     * so it must be an Activity instance or that cast throws ClassCastException.
     */
    private Context context;
    private List<FriendMsgInfo> userList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the last send-progress animation that was loaded. Each sent image or voice row bound
     * in state 0 replaces it with a fresh one for its own icon.
     */
    private Animation animation;
    /**
     * The message being bound right now, set at the start of every onBindViewHolder call.
     * showToAvatar and showToAvatarDecorate read its user avatar as their fallback, so they depend
     * on this field rather than on a parameter.
     */
    private FriendMsgInfo msgInfo;
    private SendErrorListener sendErrorListener;//发送失败的监听。
    private VoiceIsRead voiceIsRead;       //语音是否播放过的监听。
    /**
     * Sent whole as the "images" extra whenever any image row is clicked. The click handlers read
     * this field at click time, so a later setImageList also affects rows that were bound earlier.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Maps an adapter position to that picture's index inside imageList. The value for the clicked
     * row becomes the viewer's "clickedIndex".
     */
    private HashMap<Integer, Integer> imagePosition = new HashMap<>();
    /**
     * Entries are adapter positions written as decimal strings, for example "7".
     * fromVoiceUserLayout matches them against "" + position.
     */
    public List<String> unReadPosition = new ArrayList<>(); //未播放的语音的position。
    /**
     * Also serves as a view id: it equals the id given to the playing row's voiceAnim view, and
     * stopPlayVoice relies on that to find the view.
     */
    private int voicePlayPosition = -1;//-1表示没有播放
    /**
     * Pixel widths fixed in the constructor. Voice bubble width = mMinItemWith + mMaxItemWith / 60
     * × attachDur.
     */
    private int mMaxItemWith;
    private int mMinItemWith;
    private boolean isGif = true;
    public boolean isPicRefresh = true;
    //聊天界面主要内容分为两部分‘自己发出的消息’
    public static final int TO_USER_MSG = 1011;//文字
    /**
     * Together with TO_USER_MSG above, the codes follow a pattern: last digit 1 for sent and 0 for
     * received, tens digit 1 for text, 2 for image and 3 for voice. getItemViewType returns
     * msgType unchanged, so stored messages must carry exactly one of these six values.
     */
    public static final int TO_USER_IMG = 1021;//图片
    public static final int TO_USER_VOICE = 1031;//音频

    //‘对方发来的消息'
    public static final int FROM_USER_MSG = 1010;//文字
    public static final int FROM_USER_IMG = 1020;//图片
    public static final int FROM_USER_VOICE = 1030;//音频

    /**
     * Measures the default display once per adapter, so the voice widths do not follow later
     * rotation or resizing.
     */
    public ChatRecyclerAdapter(Context context, List<FriendMsgInfo> userList) {
        this.context = context;
        // The caller's list is kept by reference and not copied. add() writes into it, and any
        // outside change to it shows up on the next bind, provided a RecyclerView notify call
        // follows.
        this.userList = userList;
        mLayoutInflater = LayoutInflater.from(context);
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(outMetrics);
        // On a screen 1080 pixels wide this gives mMaxItemWith = 540 and mMinItemWith = 162.
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.5f);
        mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
        handler = new Handler();
    }

    /**
     * A tap on the failure icon of a sent image or voice row reports the row's position here. With
     * no listener set, the tap does nothing.
     */
    public void setSendErrorListener(SendErrorListener sendErrorListener) {
        this.sendErrorListener = sendErrorListener;
    }

    /**
     * After this the failure icon still accepts taps, because every handler checks for null before
     * reporting.
     */
    public void cancelSendErrorListener() {
        this.sendErrorListener = null;
    }

    /**
     * Called with the row position on every tap of a sent or received voice row, just before
     * MediaManager starts playback.
     */
    public void setVoiceIsReadListener(VoiceIsRead voiceIsRead) {
        this.voiceIsRead = voiceIsRead;
    }

    public void cancelVoiceIsReadListener() {
        this.voiceIsRead = null;
    }

    /**
     * Receives the adapter position of the sent message whose resend icon was tapped.
     */
    public interface SendErrorListener {
        public void onClick(int position);
    }

    /**
     * Receives the position of the tapped voice row. The adapter hides that row's unread dot but
     * does not remove the entry from unReadPosition, so the dot returns on the next bind unless
     * that entry is removed from the list.
     */
    public interface VoiceIsRead {
        public void voiceOnClick(int position);
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    /**
     * Replaces the reference, not the contents. The list is passed to the viewer exactly as
     * stored.
     */
    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Replaces the position-to-index map that the image click handlers read at click time.
     */
    public void setImagePosition(HashMap<Integer, Integer> imagePosition) {
        this.imagePosition = imagePosition;
    }

    /**
     * Inflates the layout for the view type with attachToRoot false so that RecyclerView attaches
     * the view itself. A viewType outside the six constants matches no case and leaves holder
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {

            case FROM_USER_MSG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgfrom_list_item, parent, false);
                holder = new FromUserMsgViewHolder(view);
                break;
            case TO_USER_MSG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgto_list_item, parent, false);
                holder = new ToUserMsgViewHolder(view);
                break;
            case FROM_USER_IMG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_imagefrom_list_item, parent, false);
                holder = new FromUserImageViewHolder(view);
                break;
            case TO_USER_IMG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_imageto_list_item, parent, false);
                holder = new ToUserImgViewHolder(view);
                break;
            case TO_USER_VOICE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_voiceto_list_item, parent, false);
                holder = new ToUserVoiceViewHolder(view);
                break;
            case FROM_USER_VOICE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_voicefrom_list_item, parent, false);
                holder = new FromUserVoiceViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * msgInfo is assigned before the switch because the sent-avatar helpers read it from the
     * field. Each cast is sound only because onCreateViewHolder built the matching holder class
     * for the same type code.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The field is overwritten on every bind, so it never refers to an earlier row once a new
        // bind begins.
        msgInfo = userList.get(position);

        int itemType = getItemViewType(position);
        switch (itemType) {

            case FROM_USER_MSG:
                fromMsgUserLayout((FromUserMsgViewHolder) holder, msgInfo, position);
                break;
            case TO_USER_MSG:
                toMsgUserLayout((ToUserMsgViewHolder) holder, msgInfo, position);
                break;
            case FROM_USER_IMG:
                fromImgUserLayout((FromUserImageViewHolder) holder, msgInfo, position);
                break;
            case TO_USER_IMG:
                toImgUserLayout((ToUserImgViewHolder) holder, msgInfo, position);
                break;
            case TO_USER_VOICE:
                toVoiceUserLayout((ToUserVoiceViewHolder) holder, msgInfo, position);
                break;
            case FROM_USER_VOICE:
                fromVoiceUserLayout((FromUserVoiceViewHolder) holder, msgInfo, position);
                break;
        }
    }

    /**
     * The stored msgType is the row type, and the same value drives both onCreateViewHolder and
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return userList.get(position).getMsgType();
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list live, so outside additions count as soon as a notify
        // call follows.
        return userList.size();
    }

    /**
     * Fills a received text row. Exactly one of the plain avatar layout and the figure layout is
     * visible. INVISIBLE rather than GONE keeps the hidden one's space in the layout, so the
     * bubble stays in the same place either way.
     */
    private void fromMsgUserLayout(final FromUserMsgViewHolder holder, final FriendMsgInfo msgInfo, final int position) {

        if (msgInfo.getSendAvatarDecorate() == 301001) { // 默认形象,显示普通头像
            holder.mDefaultAvatarRl.setVisibility(View.VISIBLE);
            holder.mFigureFl.setVisibility(View.INVISIBLE);
            showFromAvatar(msgInfo.getSendId(), holder.headIcon);
        } else {
            holder.mDefaultAvatarRl.setVisibility(View.INVISIBLE);
            holder.mFigureFl.setVisibility(View.VISIBLE);
            showFromAvatarDecorate(msgInfo.getSendId(), msgInfo.getSendAvatarDecorate(), holder.mFigureAvatarIv, holder.mFigureIv, holder.mFigureFl);
        }
        // Row 0 has no earlier message, so it passes null and always shows its time. Every other
        // row passes the previous message's send time for comparison.
        if (position != 0) {
            showTime(holder.chatTime, userList.get(position).getSendDt(), userList.get(position - 1).getSendDt(), position);
        } else {
            showTime(holder.chatTime, userList.get(position).getSendDt(), null, position);
        }

        holder.content.setVisibility(View.VISIBLE);
        holder.content.setText(msgInfo.getContent());

        // Sender id 1001 gets no profile listener here. Any other sender opens OtherDetailActivity
        // with its id under "from_user_id".
        if (msgInfo.getSendId() != 1001) {
            holder.headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherDetailActivity.class);
                    intent.putExtra("from_user_id", msgInfo.getSendId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills a received image row. The picture is cropped to the receive bubble's shape by
     * CustomShapeTransformation, built from the ic_chat_receive_dialog drawable.
     */
    private void fromImgUserLayout(final FromUserImageViewHolder holder, final FriendMsgInfo msgInfo, final int position) {

        showFromAvatar(msgInfo.getSendId(), holder.headIcon);
        if (position != 0) {
            showTime(holder.chatTime, userList.get(position).getSendDt(), userList.get(position - 1).getSendDt(), position);
        } else {
            showTime(holder.chatTime, userList.get(position).getSendDt(), null, position);
        }

        String path = msgInfo.getAttachName();

        if (path != null) {
            Glide.with(context).load(path)
                    .transform(new BitmapTransformation[]{
                            new CustomShapeTransformation(context, R.drawable.ic_chat_receive_dialog)
                    })
                    .into(holder.imageMsg);
        } else {
            // Cancelling the Glide request for this view and dropping its drawable stops a
            // recycled holder from showing the previous row's picture.
            Glide.clear(holder.imageMsg);
            holder.imageMsg.setImageDrawable(null);
        }

        holder.imageMsg.setOnClickListener(new View.OnClickListener() { //查看图片大图
            @Override
            public void onClick(View view) {
                // Any playing voice clip is stopped and its row reset before the viewer opens.
                stopPlayVoice();
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putStringArrayListExtra("images", imageList);
                // The viewer's starting index is looked up by this row's adapter position, which
                // the click handler captured at bind time.
                intent.putExtra("clickedIndex", imagePosition.get(position));
                context.startActivity(intent);
            }
        });
        holder.headIcon.setOnClickListener(new View.OnClickListener() {  //查看好友信息
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherDetailActivity.class);
                intent.putExtra("from_user_id", msgInfo.getSendId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Fills a received voice row: the unread dot, the playing or idle animation, tap-to-play, and
     * a bubble whose width grows with duration.
     */
    private void fromVoiceUserLayout(final FromUserVoiceViewHolder holder, final FriendMsgInfo msgInfo, final int position) {
        showFromAvatar(msgInfo.getSendId(), holder.headIcon);
        if (position != 0) {
            showTime(holder.chatTime, userList.get(position).getSendDt(), userList.get(position - 1).getSendDt(), position);
        } else {
            showTime(holder.chatTime, userList.get(position).getSendDt(), null, position);
        }

        holder.voiceGroup.setVisibility(View.VISIBLE);
        if (holder.receiverVoiceUnread != null) {
            // The dot is hidden first because holders are recycled. The loop below shows it again
            // only if this position appears in unReadPosition.
            holder.receiverVoiceUnread.setVisibility(View.GONE);
        }
        if (holder.receiverVoiceUnread != null && unReadPosition != null) {
            for (String unReadPos : unReadPosition) {   //未读语音标志
                if (unReadPos.equals("" + position)) {
                    holder.receiverVoiceUnread.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // Giving the animation view the row position as its id is what lets stopPlayVoice find it
        // later through the activity's findViewById.
        holder.voiceAnim.setId(position);//动画id
        // If the row scrolls back into view while its clip is still playing, rebinding restarts
        // the frame animation so the row keeps showing playback. Every other row gets the idle
        // frame.
        if (position == voicePlayPosition) {
            holder.voiceAnim.setBackgroundResource(R.drawable.ic_receiver_voice_node_playing003);
            holder.voiceAnim.setBackgroundResource(R.drawable.voice_play_receiver);   //语音动画播放
            // The cast holds because voice_play_receiver is set as the background on the line
            // above. getBackground returns that drawable, which the code treats as an
            // AnimationDrawable.
            AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceAnim.getBackground();
            voiceAnimation.start();
        } else {
            holder.voiceAnim.setBackgroundResource(R.drawable.ic_receiver_voice_node_playing003);
        }

        holder.voiceGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.receiverVoiceUnread != null) {
                    holder.receiverVoiceUnread.setVisibility(View.GONE);                 //将语音未读点隐藏。
                }
                // The idle frame is set first, and stopPlayVoice then resets whichever row was
                // playing and pauses MediaManager. Only one clip is tracked as playing at a time.
                holder.voiceAnim.setBackgroundResource(R.drawable.ic_receiver_voice_node_playing003);
                stopPlayVoice();                            //停止点，这里是当点任何一处的录音的时候，都会讲其他位置的播放停掉，并将动画复位
                voicePlayPosition = holder.voiceAnim.getId();     //记录正在播放的位置
                holder.voiceAnim.setBackgroundResource(R.drawable.voice_play_receiver);   //语音动画播放
                AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceAnim.getBackground();
                voiceAnimation.start();
                File path;
                String pathstring = msgInfo.getAttachName() == null ? "" : msgInfo.getAttachName();
                path = new File(pathstring);
                if ("".equals(pathstring) || !FileSaveUtil.isFileExists(path)) {       //判断是否含有文件
                    pathstring = msgInfo.getAttachName() == null ? "" : msgInfo.getAttachName();
                }
                // The owner hears about the tap before playback begins, with the position captured
                // at bind time.
                if (voiceIsRead != null) {
                    voiceIsRead.voiceOnClick(position);
                }
                MediaManager.playSound(pathstring, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        voicePlayPosition = -1;                             //停止播放语音后，将播放位置置为-1，这样播放动画就不会得到回复
                        holder.voiceAnim.setBackgroundResource(R.drawable.ic_receiver_voice_node_playing003);   //将动画图片恢复
                    }
                });
            }
        });


        // BigDecimal rounds the duration to one decimal, half up. For example, 3.46 becomes 3.5
        // and shows as 3.5 followed by a double-quote mark.
        float duration = msgInfo.getAttachDur();
        BigDecimal b = new BigDecimal(duration);
        float roundDur = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        holder.voiceTime.setText(roundDur + "\"");
        ViewGroup.LayoutParams lParams = holder.voiceImage.getLayoutParams();
        // The width grows linearly with attachDur. On a 1080-pixel screen, 10 gives 162 + 540 / 60
        // × 10 = 252 pixels. At 60 it reaches 702 pixels, and larger values keep growing at the
        // same rate.
        lParams.width = (int) (mMinItemWith + mMaxItemWith / 60f * msgInfo.getAttachDur());
        holder.voiceImage.setLayoutParams(lParams);

        holder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherDetailActivity.class);
                intent.putExtra("from_user_id", msgInfo.getSendId());
                context.startActivity(intent);
            }
        });
    }

    // 发送方布局类
    class ToUserMsgViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of a sent text row, looked up once per holder so that binding never searches the
         * view tree again.
         */
        private ImageView headIcon;                    //用户头像
        private TextView chatTime;                      //聊天时间显示
        private TextView content;                       //聊天内容
        private ImageView sendFailImg;                   //发送失败的红叹号
        private RelativeLayout mDefaultAvatarRl; // 默认头像布局
        private FrameLayout mFigureFl; // 形象布局
        private ImageView mFigureAvatarIv; // 形象头像
        private ImageView mFigureIv; // 形象图片

        public ToUserMsgViewHolder(View view) {
            super(view);
            headIcon = view.findViewById(R.id.chat_send_avatar_iv);
            chatTime = view.findViewById(R.id.chat_time_tv);
            content = view.findViewById(R.id.chat_send_msg_tv);
            sendFailImg = view.findViewById(R.id.chat_send_fail_img_iv);
            mDefaultAvatarRl = view.findViewById(R.id.chat_send_avatar_rl);
            mFigureFl = view.findViewById(R.id.layout_chat_send_figure_fl);
            mFigureAvatarIv = view.findViewById(R.id.layout_chat_send_figure_avatar_iv);
            mFigureIv = view.findViewById(R.id.layout_chat_send_figure_iv);
        }
    }

    //接收方布局类
    class FromUserMsgViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of a received text row. There is no failure icon, because only sent rows show send
         * state.
         */
        private ImageView headIcon;
        private TextView chatTime;
        private TextView content;
        private RelativeLayout mDefaultAvatarRl; // 默认头像布局
        private FrameLayout mFigureFl; // 形象布局
        private ImageView mFigureAvatarIv; // 形象头像
        private ImageView mFigureIv; // 形象图片

        public FromUserMsgViewHolder(View view) {
            super(view);
            headIcon = view.findViewById(R.id.chat_receive_avatar_iv);
            chatTime = view.findViewById(R.id.chat_time_tv);
            content = view.findViewById(R.id.chat_receive_msg_tv);
            mDefaultAvatarRl = view.findViewById(R.id.chat_receive_avatar_rl);
            mFigureFl = view.findViewById(R.id.layout_chat_receive_figure_fl);
            mFigureAvatarIv = view.findViewById(R.id.layout_chat_receive_figure_avatar_iv);
            mFigureIv = view.findViewById(R.id.layout_chat_receive_figure_iv);
        }
    }

    /**
     * Views of a sent image row. sendFailImg serves both as the spinning progress indicator and as
     * the resend button, depending on msgState.
     */
    class ToUserImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIcon;
        private TextView chatTime;
        private ImageView sendFailImg;
        private LinearLayout imageGroup;
        private BubbleImageView imageMsg;

        public ToUserImgViewHolder(View view) {
            super(view);
            headIcon = view.findViewById(R.id.chat_send_avatar_iv);
            chatTime = view.findViewById(R.id.chat_time_tv);
            sendFailImg = view.findViewById(R.id.chat_send_fail_img_iv);
            imageGroup = view.findViewById(R.id.chat_send_image_group);
            imageMsg = view.findViewById(R.id.chat_send_image_message);
        }
    }

    /**
     * Views of a received image row: the avatar, the time header and the bubble image.
     */
    class FromUserImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIcon;
        private TextView chatTime;
        private BubbleImageView imageMsg;

        public FromUserImageViewHolder(View view) {
            super(view);
            headIcon = view.findViewById(R.id.chat_receive_avatar_iv);
            chatTime = view.findViewById(R.id.chat_time_tv);
            imageMsg = view.findViewById(R.id.chat_receive_image_message);
        }
    }

    /**
     * Views of a sent voice row. The id of voiceAnim is overwritten with the row position each
     * time the row is bound.
     */
    class ToUserVoiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIcon;      //用户头像
        private TextView chatTime;       //聊天时间表示
        private LinearLayout voiceGroup;  //整体话音
        private TextView voiceTime;        //话音播放时间
        private FrameLayout voiceImage;      //话音播放图像
        private View voiceAnim;             //播放动画
        private ImageView sendFailImg;      //红色警告叹号

        public ToUserVoiceViewHolder(View view) {
            super(view);
            headIcon = view.findViewById(R.id.chat_send_avatar_iv);
            chatTime = view.findViewById(R.id.chat_time_tv);
            voiceGroup = view.findViewById(R.id.chat_send_voice_group);
            voiceTime = view.findViewById(R.id.chat_send_voice_time);
            voiceImage = view.findViewById(R.id.chat_send_voice_image);
            voiceAnim = view.findViewById(R.id.chat_send_recorder_anim);
            sendFailImg = view.findViewById(R.id.chat_send_fail_img_iv);
        }
    }

    /**
     * Views of a received voice row. The binder null-checks receiverVoiceUnread before each use.
     */
    class FromUserVoiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIcon;
        private TextView chatTime;
        private LinearLayout voiceGroup;
        private TextView voiceTime;             //语音时间
        private View receiverVoiceUnread;        //未播放小点
        private FrameLayout voiceImage;      //话音播放图像
        private View voiceAnim;                //话音播放动画

        public FromUserVoiceViewHolder(View view) {
            super(view);
            headIcon = view.findViewById(R.id.chat_receive_avatar_iv);
            chatTime = view.findViewById(R.id.chat_time_tv);
            voiceGroup = view.findViewById(R.id.chat_voice_group);
            voiceTime = view.findViewById(R.id.chat_receiver_voice_time);
            receiverVoiceUnread = view.findViewById(R.id.chat_receiver_voice_unread);
            voiceImage = view.findViewById(R.id.chat_voice_receiver_image);
            voiceAnim = view.findViewById(R.id.chat_receiver_recorder_anim);
        }
    }

    /**
     * 添加消息
     *
     * @param msgInfo
     */
    public void add(FriendMsgInfo msgInfo) {

        // Appends to the shared list and notifies only the new last index, so existing rows are
        // not rebound. imageList, imagePosition and unReadPosition are left as they are and have
        // to be updated through their own setters or fields.
        userList.add(msgInfo);
        notifyItemInserted(userList.size() - 1); //有新消息在这条消息后展示。
    }

    /**
     * 用户点击语音的时候，停止播放其他地方的语音，并将其他地方的动画复位
     */
    public void stopPlayVoice() {
        // Does nothing when voicePlayPosition is -1. Otherwise it looks up the view whose id
        // equals the playing position. A null result skips only the visual reset. Otherwise
        // getItemViewType reads the list at that position, which must still be a valid index, and
        // the matching idle frame is chosen: the receiver frame for a received row, the send frame
        // for anything else.
        if (voicePlayPosition != -1) {
            View voicePlay = ((Activity) context).findViewById(voicePlayPosition);
            if (voicePlay != null) {
                if (getItemViewType(voicePlayPosition) == FROM_USER_VOICE) {
                    voicePlay.setBackgroundResource(R.drawable.ic_receiver_voice_node_playing003);
                } else {
                    voicePlay.setBackgroundResource(R.drawable.ic_send_voice_node_playing);
                }
            }
            // Playback is paused and the position cleared even when no view was found, so a later
            // tap always starts from a stopped player.
            MediaManager.pause();
            voicePlayPosition = -1;
        }
    }


    /**
     * 展示自己的头像
     */
    private void showToAvatar(int userId, ImageView iv) {
        // The avatar is taken from the first available of three sources: the cached file path that
        // AvatarSaveUtil returns for userId, then getUserAvatar of the message in the msgInfo
        // field, then the default drawable. Reading msgInfo ties this method to onBindViewHolder,
        // after that field has been set.
        String meAvatarPath = AvatarSaveUtil.getAvatarPathFromSd(userId);
        if (meAvatarPath != null) {
            Log.i("aaa", "自己sd卡中的头像为：" + meAvatarPath);
            PhotoGlideManager.glideLoader(AppApplication.getInstance(), meAvatarPath, R.drawable.ic_user_default_avatar,
                    R.drawable.ic_user_default_avatar, iv, 1);
        } else {
            meAvatarPath = msgInfo.getUserAvatar();
            if (meAvatarPath != null) {
                PhotoGlideManager.glideLoader(AppApplication.getInstance(), meAvatarPath, R.drawable.ic_user_default_avatar,
                        R.drawable.ic_user_default_avatar, iv, 1);
            } else {
                iv.setImageResource(R.drawable.ic_user_default_avatar);
            }
        }
    }

    /**
     * 展示自己的形象头像
     */
    private void showToAvatarDecorate(int userId, int userAvatarDecorate, ImageView iv, ImageView figureIv, FrameLayout figureFl) {
        // Uses the same three-step avatar lookup as showToAvatar, but loads into the figure's
        // avatar view. Afterwards it passes the decoration code and the two figure views to
        // AvatarDressUtil.setFigure.
        String meAvatarPath = AvatarSaveUtil.getAvatarPathFromSd(userId);
        if (meAvatarPath != null) {
            Log.i("aaa", "自己sd卡中的头像为：" + meAvatarPath);
            PhotoGlideManager.glideLoader(AppApplication.getInstance(), meAvatarPath, R.drawable.ic_user_default_avatar,
                    R.drawable.ic_user_default_avatar, iv, 1);
        } else {
            meAvatarPath = msgInfo.getUserAvatar();
            if (meAvatarPath != null) {
                PhotoGlideManager.glideLoader(AppApplication.getInstance(), meAvatarPath, R.drawable.ic_user_default_avatar,
                        R.drawable.ic_user_default_avatar, iv, 1);
            } else {
                iv.setImageResource(R.drawable.ic_user_default_avatar);
            }
        }
        // setFigure runs whichever avatar source was used, including the default drawable.
        AvatarDressUtil.setFigure(context, userAvatarDecorate, figureIv, figureFl);
    }

    /**
     * 展示对放的头像
     */
    private void showFromAvatar(final int friendId, final ImageView iv) {
        //首先从sd卡中拉取头像
        String friendAvatarFromSd = AvatarSaveUtil.getAvatarPathFromSd(friendId);
        // Id 1001 gets the bundled ic_friends_system drawable in both branches. Other ids load the
        // cached file if there is one, and otherwise go through a database lookup.
        if (friendAvatarFromSd != null) { //sd卡中有好友头像,直接去加载本机好用头像地址
            if (friendId == 1001) {
                iv.setImageResource(R.drawable.ic_friends_system);
            } else {
                Log.i("aaa", "好友sd卡中的头像为：" + friendAvatarFromSd);
                PhotoGlideManager.glideLoader(AppApplication.getInstance(), friendAvatarFromSd,
                        R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, iv, 1);
            }
        } else {                                            //对方是新朋友
            if (friendId == 1001) {
                iv.setImageResource(R.drawable.ic_friends_system);
            } else {
                //从数据库中取出好友信息来显示头像,否则就是默认头像
                AppApplication.getInstance().getManager(FriendManager.class).getFriendFromDb(friendId, new FriendManager.OnGetFriendListener() {
                    // Everything in this callback runs with the FriendInfo that getFriendFromDb
                    // supplies. The avatar URL is loaded straight into the view, while
                    // downloadAvatar is started with the same URL and a listener that ignores its
                    // result code.
                    @Override
                    public void onGetFriend(FriendInfo friendInfo) {
                        String friendAvatarPath = friendInfo.getAvatar();
                        Log.i("aaa", "好友头像为：" + friendAvatarPath);
                        // A null or empty avatar path falls back to the default drawable.
                        if (friendAvatarPath != null && friendAvatarPath.length() > 0) {
                            AvatarSaveUtil.downloadAvatar(friendAvatarPath, new AvatarSaveUtil.OnDownloadAvatarListener() {
                                @Override
                                public void onDownloadAvatar(int code) {

                                }
                            });

                            PhotoGlideManager.glideLoader(AppApplication.getInstance(), friendAvatarPath,
                                    R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, iv, 1);
                        } else {
                            iv.setImageResource(R.drawable.ic_user_default_avatar);
                        }
                    }
                });
            }
        }
    }

    /**
     * 展示对放的形象头像
     */
    private void showFromAvatarDecorate(final int friendId, final int friendAvatarDecorate, final ImageView iv,
                                        final ImageView figureIv, final FrameLayout figureFl) {
        //首先从sd卡中拉取头像
        String friendAvatarFromSd = AvatarSaveUtil.getAvatarPathFromSd(friendId);
        // Unlike showFromAvatar, there is no special case for id 1001 here. setFigure runs in both
        // branches: at once when a cached avatar exists, and inside the database callback
        // otherwise.
        if (friendAvatarFromSd != null) { //sd卡中有好友头像,直接去加载本机好用头像地址
            Log.i("aaa", "好友sd卡中的头像为：" + friendAvatarFromSd);
            PhotoGlideManager.glideLoader(AppApplication.getInstance(), friendAvatarFromSd,
                    R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, iv, 1);
            AvatarDressUtil.setFigure(context, friendAvatarDecorate, figureIv, figureFl);
        } else {       //对方是新朋友
            //从数据库中取出好友信息来显示头像,否则就是默认头像
            AppApplication.getInstance().getManager(FriendManager.class).getFriendFromDb(friendId, new FriendManager.OnGetFriendListener() {
                @Override
                public void onGetFriend(FriendInfo friendInfo) {
                    String friendAvatarPath = friendInfo.getAvatar();
                    Log.i("aaa", "好友头像为：" + friendAvatarPath);
                    if (friendAvatarPath != null && friendAvatarPath.length() > 0) {
                        AvatarSaveUtil.downloadAvatar(friendAvatarPath, new AvatarSaveUtil.OnDownloadAvatarListener() {
                            @Override
                            public void onDownloadAvatar(int code) {

                            }
                        });
                        PhotoGlideManager.glideLoader(AppApplication.getInstance(), friendAvatarPath,
                                R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, iv, 1);
                    } else {
                        iv.setImageResource(R.drawable.ic_user_default_avatar);
                    }
                    // The figure is applied after the avatar has been chosen, whether that is the
                    // remote path or the default drawable.
                    AvatarDressUtil.setFigure(context, friendAvatarDecorate, figureIv, figureFl);
                }
            });
        }
    }


    /**
     * 发送方消息:文字
     */
    private void toMsgUserLayout(final ToUserMsgViewHolder holder, final FriendMsgInfo msgInfo, final int position) {

        // Sent text rows mirror fromMsgUserLayout, with the same choice between the plain avatar
        // and the figure, but use the showToAvatar helpers.
        if (msgInfo.getSendAvatarDecorate() == 301001) { // 默认形象,显示普通头像
            holder.mDefaultAvatarRl.setVisibility(View.VISIBLE);
            holder.mFigureFl.setVisibility(View.INVISIBLE);
            showToAvatar(msgInfo.getSendId(), holder.headIcon);
        } else {
            holder.mDefaultAvatarRl.setVisibility(View.INVISIBLE);
            holder.mFigureFl.setVisibility(View.VISIBLE);
            showToAvatarDecorate(msgInfo.getSendId(), msgInfo.getSendAvatarDecorate(), holder.mFigureAvatarIv, holder.mFigureIv, holder.mFigureFl);
        }

        if (position != 0) {
            showTime(holder.chatTime, userList.get(position).getSendDt(), userList.get(position - 1).getSendDt(), position);
        } else {
            showTime(holder.chatTime, userList.get(position).getSendDt(), null, position);
        }
        // Text rows ignore msgState, so the failure icon is hidden on every bind whatever state
        // the message is in.
        holder.sendFailImg.setVisibility(View.GONE);
        holder.content.setVisibility(View.VISIBLE);
        holder.content.setText(msgInfo.getContent());
        // The own avatar opens UserDetailActivity with no extras, unlike received rows, which pass
        // the sender id.
        holder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 发送方消息:标签图片
     */
    private void toImgUserLayout(final ToUserImgViewHolder holder, final FriendMsgInfo msgInfo, final int position) {

        // Fills a sent image row. The msgState switch decides what sendFailImg shows and whether
        // it accepts taps. A state outside 0 to 2 matches no case, so the icon keeps whatever its
        // last bind left on it.
        showToAvatar(msgInfo.getSendId(), holder.headIcon);
        switch (msgInfo.getMsgState()) {    //0发送中,1发送成功,2发送失败
            case 0:                   //消息的状态，
                // State 0 loads a fresh progress animation for this row, with a linear
                // interpolator and infinite repeat so it turns at an even speed until a later bind
                // clears it. The click listener is removed so that tapping the spinner cannot
                // trigger a resend.
                animation = AnimationUtils.loadAnimation(context, R.anim.chat_send_pro_animation);
                holder.sendFailImg.setOnClickListener(null);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                animation.setRepeatCount(Animation.INFINITE);//循环播放动画
                holder.sendFailImg.setBackgroundResource(R.drawable.ic_chat_send_pro);
                holder.sendFailImg.startAnimation(animation);
                animation.startNow();
                holder.sendFailImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                // State 1 clears the animation before hiding the icon, because a recycled holder
                // may still be spinning from state 0.
                holder.sendFailImg.clearAnimation();
                holder.sendFailImg.setVisibility(View.GONE);
                break;
            case 2:
                // State 2 clears the animation first, otherwise the failure icon would keep
                // rotating.
                holder.sendFailImg.clearAnimation();
                holder.sendFailImg.setBackgroundResource(R.drawable.ic_msg_state_fail_resend_pressed);
                holder.sendFailImg.setVisibility(View.VISIBLE);
                holder.sendFailImg.setOnClickListener(new View.OnClickListener() {   //发送失败，点击重新发送。
                    @Override
                    public void onClick(View view) {
                        if (sendErrorListener != null) {
                            // Reports the position captured when the row was bound.
                            sendErrorListener.onClick(position);
                        }
                    }
                });
                break;
        }

        if (position != 0) {
            showTime(holder.chatTime, userList.get(position).getSendDt(), userList.get(position - 1).getSendDt(), position);
        } else {
            showTime(holder.chatTime, userList.get(position).getSendDt(), null, position);
        }

        String path = msgInfo.getAttachName();
        // The picture is cropped to the send bubble's shape. When path is null, no load is started
        // at all.
        if (path != null) {
            Glide.with(context).load(path)
                    .transform(new BitmapTransformation[]{
                            new CustomShapeTransformation(context, R.drawable.ic_chat_send_dialog)
                    })
                    .into(holder.imageMsg);
        }

        // Launches the same viewer as the received image row and stops any playing voice first.
        holder.imageMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlayVoice();
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putStringArrayListExtra("images", imageList);
                intent.putExtra("clickedIndex", imagePosition.get(position));
                context.startActivity(intent);
            }
        });

        holder.headIcon.setOnClickListener(new View.OnClickListener() {         //查看自己的信息。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 发送方消息:语音
     */
    private void toVoiceUserLayout(final ToUserVoiceViewHolder holder, final FriendMsgInfo msgInfo, final int position) {
        // Fills a sent voice row. It combines the send-state handling of toImgUserLayout with the
        // playback logic of fromVoiceUserLayout, using the send-side drawables and no unread dot.
        showToAvatar(msgInfo.getSendId(), holder.headIcon);

        switch (msgInfo.getMsgState()) {    //0发送中,1发送成功,2发送失败
            case 0:                   //消息的状态，
                animation = AnimationUtils.loadAnimation(context, R.anim.chat_send_pro_animation);
                holder.sendFailImg.setOnClickListener(null);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                animation.setRepeatCount(Animation.INFINITE);//循环播放动画
                holder.sendFailImg.setBackgroundResource(R.drawable.ic_chat_send_pro);
                holder.sendFailImg.startAnimation(animation);
                animation.startNow();
                holder.sendFailImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.sendFailImg.clearAnimation();
                holder.sendFailImg.setVisibility(View.GONE);
                break;
            case 2:
                holder.sendFailImg.clearAnimation();
                holder.sendFailImg.setBackgroundResource(R.drawable.ic_msg_state_fail_resend_pressed);
                holder.sendFailImg.setVisibility(View.VISIBLE);
                holder.sendFailImg.setOnClickListener(new View.OnClickListener() {   //发送失败，点击重新发送。
                    @Override
                    public void onClick(View view) {
                        if (sendErrorListener != null) {
                            sendErrorListener.onClick(position);
                        }
                    }
                });
                break;
        }

        if (position != 0) {
            showTime(holder.chatTime, userList.get(position).getSendDt(), userList.get(position - 1).getSendDt(), position);
        } else {
            showTime(holder.chatTime, userList.get(position).getSendDt(), null, position);
        }

        holder.voiceGroup.setVisibility(View.VISIBLE);
        // The id assignment and the voicePlayPosition check work as in the received voice row, so
        // stopPlayVoice can find this view too.
        holder.voiceAnim.setId(position);//动画id
        if (position == voicePlayPosition) {
            holder.voiceAnim.setBackgroundResource(R.drawable.ic_send_voice_node_playing);
            holder.voiceAnim.setBackgroundResource(R.drawable.voice_play_send);   //语音动画播放
            AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceAnim.getBackground();
            voiceAnimation.start();
        } else {
            holder.voiceAnim.setBackgroundResource(R.drawable.ic_send_voice_node_playing);
        }

        holder.voiceGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.voiceAnim.setBackgroundResource(R.drawable.ic_send_voice_node_playing);
                stopPlayVoice();                            //停止点，这里是当点任何一处的录音的时候，都会讲其他位置的播放停掉，并将动画复位
                voicePlayPosition = holder.voiceAnim.getId();     //记录正在播放的位置
                holder.voiceAnim.setBackgroundResource(R.drawable.voice_play_send);   //语音动画播放
                AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceAnim.getBackground();
                voiceAnimation.start();
                // A null attachment name is played as the empty string. Unlike the received row,
                // there is no file-existence step.
                String pathstring = msgInfo.getAttachName() == null ? "" : msgInfo.getAttachName();
                if (voiceIsRead != null) {
                    voiceIsRead.voiceOnClick(position);
                }
                MediaManager.playSound(pathstring, new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        voicePlayPosition = -1;                             //停止播放语音后，将播放位置置为-1，这样播放动画就不会得到回复
                        holder.voiceAnim.setBackgroundResource(R.drawable.ic_send_voice_node_playing);   //将动画图片恢复
                    }
                });
            }
        });


        // Uses the same rounding and width formula as the received voice row, so equal durations
        // give equal bubble widths on both sides.
        float duration = msgInfo.getAttachDur();
        BigDecimal b = new BigDecimal(duration);
        float roundDur = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        holder.voiceTime.setText(roundDur + "\"");
        ViewGroup.LayoutParams lParams = holder.voiceImage.getLayoutParams();
        lParams.width = (int) (mMinItemWith + mMaxItemWith / 60f * msgInfo.getAttachDur());
        holder.voiceImage.setLayoutParams(lParams);

        // Opens the user's own detail screen with no extras, as in the other sent rows.
        holder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 展示时间
     *
     * @param tv       时间显示的view
     * @param time     这条信息的时间
     * @param before   前面一条信息的时间
     * @param position 这条信息在列表中的位置
     */
    private void showTime(TextView tv, String time, String before, int position) {
        // time and before hold epoch milliseconds as decimal strings. A non-numeric value makes
        // Long.parseLong throw NumberFormatException, and nothing here catches it. Both values are
        // formatted to whole seconds before the comparison, so their milliseconds drop out.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long timestamp1 = Long.parseLong(time);
        String date1 = sDateFormat.format(timestamp1);

        // A later row shows its header only when getTime returns text. A gap of 59 seconds gives
        // null and hides the header, while 90 seconds shows it.
        if (position != 0) { //不是第一条信息,与前一条信息比较
            long timestamp2 = Long.parseLong(before);
            String date2 = sDateFormat.format(timestamp2);
            String showTime = getTime(date1, date2);
            if (showTime != null) {          //表示相隔至少1分钟
                tv.setVisibility(View.VISIBLE);
                tv.setText(showTime);
            } else {
                tv.setVisibility(View.GONE);    //不足1分钟，直接隐藏
            }
        } else {   //第一条信息之前,没有间隔
            // The first row always shows its time, with a date prefix from getDay when the message
            // is at least a day old.
            String showTime = getTime(date1, null);
            tv.setVisibility(View.VISIBLE);
            tv.setText(showTime);
        }
    }

    /**
     * 两条消息相差1分钟,显示时间
     */
    @SuppressLint("SimpleDateFormat")
    private String getTime(String time, String before) {

        // Returns null when the gap is under a minute or when parsing fails. Otherwise it returns
        // the HH:mm:ss part of the message time, for example 14:05:09, because substring(11) skips
        // the "yyyy-MM-dd " prefix of the 19-character pattern.
        String show_time = null;
        if (before != null) {

            try {
                //格式
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //这条信息的时间
                Date now = df.parse(time);
                //前一条信息的时间
                Date date = df.parse(before);
                //得到差值（毫秒）
                long l = now.getTime() - date.getTime();
                // Whole minutes between the two messages; one or more shows the time, also for a
                // gap of exactly an hour or a day.
                if (l / (60 * 1000) >= 1) { //相差1分钟才显示时间
                    show_time = time.substring(11);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no previous message, the time part is always returned.
            show_time = time.substring(11);
        }
        // getDay supplies a prefix only for messages at least one whole day old, which gives
        // results such as "MM-dd 14:05:09". Otherwise only the time is returned.
        String getDay = getDay(time);
        if (show_time != null && getDay != null) {
            show_time = getDay + " " + show_time;
        }
        return show_time;
    }

    /**
     * 得到现在时间
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String returnTime() {
        // The current time in the same pattern that getDay parses, so the two strings can be
        // compared after parsing.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new Date());
        return date;
    }

    /**
     * 返回具体的日期
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public String getDay(String time) {
        // Counts whole 24-hour periods between now and the message, not calendar days. A message
        // sent nine hours ago, on the previous evening, gives 0 and no prefix. One 3 days old
        // gives "MM-dd", and one 400 days old gives the full "yyyy-MM-dd".
        String showDay = null;
        String nowTime = returnTime();

        try {
            //格式
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //现在的时间
            Date now = df.parse(nowTime);
            //聊天记录中的时间
            Date date = df.parse(time);
            //得到差值（毫秒）
            long l = now.getTime() - date.getTime();
            //转换成天
            long day = l / (24 * 60 * 60 * 1000);
            //显示的时间
            if (day >= 365) {
                // Characters 0 to 9 of the pattern are the full date, and characters 5 to 9 are
                // month and day only.
                showDay = time.substring(0, 10);
            } else if (day >= 1 && day < 365) {
                showDay = time.substring(5, 10);
            }
        } catch (Exception e) {
            // A parse failure is only printed, and null is returned, so the caller shows no date
            // prefix.
            e.printStackTrace();
        }
        return showDay;
    }

}
