/*
 * Binds chat messages to list rows of three view types: incoming, outgoing and notice. Each row's
 * content view is built from the message's media type and reused when a recycled row shows the
 * same type again. getView inflates or reuses the row, sizes media with resizeMedia, places the
 * bubble with applyBubbleBackground and alignBubble, and fills avatars, time headers and send
 * status. Clicks, long clicks and menus find their message through the row position that binding
 * stores as the view tag. Voice playback state (playingView, playingItem, elapsedSeconds) is set
 * by a tap, advanced by the tick task that onStart schedules and by run, and cleared by onStop or
 * stopVoice.
 */
package com.fenteria.im.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.activity.ImMapActivity;
import com.fenteria.im.activity.MapMode;
import com.fenteria.im.chat.EmojiHelper;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ImGiftMessage;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImPropMessage;
import com.fenteria.im.view.VoiceLevelView;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaGroupShareInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.FenteriaImageActivity;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.AudioCallback;
import com.obtazo.library.image.AudioPlayer;
import com.obtazo.library.image.Downloader;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.TopLoadMoreOverScrollListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息列表适配器
 */
public final class ChatMessageAdapter2 extends BaseListAdapter<ChatMessageEntityItem>
	implements View.OnClickListener, View.OnLongClickListener, AudioCallback, Runnable {
	/**
	 * The voice message last tapped for playback; onStop reads its duration to restore the bubble
	 * text, so it must be set before the player reports a stop.
	 */
	ChatMessageEntityItem playingItem;
	/**
	 * Bubble of the voice message being played, or null when none is; onClick compares it with the
	 * tapped view to choose between start and stop, and getView reassigns it when a recycled row
	 * binds the playing message.
	 */
	VoiceLevelView playingView;
	// 音频循环播放计时器
	private TimerTask voiceTimerTask;
	// 气泡,图片的宽度信息
	private final int maxWidth = DisplayUtil.getScreenWidth() * 2 / 3;
	private final int thumbHeight = DisplayUtil.dpToPxInt(150);
	/**
	 * Halves come from a right shift by one; on a 1080 px wide screen maxWidth is 720 and
	 * halfMaxWidth 360, the bounds resizeMedia clamps and compares against.
	 */
	private final int halfMaxWidth = maxWidth >> 1;
	private final int halfThumbHeight = thumbHeight >> 1;
	// 播放计时
	float elapsedSeconds = 0;
	// 语音播放器
	public final AudioPlayer voicePlayer = new AudioPlayer();

	/**
	 * Read once when the adapter is built; getItemViewType shows any non-notice message whose
	 * sender id equals this uid as outgoing, whatever its stored direction.
	 */
	private final UserInfo currentUser = AppConfig.getUserInfo();

	/**
	 * Receives the nickname, id and head image of a group member whose avatar is long pressed;
	 * until setUserClickListener is called it is null and such long presses do nothing.
	 */
	private ActionCallback userClickListener;
	/**
	 * A single Timer thread per adapter drives all the voice-progress ticks. The chat screen cancels
	 * it when it is destroyed.
	 */
	public final Timer timer = new Timer();
	/**
	 * The conversation this list shows; its message type decides whether incoming rows get a
	 * nickname label beside the avatar.
	 */
	private ChatMessageMessageListItem messageListItem;

	public ChatMessageAdapter2(ArrayList<ChatMessageEntityItem> items,
					ChatMessageMessageListItem messageListItem) {
		super(items);

		this.messageListItem = messageListItem;
	}

	/**
	 * 停止音频播放器
	 */
	public void stopVoice() {
		// Clearing playingView makes the next tap on any voice bubble, the same one included,
		// start playback instead of being read as a stop request.
		if (voicePlayer != null) {
			voicePlayer.stop();
			playingView = null;
		}
	}

	@Override
	public void onMessage(String message) {
		ToastUtils.show2(message);
	}

	@Override
	public void onStart() {
		// Uses the bubble onClick stored before calling the player; it is marked playing and shows
		// zero seconds until the first tick.
		playingView.setSelected(true);
		playingView.setText(0);

		// 播放计时
		if (voiceTimerTask != null) {
			voiceTimerTask.cancel();
		}
		// The earlier task is cancelled above so only one tick task runs at a time; the new one
		// first fires after 250 ms and then every 250 ms on the shared timer thread, and is kept
		// so onStop can cancel it.
		timer.schedule(voiceTimerTask = new VoicePlayTimerTask(this), 250, 250);
	}

	@Override
	public void onStop() {
		// Resets the counter so the next playback, and any row rebound afterwards, starts from
		// zero.
		elapsedSeconds = 0;

		if (voiceTimerTask != null) {
			voiceTimerTask.cancel();
			voiceTimerTask = null;
		}

		// Restores the full duration text and the complete stopped bubble style of the item that
		// was playing, using playingItem and playingView from the tap that started playback.
		ChatMediaVoiceInfo mediaInfo = (ChatMediaVoiceInfo) playingItem.getMessageEntity().getMediaInfo();
		playingView.setText(mediaInfo.getDuration());
		playingView.setSelected(false);
		playingView.setLevel(3); // 使用完整,停止状态的气泡样式

		playingView = null;
	}

	/**
	 * Takes out the content view built for the previous media type, plus the extra icon that image
	 * and video layouts add, so a recycled row can inflate a different layout into the same
	 * container.
	 */
	public void removeViews(MediaItemHolder holder) {
		holder.container.removeView(holder.avatarFrame);
		if (holder.liveIcon != null) {
			holder.container.removeView(holder.liveIcon);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values getItemViewType returns (0 incoming, 1 outgoing, 2 notice)
		// so the list only recycles a row into a position of the same type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Notices take precedence over direction; then a stored OUTGOING direction or a sender id
		// equal to the current uid gives type 1, and anything else is incoming. Example: a text
		// message stored as incoming but sent from the current user's uid still renders on the
		// outgoing side.
		ChatMessageEntityItem item = getItemAt(position);
		ChatMessage entityItem = item.getMessageEntity();
		if (entityItem.getMediaInfo().getMediaType() == ChatMediaType.NOTICE) {
			return 2;
		} else if (item != null && item.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING) {
			return 1;
		} else if (currentUser != null && currentUser.uid.equals(item.getMessageEntity().getFromUserId())) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		MediaItemHolder holder;
		final boolean load;

		// 判断消息显示方向
		final int direction = getItemViewType(position);
		// A new row is inflated per view type; notice rows fill their text and return at once,
		// never needing the container, avatar and title views the other types look up.
		if (convertView == null) {
			load = true;
			holder = new MediaItemHolder();
			switch (direction) {
				case 0: // FROM, 收到的消息
					convertView = View.inflate(context, R.layout.chatto_row_mine, null);
					break;

				case 1: // TO, 发送的消息
					convertView = View.inflate(context, R.layout.chatfrom_row_mine, null);
					holder.unreadView = convertView.findViewById(android.R.id.progress);
					holder.statusView = convertView.findViewById(R.id.message_content_status);
					break;

				case 2: // notice, 通知消息
					convertView = View.inflate(context, R.layout.chat_row_notice, null);
					holder.nameText = (TextView) convertView.findViewById(R.id.chat_notice_text);
					convertView.setTag(holder);
					holder.nameText.setText(getItemAt(position).getMessageEntity().getSubject());
					return convertView;
			}

			holder.container = (ViewGroup) convertView.findViewById(R.id.chat_item_container);
			holder.headImage = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
			holder.titleText = (TextView) convertView.findViewById(R.id.chat_item_title);

			// Only incoming rows in room or group conversations get a nickname label, added right
			// of the avatar with 3 dp left and bottom margins; it is created only on inflation, so
			// a recycled incoming row already has it.
			if (direction == 0 &&
							(messageListItem.getMessageType() == ChatMessageType.ROOM_MESSAGE ||
											messageListItem.getMessageType() == ChatMessageType.GROUP_MESSAGE)) {

				holder.nameText = new TextView(context);
				holder.nameText.setId(R.id.chat_nick_name);
				holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				holder.nameText.setTextColor(Color.parseColor("#8c8c8c"));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_avatar);
				params.leftMargin = params.bottomMargin = DisplayUtil.dpToPxInt(3);
				holder.nameText.setLayoutParams(params);
				holder.container.addView(holder.nameText);
			}

			// Avatar listeners are attached once per inflated row; the position they act on comes
			// from the tag rewritten on every bind.
			holder.headImage.setOnClickListener(this);
			holder.headImage.setOnLongClickListener(this);
			convertView.setTag(holder);
		} else {
			load = false;
			holder = (MediaItemHolder) convertView.getTag();
		}

		// A recycled notice row skips the inflation branch, so its text is refreshed for the new
		// position here before returning.
		final ChatMessageEntityItem messageItem = getItemAt(position);
		ChatMessage message = messageItem.getMessageEntity();

		if (direction == 2) { // notice, 通知消息
			holder.nameText.setText(message.getSubject());
			return convertView;
		}

		// Failed group messages may hold a JSON wrapper whose "body" field is the real text; it is
		// unwrapped in place, and a body that does not parse, including one unwrapped on an
		// earlier bind, is left as it is.
		if (messageItem.getMessageType() == ChatMessageType.GROUP_MESSAGE
						&& messageItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.FAILED) {
			try {
				JSONObject object = new JSONObject(message.getBody());
				message.setBody(object.getString("body"));
			} catch (JSONException e) {
			}
		}
		// 判断消息实际类型
		switch (message.getMediaInfo().getMediaType()) {
			/** 文字消息 ***************************************************************************************************/
			case TEXT:
			case GIFT: // 增加礼物消息
			case PROP: // 新增道具消息
			case UNKNOWN: { // 未知消息
				final TextView container;
				// The text layout is rebuilt only when the row last showed a different media type,
				// otherwise the TextView from the earlier bind is reused; the four types are
				// compared separately, so a row going from TEXT to GIFT still rebuilds.
				if (holder.mediaType != message.getMediaInfo().getMediaType()) {
					// 清除其它类型对象
					removeViews(holder);

					// 文字对象
					View.inflate(context, R.layout.chat_row_text, holder.container);
					container = (TextView) holder.container.findViewById(R.id.chat_item_content_image);
					holder.avatarFrame = container;
					holder.avatarFrame.setOnLongClickListener(this);
					container.setMaxWidth(maxWidth);

					applyBubbleBackground(direction, holder); // 设置气泡背景
					alignBubble(direction, holder); // 设置对象对齐方向
				} else {
					container = (TextView) holder.avatarFrame;
				}
				// Gift and prop text come from the subclass fields only when the object really is
				// that subclass; otherwise a GIFT or PROP message falls through to its plain body.
				if (message.getMediaInfo().getMediaType() == ChatMediaType.GIFT &&
								message instanceof ImGiftMessage) {
					container.setText(EmojiHelper.parseEmoji(((ImGiftMessage) message).content));
				} else if (message.getMediaInfo().getMediaType() == ChatMediaType.PROP &&
								message instanceof ImPropMessage) {
					ImPropMessage propMessage = (ImPropMessage) message;
					container.setText(EmojiHelper.parseEmoji(propMessage.body + propMessage.tag));
				} else if (message.getMediaInfo().getMediaType() == ChatMediaType.UNKNOWN) {
					container.setText("未知消息,请更新最新版本");
				} else {
					container.setText(EmojiHelper.parseEmoji(message.getBody()));
				}
				break;
			}
			/** 直播消息 ***************************************************************************************************/
			case LIVE: {
				// Unlike the other types, live rows always rebuild their text view, even when the
				// recycled row already showed a live message; colons are stripped from the subject
				// before it is shown.
				final TextView container;
				// 清除其它类型对象
				removeViews(holder);

				// 文字对象
				View.inflate(context, R.layout.chat_row_text, holder.container);
				container = (TextView) holder.container.findViewById(R.id.chat_item_content_image);
				holder.avatarFrame = container;
				holder.avatarFrame.setOnLongClickListener(this);
				container.setMaxWidth(maxWidth);

				applyBubbleBackground(direction, holder); // 设置气泡背景
				alignBubble(direction, holder); // 设置对象对齐方向

				container.setText(message.getSubject().replace(":", "")); //直播消息
				break;
			}
			/** 语音消息 ***************************************************************************************************/
			case VOICE: {
				final VoiceLevelView view;
				// Voice bubbles are VoiceLevelView instances created in code for the row's
				// direction and clickable to toggle playback; applyBubbleBackground is not called
				// for them.
				if (holder.mediaType != message.getMediaInfo().getMediaType()) { // 类型改变了
					// 清除其它类型对象
					removeViews(holder);

					holder.avatarFrame = new VoiceLevelView(context, direction);
					holder.avatarFrame.setOnClickListener(this);
					holder.avatarFrame.setOnLongClickListener(this);

					holder.container.addView(holder.avatarFrame);

					alignBubble(direction, holder);
				}

				ChatMediaVoiceInfo mediaInfo = (ChatMediaVoiceInfo) message.getMediaInfo();

				view = (VoiceLevelView) holder.avatarFrame;
				String bd = ImageUrlUtils.getUrl(message.getBody());
				// A bubble whose URL is the one the player currently holds becomes playingView
				// again, so ticks update whichever recycled row now shows the playing message.
				if (bd.equals(voicePlayer.currentUrl)) { // 设置播放中的语音
					playingView = view;
					playingView.setSelected(true);

					view.setText((int) elapsedSeconds); // 设置播放时长
				} else {
					view.setSelected(false); // 停止,设置气泡样式
					view.setText(mediaInfo.getDuration()); // 设置时长

					// 判断是否下载完成
					if (messageItem.getMessageDirection() != ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING && !new File(ImageUrlUtils.getCachePath(bd)).exists()) {
						// Incoming voice files missing from the local cache start downloading as
						// soon as the row is bound.
						Downloader.getFile(bd); // 下载语音文件
					}
				}
				view.setMaxSecond(mediaInfo.getDuration()); // 设置最大录音时长
				break;
			}

			/** 高度不固定的媒体类型 **************************************************************************************************/
			case LOCATION:
			case IMAGE: {
				final ImageView view;
				if (holder.mediaType != message.getMediaInfo().getMediaType()) {
					// 清除其它类型对象
					removeViews(holder);

					// 图片对象
					View.inflate(context, R.layout.chat_row_image, holder.container);

					holder.liveIcon = convertView.findViewById(R.id.chat_iamge_live);
					holder.groupIcon = convertView.findViewById(R.id.chat_iamge_play);
					holder.avatarFrame = convertView.findViewById(R.id.chat_item_content_image);
					holder.avatarFrame.setOnClickListener(this);
					holder.avatarFrame.setOnLongClickListener(this);

					applyBubbleBackground(direction, holder);
					alignBubble(direction, holder);
				}

				int width, height;
				// Location and image messages share the image layout but read their stored size
				// from different media info classes.
				if (message.getMediaInfo().getMediaType() == ChatMediaType.LOCATION) {
					ChatMediaLocationInfo mediaInfo = (ChatMediaLocationInfo) message.getMediaInfo();
					width = mediaInfo.getImgWidth();
					height = mediaInfo.getImgHeight();
				} else {
					ChatMediaImageInfo mediaInfo = (ChatMediaImageInfo) message.getMediaInfo();
					width = mediaInfo.getWidth();
					height = mediaInfo.getHeight();
				}
				// The stored size grows by 10 dp in width and 6 dp in height before resizeMedia
				// clamps it; the video branch below passes its size unchanged.
				resizeMedia(holder.avatarFrame, width + DisplayUtil.dpToPxInt(10), height + DisplayUtil.dpToPxInt(6));
				// 图片位置
				final String bd = ImageUrlUtils.getUrl(message.getBody());

				// 加载图片
				loadImage((ImageView) holder.avatarFrame, position, bd, 0, thumbHeight, 0,
								load, new ImageLoadListener(this, holder));
				break;
			}
			/** 视频消息 ***************************************************************************************************/
			case VIDEO: {
				if (holder.mediaType != message.getMediaInfo().getMediaType()) {
					// 清除其它类型对象
					removeViews(holder);

					// 视频消息, 是用图片对象
					View.inflate(context, R.layout.chat_row_video, holder.container);

					holder.liveIcon = convertView.findViewById(R.id.chat_iamge_live);
					holder.groupIcon = convertView.findViewById(R.id.chat_iamge_play);
					holder.contentView = convertView.findViewById(R.id.play_button);
					holder.avatarFrame = convertView.findViewById(R.id.chat_item_content_image);
					holder.avatarFrame.setOnClickListener(this);
					holder.avatarFrame.setOnLongClickListener(this);

					applyBubbleBackground(direction, holder);
					alignBubble(direction, holder);
				}
				ChatMediaVideoInfo mediaInfo = (ChatMediaVideoInfo) message.getMediaInfo();
				int width = mediaInfo.getImgWidth();
				int height = mediaInfo.getImgHeight();
				resizeMedia(holder.avatarFrame, width, height);

				//视频消息本地视频缩略图
				ImageView thumbnailImageView = (ImageView) holder.avatarFrame;
				// The thumbnail is looked up in the cache by the resolved body URL; when present
				// it is shown with the play button visible and groupIcon hidden, otherwise it is
				// downloaded and ImageFileCallback receives the result.
				String imagePath = resolveMediaPath(message.getBody());
				final File file = new File(ImageUrlUtils.getCachePath(imagePath));
				if (file.exists()) {
					ImageUrlUtils.displayLocalImage(thumbnailImageView, file.getPath());
					holder.groupIcon.setVisibility(View.GONE);
					holder.contentView.setVisibility(View.VISIBLE);
				} else { //不存在,下载
					Downloader.getFile(ImageUrlUtils.getUrl(message.getBody()),
									new ImageFileCallback(this, holder));
				}
				break;
			}
			/** 歌曲消息 ***************************************************************************************************/
			case COMPOSITION:
				/** 群分享消息 ****************************************************************************************************/
			case GROUPSHARE: {
				if (holder.mediaType != message.getMediaInfo().getMediaType()) {
					// 清除其它类型对象
					removeViews(holder);

					// 分享消息布局
					View.inflate(context, R.layout.chat_row_group_share, holder.container);

					holder.typeImage = (ImageView) convertView.findViewById(R.id.header_image);
					holder.contentText = (TextView) convertView.findViewById(R.id.chat_group_share_title);
					holder.timeText = (TextView) convertView.findViewById(R.id.chat_group_share_count);
					holder.badgeText = (TextView) holder.container.findViewById(R.id.chat_group_share_descript);
					holder.avatarFrame = convertView.findViewById(R.id.chat_item_content_image);
					holder.avatarFrame.setOnClickListener(this);
					holder.avatarFrame.setOnLongClickListener(this);

					applyBubbleBackground(direction, holder);
					alignBubble(direction, holder);
				}

				// Songs and group shares fill the same layout from different fields; badgeText is
				// cleared for songs so a recycled row does not keep an old group description.
				if (message.getMediaInfo() instanceof ChatMediaCompositionInfo) {
					ChatMediaCompositionInfo mediaInfo = (ChatMediaCompositionInfo) message.getMediaInfo();
					loadImage(holder.typeImage, position, ImageUrlUtils.getUrl(mediaInfo.getSongPath()),
									R.drawable.face_default);
					holder.contentText.setText(mediaInfo.getSongName());
					holder.timeText.setText(mediaInfo.getNickName());
					holder.badgeText.setText("");
				} else if (message.getMediaInfo() instanceof ChatMediaGroupShareInfo) {
					ChatMediaGroupShareInfo mediaInfo = (ChatMediaGroupShareInfo) message.getMediaInfo();
					loadImage(holder.typeImage, position, ImageUrlUtils.getUrl(mediaInfo.getGroupHead()),
									R.drawable.face_default);
					holder.contentText.setText(mediaInfo.getGroupName());
					// Example: a group with 12 of at most 50 members shows "12/50".
					holder.timeText.setText(mediaInfo.getNumMember() + "/" + mediaInfo.getMaxMember());
					holder.badgeText.setText(mediaInfo.getGroupDesc());
				}
				break;
			}
		}

		// These position tags are how onClick, onLongClick and the menu find the message; they are
		// rewritten on every bind because recycled rows move between positions.
		holder.avatarFrame.setTag(position);
		holder.headImage.setTag(position);

		// 检测消息内容是否需要显示时间行
		ChatMessageEntityItem nextMessage = getItemAt(position + 1);
		// A time header is shown on the first row unless more can be loaded above it, or when the next
		// message is more than 2 minutes later: 1000*60*2 = 120000 ms. The null check on
		// nextMessage covers the last row, and the cast requires the list to be a
		// TopLoadMoreOverScrollListView.
		if ((position == 0 && !((TopLoadMoreOverScrollListView) parent).hasMore())
						|| (nextMessage != null
						&& (nextMessage.getMessageEntity().getCreateTime() - message.getCreateTime() > 1000 * 60 * 2))) { // 间隔大于2分钟,显示时间
			String elapse = TimeFormatter.formatElapsed(message.getCreateTime());
			holder.titleText.setText(elapse);
			holder.titleText.setVisibility(View.VISIBLE);
		} else {
			holder.titleText.setVisibility(View.GONE);
		}
		// 根据消息来源设置用户头像
		switch (direction) {
			/** 接收的消息 */
			case 0: //收到的消息,头信息来源于消息
				// Incoming rows take nickname and avatar from the message itself; a null head path
				// shows the default face, and a null nickname leaves the label as it was.
				switch (message.getMessageType()) {
					case GROUP_MESSAGE:   //群消息
						/** ********************************************************************* */
					case ROOM_MESSAGE: {//聊天室消息
						if (message.getFromUserNickName() != null) { //昵称
							holder.nameText.setText(message.getFromUserNickName());
						}
						if (message.getFromUserHeadImgPath() != null) { //头像
							loadImage(holder.headImage, position,
											ImageUrlUtils.getUrl(message.getFromUserHeadImgPath()), R.drawable.face_default);
						} else { //设置默认头像
							ImageLoader.display(holder.headImage, null, R.drawable.face_default);
						}
						break;
					}
					case PERSONAL_MESSAGE: {//个人消息
						if (message.getFromUserHeadImgPath() != null) { //头像
							loadImage(holder.headImage, position,
											ImageUrlUtils.getUrl(message.getFromUserHeadImgPath()), R.drawable.face_default);
						} else { //设置默认头像
							ImageLoader.display(holder.headImage, null, R.drawable.face_default);
						}
						break;
					}
				}
				break;

			/** 发送的消息 */
			case 1: //发送的消息,头信息来源于用户信息
				//用户头像
				loadImage(holder.headImage, position,
								ImageUrlUtils.getUrl(AppConfig.getUserInfo().headImgPath),
								R.drawable.face_default);

				//消息状态
				switch (messageItem.getMessageStatus()) {
					// Outgoing send status: a failure shows the status view, sending shows the
					// progress view, and success hides both.
					case FAILED:
						holder.unreadView.setVisibility(View.GONE);
						holder.statusView.setVisibility(View.VISIBLE);
						break;
					case SENDING:
						holder.unreadView.setVisibility(View.VISIBLE);
						holder.statusView.setVisibility(View.GONE);
						break;
					case SUCCESS:
						holder.unreadView.setVisibility(View.GONE);
						holder.statusView.setVisibility(View.GONE);
						break;
				}
				break;
		}

		// Recorded last so the next bind of this row can tell whether its content view must be
		// rebuilt for a different media type.
		holder.mediaType = message.getMediaInfo().getMediaType();

		return convertView;
	}

	/**
	 * 设置聊对话框背景
	 * <p/>
	 * 0 -> 收到的消息
	 * 1 -> 发送的消息
	 *
	 * @param direction 消息方向
	 * @see #getItemViewType(int)
	 */
	private void applyBubbleBackground(final int direction, MediaItemHolder holder) {
		// Image-style bubbles put the bubble background on liveIcon and only pad the ImageView,
		// while text bubbles take the background themselves; the wider padding sits on the left
		// for incoming rows (9 or 15 dp) and on the right for outgoing ones (9 or 16 dp). The
		// ImageView branch needs liveIcon, which only the image and video layouts set.
		switch (direction) {
			case 0: // FROM, 收到的消息
				if (holder.avatarFrame instanceof ImageView) {
					holder.liveIcon.setBackgroundResource(R.drawable.chatfrom_bg_image);
					holder.avatarFrame.setPadding(DisplayUtil.dpToPxInt(9),
									DisplayUtil.dpToPxInt(3), DisplayUtil.dpToPxInt(3),
									DisplayUtil.dpToPxInt(3));
				} else {
					holder.avatarFrame.setBackgroundResource(R.drawable.chatfrom_bg_normal);
					holder.avatarFrame.setPadding(DisplayUtil.dpToPxInt(15),
									DisplayUtil.dpToPxInt(5), DisplayUtil.dpToPxInt(8),
									DisplayUtil.dpToPxInt(9));
				}
				break;
			case 1: // TO, 发送的消息
				if (holder.avatarFrame instanceof ImageView) {
					holder.liveIcon.setBackgroundResource(R.drawable.chatto_bg_image);
					holder.avatarFrame.setPadding(DisplayUtil.dpToPxInt(3),
									DisplayUtil.dpToPxInt(3), DisplayUtil.dpToPxInt(9),
									DisplayUtil.dpToPxInt(3));
				} else {
					holder.avatarFrame.setBackgroundResource(R.drawable.chatto_bg_normal);
					holder.avatarFrame.setPadding(DisplayUtil.dpToPxInt(10),
									DisplayUtil.dpToPxInt(6), DisplayUtil.dpToPxInt(16),
									DisplayUtil.dpToPxInt(10));
				}
				break;
		}
	}

	/**
	 * 设置对象对齐方向
	 *
	 * @param direction 消息方向
	 * @param holder    相关对象
	 * @see #getItemViewType(int)
	 */
	final void alignBubble(final int direction, MediaItemHolder holder) {
		// 在对象准备前无法获取当前参数
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.avatarFrame
						.getLayoutParams();
		// Before the view is attached its layout params are null, so alignment is handed to a
		// pre-draw listener built with the same holder and direction.
		if (params == null) {
			holder.avatarFrame.getViewTreeObserver().addOnPreDrawListener(
							new BubbleAlignPreDrawListener(this, holder, direction));
			return;
		}
		// Incoming bubbles sit right of the avatar and outgoing ones left of it; any other
		// direction adds no rule but still requests layout.
		switch (direction) {
			case 0: // FROM, 收到的消息
				params.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_avatar);
				break;
			case 1: // TO, 发送的消息
				params.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_avatar);
				break;
		}
		holder.avatarFrame.requestLayout();
	}

	/**
	 * 按媒体原始尺寸计算气泡大小,限制在缩略图范围内
	 *
	 * @param view   媒体对象
	 * @param width  原始宽度
	 * @param height 原始高度
	 */
	protected void resizeMedia(View view, int width, int height) {
		// Zero or negative sizes leave the view's layout unchanged, which also keeps the divisions
		// below from dividing by zero.
		if (width > 0 && height > 0) {
			// 在对象准备前无法获取当前参数
			if (view.getLayoutParams() == null) {
				// Same deferral as in alignBubble: while layout params are missing, sizing is
				// handed to ItemPreDrawListener with the same width and height.
				view.getViewTreeObserver().addOnPreDrawListener(
								new ItemPreDrawListener(this, view, width, height));
			} else {
				// Height is clamped between half and full thumb height, and width is scaled to
				// that height and clamped between halfThumbHeight and maxWidth; if the width lands
				// on maxWidth or halfMaxWidth, height is recomputed from the original ratio. With
				// thumbHeight 300 px and maxWidth 720 px, 1000x500 gives 600x300, while 2000x400
				// gives width 1500 clamped to 720 and height 400*720/2000 = 144.
				int clampedHeight = Math.max(halfThumbHeight, Math.min(height, thumbHeight));
				int scaledWidth = width * clampedHeight / height;
				int clampedWidth = Math.max(halfThumbHeight, Math.min(scaledWidth, maxWidth));
				int finalHeight = clampedWidth == maxWidth || clampedWidth == halfMaxWidth
								? height * clampedWidth / width : clampedHeight;
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = clampedWidth;
				params.height = finalHeight;
				view.requestLayout();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Both content and avatar views carry the position written as their tag in getView.
		final ChatMessageEntityItem messageItem = getItemAt((Integer) view.getTag());
		switch (view.getId()) {
			/** 内容点击事件 */
			case R.id.chat_item_content_image: // 图片内容
				switch (messageItem.getMessageEntity().getMediaInfo().getMediaType()) {
					case VIDEO: { // 如果是视频消息
						// A video opens its cached file in the system viewer as video/mp4 and
						// stops any voice playback; a tap does nothing while the file is not yet
						// cached.
						String path = ImageUrlUtils.getCachePath(resolveMediaPath(messageItem.getMessageEntity().getBody()));
						File file = new File(path);
						if (file.exists()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "video/mp4");
							view.getContext().startActivity(intent);
							voicePlayer.stop();
							playingView = null;
						}
						break;
					}

					case IMAGE: {
						Intent intent2 = new Intent(view.getContext(), FenteriaImageActivity.class);
						intent2.putExtra("image_big", ImageUrlUtils.getUrl(messageItem.getMessageEntity().getBody()));
						intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						view.getContext().startActivity(intent2);
						break;
					}
					case LOCATION: {
						ChatMediaLocationInfo mediaInfo = ((ChatMediaLocationInfo) messageItem.getMessageEntity().getMediaInfo());
						Intent intent3 = new Intent(view.getContext(), ImMapActivity.class);
						intent3.putExtra("type", MapMode.view);
						intent3.putExtra("lat", mediaInfo.getLatitude());
						intent3.putExtra("lon", mediaInfo.getLongitude());
						intent3.putExtra("location", mediaInfo.getLocation());
						view.getContext().startActivity(intent3);
						break;
					}
					case VOICE: { // 如果是语音消息
						// A tap on a different bubble stops the current voice and plays the new
						// one, with this adapter as the callback; a tap on the bubble already
						// playing stops it.
						if (playingView != view) {
							voicePlayer.stop();
							playingView = (VoiceLevelView) view;
							playingItem = messageItem;
							voicePlayer.playWithListener(resolveMediaPath(messageItem.getMessageEntity().getBody()), this);
						} else {
							stopVoice();
						}
						break;
					}
					case GROUPSHARE: { // 群分享消息
						Intent intent3 = new Intent(view.getContext(), ImCreateGroupActivity.class);
						ChatMediaGroupShareInfo mediaInfo = ((ChatMediaGroupShareInfo) messageItem.getMessageEntity().getMediaInfo());
						ImGroup group = new ImGroup();
						group.uid = mediaInfo.getGroupId();
						group.guid = mediaInfo.getGuid();
						intent3.putExtra("imGroup", group);
						intent3.putExtra("isShare", true);
						view.getContext().startActivity(intent3);
						break;
					}
					case COMPOSITION: { // 歌曲消息
						// The song opens in CompositionActivity as a one-item list starting at
						// index 0.
						ArrayList<CompositionList> list = new ArrayList<>();
						CompositionList temp = new CompositionList();
						ChatMediaCompositionInfo mediaInfo = ((ChatMediaCompositionInfo) messageItem.getMessageEntity().getMediaInfo());
						temp.uid = mediaInfo.getSongId();
						temp.nickName = mediaInfo.getNickName();
						temp.songName = mediaInfo.getSongName();
						list.add(temp);
						Intent intent3 = new Intent(view.getContext(), CompositionActivity.class);
						intent3.putExtra("index", 0);
						intent3.putExtra("list", list);
						view.getContext().startActivity(intent3);
						break;
					}

				}
				break;
			/** 头像点击事件 */
			case R.id.chat_item_avatar: { // 点击头像查看用户信息
				Intent intent = new Intent(view.getContext(), PersonalInfoActivity.class);
				// Own messages open the current user's profile; for incoming group messages, a
				// missing sender or a live message whose JSON body has liveType "1" opens nothing.
				switch (messageItem.getMessageDirection()) {
					case OUTGOING: {
						intent.putExtra("uid", AppConfig.getUserInfo().uid);
						break;
					}
					default: {
						switch (messageItem.getMessageType()) {
							case GROUP_MESSAGE:
								ChatMessage message = messageItem.getMessageEntity();
								if (message == null || messageItem.getMessageEntity().getFromUserId() == null) return;

								//直播房间消息丢弃
								if (message.getMediaInfo().getMediaType() == ChatMediaType.LIVE) {
									try {
										JSONObject object = new JSONObject(message.getBody());
										if (object.optString("liveType").equals("1")) return;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								intent.putExtra("uid", messageItem.getMessageEntity().getFromUserId());
								break;
							case ROOM_MESSAGE:
								String uid = messageItem.getMessageEntity().getFromUserId();
								if (uid == null) return;
								// Room sender ids carry an extra part after "@", and only the part
								// before it is used as the user id, e.g. "1024@room" gives "1024".
								String reallyUid = uid.split("@")[0];//获取fromUserUid
								intent.putExtra("uid", reallyUid);
								break;
							default:
								intent.putExtra("uid", messageItem.getMessageEntity().getFromUserId());
						}
					}
				}
				view.getContext().startActivity(intent);
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			/** 内容长按事件 */
			case R.id.chat_item_content_image: { // 图片,语音,视频,利用菜单处理
				// Content long presses open the menu for the row's position, and onCreateMenu then
				// fills it.
				showMenu(v, (Integer) v.getTag());
				break;
			}
			case R.id.chat_item_avatar: { // 群聊时, @对应的人
				ChatMessage message = getItemAt((Integer) v.getTag()).getMessageEntity();
				//直播房间消息丢弃
				if (message.getMediaInfo().getMediaType() == ChatMediaType.LIVE) {
					try {
						JSONObject object = new JSONObject(message.getBody());
						if (object.optString("liveType").equals("1")) return true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Only group messages with a registered listener report the pressed member; the
				// method returns true in every case, so a long press is always consumed.
				if (message.getMessageType() != ChatMessageType.GROUP_MESSAGE || userClickListener == null) {
					return true;
				}
				userClickListener.onItemAction(message.getFromUserNickName(), message.getFromUserId(),
								resolveMediaPath(message.getFromUserHeadImgPath()));
			}
		}

		return true;
	}

	@Override
	public void run() {
		// Does nothing unless a voice is playing; it shows the whole elapsed seconds and steps the
		// bubble level 1, 2, 3 and back to 1.
		if (playingView != null) {
			playingView.setText((int) elapsedSeconds);
			int level = playingView.getLevel();
			playingView.setLevel(level == 3 ? 1 : level + 1);
		}
	}

	public void setUserClickListener(ActionCallback listener) {
		this.userClickListener = listener;
	}

	@Override
	public void onCreateMenu(MenuDialog menu, View view) {
		ChatMessageEntityItem messageItem = getItemAt(menu.selectedIndex);
		// Item ids must match onMenuAction: group 0 position 0 retries a failed outgoing message,
		// 1 copies text and 2 deletes a sent message; group 1 positions 0 and 1 are saving to the
		// album and scanning a QR code.
		if (messageItem.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING &&
						messageItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.FAILED) {
			menu.addItem(0, 0, "重试");
		} else if (messageItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS) {
			menu.addItem(0, 2, "删除", true);
		}
		switch (messageItem.getMessageEntity().getMediaInfo().getMediaType()) {
			case IMAGE: { // 图片消息菜单

				// Image file items appear only once the bubble shows a drawable and the image is
				// in the local cache; the view passed in must be the image bubble for the cast to
				// hold.
				if (((ImageView) view).getDrawable() != null) {
					String s = ImageUrlUtils.getUrl(messageItem.getMessageEntity().getBody());
					String path = ImageUrlUtils.getCachePath(s);
					File file = new File(path);
					if (file.exists()) {
						menu.addItem(1, 0, "保存到相册");
						menu.addItem(1, 1, "识别二维码");
					}
				}

				break;
			}
			case TEXT:
				menu.addItem(0, 1, "复制文字");
				break;
		}
	}

	@Override
	public void onMenuAction(View view, CharSequence sequence, int group, int position, int selectedIndex) {
		final ChatMessageEntityItem messageItem = getItemAt(selectedIndex);
		switch (group) {
			case 0: // 全部
				switch (position) {
					// Retry hands the item to the hosting ImChatActivity, so the adapter must be
					// used inside that activity.
					case 0: // 重试
						((ImChatActivity) view.getContext()).updateMessageItem(messageItem);
						break;
					case 1: // 复制
						ClipboardManager clip = (ClipboardManager) view.getContext().getSystemService(
										Context.CLIPBOARD_SERVICE);
						/* 复制文本到剪贴板 */
						clip.setPrimaryClip(ClipData.newPlainText(null, messageItem.getMessageEntity().getBody()));
						ToastUtils.showLong("已复制到剪贴板");
						break;

					case 2:
						// Delete removes the message from storage and closes it, then drops the
						// item from the list and refreshes; with no storage available, the list is
						// left unchanged.
						final ChatMessageStorageAndroid storage = ChatMessageHelper2.getMessageStorage(AppConfig.getUserInfo());
						if (storage != null) {
							storage.removeMessage(messageItem.getMessageEntity().getId(), messageItem.getMessageDirection());
							storage.closeStorage();

							getItems().remove(messageItem);
							notifyDataSetChanged();
						}

						break;
				}
				break;

			case 1: // 图片文件
				switch (position) {
					case 0: // 保存到相册
						new FileDeleteThread(this, messageItem).start();
						break;
					case 1: { // 识别二维码
						// The QR scan runs on its own thread and needs the view's context to be a
						// BaseActivity.
						final BaseActivity context = (BaseActivity) view.getContext();
						new QrScanThread(this, messageItem, context).start();
						break;
					}
				}
				break;
		}
	}

	public String resolveMediaPath(String path) {
		// Resolves a body or head path through ImageUrlUtils.getUrl; the result serves both as a
		// remote URL and as the key for cache file paths.
		return ImageUrlUtils.getUrl(path);
	}
}
