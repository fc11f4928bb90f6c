/*
 * Binds chat messages to list rows and handles taps, long presses and voice playback for a chat
 * screen. getItemViewType sorts each item into four row kinds: incoming, outgoing, notice and
 * group-join review. onCreateView inflates the layout for that kind, the Holder constructor finds
 * its views and onHolderCreated wires listeners. onGetView then fills the row, rebuilding the
 * content view only when the media type cached in the holder changes. Content, avatar and review
 * buttons carry their row position as a tag, which onClick, onLongClick and the menu callbacks use
 * to find the item. Voice playback state (playing view, its item, elapsed seconds, timer task) is
 * shared by onClick, onGetView, the AudioPlayManager callbacks and run().
 */
package com.fenteria.im.adapter;

import com.fenteria.im.activity.MapMode;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.activity.ImMapActivity;
import com.fenteria.im.manager.ExpressionManager;
import com.fenteria.im.model.ImChatMessage;
import com.fenteria.im.model.ImGiftMessage;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImPropMessage;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.im.util.MyHtmlTagHandler;
import com.fenteria.im.view.ImVoiceView;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaGroupShareInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaPageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.group_handler.PassOrUnpassApplyGroupInfoTask;
import com.fenteria.mystyle.ui.FenteriaImageActivity;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.kgod.KGodCommentListActivity;
import com.fenteria.mystyle.ui.kgod.KGodSkillsPriceUpdateActivity;
import com.fenteria.mystyle.ui.kgod.KShenCanGrabOrderActivity;
import com.fenteria.mystyle.ui.kgod.KShenOrderDetailActivity;
import com.fenteria.mystyle.ui.kgod.KShenViewPagerActivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.ScanResultUtil;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.abs.AbsHolderAdapter;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.listener.AsyncImageListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.manager.AudioPlayManager;
import com.obtazo.library.manager.FileDownLoadManager;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.QRCodeUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.TopLoadMoreOverScrollListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is itself the click, long-click and audio-play listener for every row, and its run()
 * is posted to the UI thread by the voice timer to redraw playback progress.
 */
public final class ImChatAdapter extends AbsHolderAdapter<ChatMessageEntityItem, ImChatAdapter.Holder>
		implements Runnable, View.OnClickListener, AudioPlayManager.AudioPlayListener, View.OnLongClickListener {

	/**
	 * Image and video bubbles are clamped between these bounds by setViewSize, and text bubbles
	 * use MAX_WIDTH as their maximum width; on a 1080-pixel-wide screen MAX_WIDTH is 720.
	 */
	private final int MAX_WIDTH = DipUtil.getScreenWidth() * 2 / 3;
	private final int MAX_HEIGHT = DipUtil.getIntDip(150);
	/**
	 * The minimums are the maximums halved by a one-bit right shift, e.g. 720 >> 1 = 360.
	 */
	private final int MIN_WIDTH = MAX_WIDTH >> 1;
	private final int MIN_HEIGHT = MAX_HEIGHT >> 1;

	/**
	 * The conversation this list belongs to; its message type decides whether incoming rows get a
	 * sender-name label and whether a shared group is the one already open.
	 */
	private ChatMessageMessageListItem chatMessageMessageListItem;
	/**
	 * Optional; when null, long-pressing a group member's avatar does nothing.
	 */
	private GroupHeaderListener groupHeaderListener;

	/**
	 * The player is kept in a public final field so its playingAudio can be compared while binding
	 * voice rows.
	 */
	public ImChatAdapter(ArrayList<ChatMessageEntityItem> list, ChatMessageMessageListItem imChat,
			AudioPlayManager audioPlayManager) {
		super(list);
		chatMessageMessageListItem = imChat;
		this.audioPlayManager = audioPlayManager;
	}

	public void setGroupHeaderListener(GroupHeaderListener groupHeaderListener) {
		this.groupHeaderListener = groupHeaderListener;
	}

	@Override
	protected void onGetView(final ChatMessageEntityItem item, final Holder holder, ViewGroup parent, View convertView,
			int position, int type, boolean isViewNewCreated) {

		final Context context = parent.getContext();

		ChatMessageEntityItem messageEntityItem = getItem(position);
		ChatMessage message = messageEntityItem.getMessageEntity();

		// 下一个标题时间
		ChatMessageEntityItem temp = getItem(position + 1);
		// A date header shows on the first row once no older messages remain to load, on a row
		// whose next item exists and was created more than 120000 later, and on every K_GOD row.
		// The cast assumes the list is a TopLoadMoreOverScrollListView.
		if ((position == 0 && !((TopLoadMoreOverScrollListView) parent).isHasMore())
				|| (temp != null && (temp.getMessageEntity().getCreateTime() - message.getCreateTime() > 120000))
				|| (message.getMessageCategory() == ChatMessageDisplayCategory.K_GOD)) {
			holder.txtDate.setText(DateUtil.getChatTimeDetail(message.getCreateTime()));
			holder.txtDate.setVisibility(View.VISIBLE);
		} else {
			holder.txtDate.setVisibility(View.GONE);
		}

		// Notice rows (type 2) show only the subject, in the notice text view that the Holder
		// stores in txtName.
		if (type == 2) { // 通知消息设置内容文本
			holder.txtName.setText(message.getSubject());
		} else if (type == 3) {
			// 群申请审核
			holder.avatar.setTag(position);

			// Tags let onClick map the review buttons and avatar back to this item.
			holder.btn_confirm.setTag(position);
			holder.btn_refuse.setTag(position);

			// A null head path falls back to the default avatar.
			if (message.getFromUserHeadImgPath() != null) {
				loadImage(holder.avatar, position, FileUtil.getMediaUrl(message.getFromUserHeadImgPath()),
						R.drawable.icon_defaultuser);
			} else {
				AsyncImageManager.downloadAsync(holder.avatar, null, R.drawable.icon_defaultuser);
			}

			holder.txt_nickname.setText(message.getFromUserNickName() + "\n" + "申请入群");
			// The body's "result" field records how the request was handled: 0, also the value
			// when parsing fails or the field is absent, shows the confirm and refuse buttons; 1
			// shows agreed, 2 refused, 3 handled by someone else. startConfirmToJoinGroupTask
			// writes this field back.
			int result = 0;
			try {
				result = new JSONObject(message.getBody()).optInt("result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == 0) {
				holder.txt_group_desc.setVisibility(View.GONE);
				holder.content.setVisibility(View.VISIBLE);
			} else {
				holder.txt_group_desc.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.GONE);
				holder.btn_confirm.setTag(position);
				holder.btn_refuse.setTag(position);
				// Any other non-zero result hides the buttons and leaves the description text
				// unchanged.
				switch (result) {
				case 1:
					// 同意
					holder.txt_group_desc.setText("已同意");
					break;
				case 2:
					// 拒绝
					holder.txt_group_desc.setText("已拒绝");
					break;
				case 3:
					// 其他人操作了
					holder.txt_group_desc.setText("已被处理");
					break;
				default:
					break;
				}
			}

		} else { // 聊天内容

			// A failed outgoing group message holds a JSON wrapper whose "body" field is the real
			// content; it is unwrapped into the message in place. A body that isn't JSON or lacks
			// "body" throws, which is ignored, and the body stays as it is.
			if (messageEntityItem.getMessageType() == ChatMessageType.GROUP_MESSAGE
					&& messageEntityItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.FAILED) {
				try {
					if (message.getBody() != null) {
						JSONObject json = new JSONObject(message.getBody());
						String body = json.getString("body");
						message.setBody(body);
					}
				} catch (JSONException e) {
				}
			}

			final ChatMediaInfo mediaInfo = message.getMediaInfo();
			// Each case rebuilds holder.content only when holder.imMessageType differs from this
			// message's media type, then refreshes the data on every bind; imMessageType is
			// updated at the end of this branch.
			switch (mediaInfo.getMediaType()) {
			// 语音
			case VOICE: {

				if (holder.imMessageType != mediaInfo.getMediaType()) {

					// The old content view and any image progress overlay are removed first so the
					// previous media's views aren't left beside the new one.
					clearContent(holder);
					// The voice view is built in code with the row type, while the other media
					// inflate a layout.
					holder.content = new ImVoiceView(context, type);
					holder.content.setOnClickListener(this);
					holder.content.setOnLongClickListener(this);

					holder.contentLay.addView(holder.content);
					setContentLayoutParams(type, holder);
				}

				ChatMediaVoiceInfo mediaVoiceInfo = (ChatMediaVoiceInfo) mediaInfo;

				ImVoiceView voiceView = (ImVoiceView) holder.content;

				// For failed messages getUrl returns the raw body, otherwise the media URL; the
				// same string identifies the clip in AudioPlayManager.
				String audioUrl = this.getUrl(messageEntityItem);

				// If this clip is playing, the recycled view is adopted as the current voiceView
				// so timer updates land on the row now showing it, and it shows the elapsed whole
				// seconds instead of the duration.
				if (audioUrl != null && audioUrl.equals(this.audioPlayManager.playingAudio)) {
					this.voiceView = voiceView;
					voiceView.setSelected(true);
					voiceView.setText((int) second);
				} else {
					voiceView.setSelected(false);
					voiceView.setText(mediaVoiceInfo.getDuration());

					// Incoming clips whose cache file, named by urlToFilename, doesn't exist yet
					// are downloaded ahead of playback.
					if (messageEntityItem.getMessageDirection() != ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING) {
						File file = new File(FileUtil.urlToFilename(audioUrl));
						if (!file.exists()) {
							FileDownLoadManager.download(audioUrl);
						}
					}
				}

				voiceView.setMaxSecond(mediaVoiceInfo.getDuration());
				break;
			}
			// 图片,坐标
			case LOCATION:
			case IMAGE:
				// Image and location share one layout; its progress overlay and ImageView are
				// looked up from convertView after inflating into contentLay.
				if (holder.imMessageType != mediaInfo.getMediaType()) {

					clearContent(holder);

					View.inflate(context, R.layout.item_im_chat_content_image, holder.contentLay);
					holder.imgProgressLay = convertView.findViewById(R.id.imgProgressLay);
					holder.imgProgress = convertView.findViewById(R.id.imgProgress);

					holder.content = (ImageView) convertView.findViewById(R.id.content);
					holder.content.setOnClickListener(this);
					holder.content.setOnLongClickListener(this);
					setContentBg(type, holder, false);
					setContentLayoutParams(type, holder);
				}

				// Location messages carry a snapshot size via getImgWidth and getImgHeight, images
				// via getWidth and getHeight; zero or negative values make setViewSize leave the
				// view unsized.
				int width = 0;
				int heigh = 0;
				if (mediaInfo.getMediaType() == ChatMediaType.LOCATION) {
					ChatMediaLocationInfo mediaLocationInfo = (ChatMediaLocationInfo) mediaInfo;
					width = mediaLocationInfo.getImgWidth();
					heigh = mediaLocationInfo.getImgHeight();
				} else {
					ChatMediaImageInfo mediaLocationInfo = (ChatMediaImageInfo) mediaInfo;
					width = mediaLocationInfo.getWidth();
					heigh = mediaLocationInfo.getHeight();
				}

				// The dip padding is added to the raw size before setViewSize scales and clamps
				// it.
				setViewSize(holder.content, width + DipUtil.getIntDip(10), heigh + DipUtil.getIntDip(6));

				// The progress overlay is hidden when the bitmap finishes loading; MAX_HEIGHT is
				// passed to the loader with the URL.
				loadImage((ImageView) holder.content, position, getUrl(messageEntityItem), 0, MAX_HEIGHT, 0,
						isViewNewCreated, new AsyncImageListener() {
							@Override
							public boolean onLoadFinish(ImageView imageView, Bitmap bitmap) {
								holder.imgProgress.setVisibility(View.GONE);
								return false;
							}

							@Override
							public void onLoadBegin() {
							}
						});

				break;
			// 视频
			case VIDEO:
				if (holder.imMessageType != mediaInfo.getMediaType()) {

					clearContent(holder);

					View.inflate(context, R.layout.item_im_chat_content_video, holder.contentLay);
					holder.imgProgressLay = convertView.findViewById(R.id.imgProgressLay);
					holder.imgProgress = convertView.findViewById(R.id.imgProgress);
					holder.icon = convertView.findViewById(com.fenteria.lyric.R.id.icon);

					holder.content = (ImageView) convertView.findViewById(R.id.content);
					holder.content.setOnClickListener(this);
					holder.content.setOnLongClickListener(this);
					setContentBg(type, holder, false);
					setContentLayoutParams(type, holder);
				}

				// Video thumbnails are sized from the stored image size without the padding that
				// image bubbles get.
				ChatMediaVideoInfo mediaLocationInfo = (ChatMediaVideoInfo) mediaInfo;

				width = mediaLocationInfo.getImgWidth();
				heigh = mediaLocationInfo.getImgHeight();

				setViewSize(holder.content, width, heigh);

				ImageView imageView = (ImageView) holder.content;

				// The thumbnail source is tried in order: getUrl as a file path (a failed outgoing
				// video keeps its local path in the body), then the cache file for that URL, and
				// only if neither exists is the video downloaded. The play icon appears once a
				// thumbnail is set.
				File file = new File(getUrl(messageEntityItem));

				if (file.exists()) {
					FileUtil.setVideoThumbnail(imageView, file.getPath());
					holder.imgProgress.setVisibility(View.GONE);
					holder.icon.setVisibility(View.VISIBLE);
				} else {
					file = new File(FileUtil.urlToFilename(getUrl(messageEntityItem)));
					if (file.exists()) {
						FileUtil.setVideoThumbnail(imageView, file.getPath());
						holder.imgProgress.setVisibility(View.GONE);
						holder.icon.setVisibility(View.VISIBLE);
					} else {
						FileDownLoadManager.download(FileUtil.getMediaUrl(message.getBody()),
								new FileDownLoadManager.DownloadObserver() {

									@Override
									public void onDownloadFinish(String url, File file) {
										// The holder may have been recycled for another row during
										// the download, so the thumbnail is applied only if the
										// item now tagged on the content view still has the
										// downloaded URL.
										ChatMessageEntityItem temp = getItem((Integer) holder.content.getTag());
										if (FileUtil.getMediaUrl(temp.getMessageEntity().getBody()).equals(url)) {
											FileUtil.setVideoThumbnail((ImageView) holder.content, file.getPath());
											holder.imgProgress.setVisibility(View.GONE);
											holder.icon.setVisibility(View.VISIBLE);
										}
									}
								});
					}
				}

				break;
			case PAGE:
			case GROUPSHARE:
			case COMPOSITION: {

				// Page, group-share and composition messages share one card layout with a head
				// image, title, nickname and description.
				if (holder.imMessageType != mediaInfo.getMediaType()) {

					clearContent(holder);

					View.inflate(context, R.layout.item_im_chat_content_composition, holder.contentLay);
					holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
					holder.txt_composition = (TextView) convertView.findViewById(R.id.txt_composition);
					holder.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
					holder.txt_group_desc = (TextView) holder.contentLay.findViewById(R.id.txt_desc);

					holder.content = convertView.findViewById(R.id.content);
					holder.content.setOnClickListener(this);
					holder.content.setOnLongClickListener(this);

					setContentBg(type, holder, true);
					setContentLayoutParams(type, holder);
				}
				// A recycled card may still have a live share's two-line description and hidden
				// nickname, so both are reset before filling.
				holder.txt_group_desc.setSingleLine();
				holder.txt_nickname.setVisibility(View.VISIBLE);

				// 添加音乐的分享
				if (mediaInfo instanceof ChatMediaCompositionInfo) {
					ChatMediaCompositionInfo mediaCompositionInfo = (ChatMediaCompositionInfo) mediaInfo;

					loadImage(holder.img_head, position, FileUtil.getMediaUrl(mediaCompositionInfo.getSongPath()),
							R.drawable.icon_defaultuser);
					holder.txt_composition.setText(mediaCompositionInfo.getSongName());
					holder.txt_nickname.setText(mediaCompositionInfo.getNickName());
					holder.txt_group_desc.setText("");
				} else if (mediaInfo instanceof ChatMediaGroupShareInfo) {
					try {
						JSONObject body = new JSONObject(message.getBody());
						// A group-share body containing "liveName" is a live-room share: it shows
						// the live head, name and up to two lines of description and hides the
						// nickname. A parse error is printed and leaves the card as reset above.
						if (body.has("liveName")) {
							// 直播
							loadImage(holder.img_head, position, FileUtil.getMediaUrl(body.optString("liveHead")),
									R.drawable.default_live);

							holder.txt_composition.setText(body.optString("liveName"));
							holder.txt_nickname.setVisibility(View.GONE);
							holder.txt_group_desc.setSingleLine(false);
							holder.txt_group_desc.setMaxLines(2);
							holder.txt_group_desc.setText(body.optString("liveDesc"));
						} else {
							// 添加群的分享
							ChatMediaGroupShareInfo mediaGroupShareInfo = (ChatMediaGroupShareInfo) mediaInfo;

							loadImage(holder.img_head, position,
									FileUtil.getMediaUrl(mediaGroupShareInfo.getGroupHead()), R.drawable.icon_defaultuser);

							holder.txt_composition.setText(mediaGroupShareInfo.getGroupName());

							// The member count shows as "num/max", e.g. "12/50", only when the
							// maximum is set and positive.
							if (mediaGroupShareInfo.getMaxMember() != null
									&& mediaGroupShareInfo.getMaxMember() > 0) {
								holder.txt_nickname
										.setText(mediaGroupShareInfo.getNumMember() + "/" + mediaGroupShareInfo.getMaxMember());
							} else {
								holder.txt_nickname.setText("");
							}
							holder.txt_group_desc.setText(mediaGroupShareInfo.getGroupDesc());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (mediaInfo instanceof ChatMediaPageInfo) {

					ChatMediaPageInfo mediaPageInfo = (ChatMediaPageInfo) mediaInfo;
					loadImage(holder.img_head, position, FileUtil.getMediaUrl(mediaPageInfo.getImage()),
							R.drawable.icon_defaultuser);
					holder.txt_composition.setText("");
					holder.txt_nickname.setText(mediaPageInfo.getTitle());
					holder.txt_group_desc.setText("");
				}
				break;
			}
			case TEXT:
			default: {
				TextView textView;
				// All other media types, including GIFT, PROP, LIVE, HTML and UNKNOWN, are shown
				// as text in one text layout.
				if (holder.imMessageType != mediaInfo.getMediaType()) {

					clearContent(holder);

					View.inflate(context, R.layout.item_im_chat_content_text, holder.contentLay);
					holder.content = textView = (TextView) holder.contentLay.findViewById(R.id.content);
					holder.content.setOnLongClickListener(this);
					holder.content.setOnClickListener(this);

					textView.setMaxWidth(MAX_WIDTH);

					setContentBg(type, holder, false);
					setContentLayoutParams(type, holder);
				} else {
					textView = (TextView) holder.content;
				}

				// Gift and prop text come from fields of those message subclasses, used only when
				// the message really is that subclass; otherwise the chain ends at parsing the
				// body.
				if (mediaInfo.getMediaType() == ChatMediaType.GIFT && message instanceof ImGiftMessage) {
					ImGiftMessage giftMessage = (ImGiftMessage) message;
					textView.setText(ExpressionManager.parse(giftMessage.content));
				} else if (mediaInfo.getMediaType() == ChatMediaType.PROP && message instanceof ImPropMessage) {
					ImPropMessage propMessage = (ImPropMessage) message;
					textView.setText(ExpressionManager.parse(propMessage.body + propMessage.tag));
				} else if (mediaInfo.getMediaType() == ChatMediaType.LIVE) {
					// LIVE text is the subject with every ':' removed.
					textView.setText(message.getSubject().replace(":", ""));
				} else if (mediaInfo.getMediaType() == ChatMediaType.UNKNOWN) {
					textView.setText("未知消息,请更新最新版本");
				} else if (mediaInfo.getMediaType() == ChatMediaType.HTML) {
					// LinkMovementMethod makes links in the parsed HTML respond to taps.
					textView.setMovementMethod(LinkMovementMethod.getInstance());
					textView.setText(Html.fromHtml(message.getBody(), null, new MyHtmlTagHandler()));
				} else {
					textView.setText(ExpressionManager.parse(message.getBody()));
				}
			}
			}

			// Set on every bind because the same views are reused for other positions.
			holder.content.setTag(position);
			holder.avatar.setTag(position);

			// Row type 0 (incoming) fills the sender label and avatar by message type; type 1
			// (outgoing) shows the current user's avatar and the send status.
			switch (type) {
			case 0:

				switch (message.getMessageType()) {
				case GROUP_MESSAGE:
				case ROOM_MESSAGE:

					// Only room and group chats get a sender label, created in onHolderCreated.
					if (!TextUtils.isEmpty(message.getFromUserNickName())) {
						holder.txtName.setText(message.getFromUserNickName());
					} else {
						holder.txtName.setText("");
					}
					if (message.getFromUserHeadImgPath() != null) {
						loadImage(holder.avatar, position, FileUtil.getMediaUrl(message.getFromUserHeadImgPath()),
								R.drawable.icon_defaultuser);
					} else {
						AsyncImageManager.downloadAsync(holder.avatar, null, R.drawable.icon_defaultuser);
					}
					break;
				case PERSONAL_MESSAGE:

					if (!TextUtils.isEmpty(message.getFromUserHeadImgPath())) {
						loadImage(holder.avatar, position, FileUtil.getMediaUrl(message.getFromUserHeadImgPath()),
								R.drawable.icon_defaultuser);
					} else {
						AsyncImageManager.downloadAsync(holder.avatar, null, R.drawable.icon_defaultuser);
					}
					break;
				case SYSTEM_MESSAGE:

					// Among system messages only the assistant category sets an avatar, with its
					// own default when it has no head image.
					if (message.getMessageCategory() == ChatMessageDisplayCategory.ASSISTANT) {
						// 小助手
						if (!TextUtils.isEmpty(message.getFromUserHeadImgPath())) {
							loadImage(holder.avatar, position, FileUtil.getMediaUrl(message.getFromUserHeadImgPath()),
									R.drawable.icon_defaultuser);
						} else {
							AsyncImageManager.downloadAsync(holder.avatar, null, R.drawable.head_mystyle);
						}

					}
					break;
				case USER_EVENT_MESSAGE:
					AsyncImageManager.downloadAsync(holder.avatar, null, R.drawable.head_yuechang);
					break;
				default:
					break;
				}

				break;
			case 1:

				// Outgoing rows always show the current user's head, whatever the message's sender
				// fields say.
				loadImage(holder.avatar, position, FileUtil.getMediaUrl(Constants.getUser().headImgPath),
						R.drawable.icon_defaultuser);

				// FAILED shows the failure mark, SENDING the spinner, SUCCESS neither.
				switch (messageEntityItem.getMessageStatus()) {
				case FAILED:
					holder.progress.setVisibility(View.GONE);
					holder.fail.setVisibility(View.VISIBLE);
					break;
				case SENDING:
					holder.progress.setVisibility(View.VISIBLE);
					holder.fail.setVisibility(View.GONE);
					break;
				case SUCCESS:
					holder.progress.setVisibility(View.GONE);
					holder.fail.setVisibility(View.GONE);
					break;
				default:
					break;
				}

				break;
			}

			// Recording the media type lets the next bind of this holder skip rebuilding the
			// content view when the type matches.
			holder.imMessageType = message.getMediaInfo().getMediaType();
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent, int viewType) {

		View view = null;

		// Inflated with no parent; the view type selects item_chat_0, item_chat_1, the notice or
		// the group-check layout.
		switch (viewType) {
		case 0:
			view = View.inflate(parent.getContext(), R.layout.item_chat_0, null);
			break;
		case 1:
			view = View.inflate(parent.getContext(), R.layout.item_chat_1, null);
			break;
		case 2:
			view = View.inflate(parent.getContext(), R.layout.item_chat_notice, null);
			break;
		case 3:
			view = View.inflate(parent.getContext(), R.layout.item_chat_group_check, null);
			break;
		default:
			break;
		}

		return view;
	}

	@Override
	protected void onHolderCreated(Holder holder, View convertView, int viewType) {

		// Only incoming and outgoing rows have avatars that open profiles and report long presses;
		// review rows (type 3) get click listeners below.
		if (viewType < 2) {
			holder.avatar.setOnClickListener(this);
			holder.avatar.setOnLongClickListener(ImChatAdapter.this);
		}

		switch (viewType) {
		case 0: {
			// The sender-name TextView is created in code, placed right of the avatar inside
			// contentLay, with id R.id.txtName and 12sp gray text.
			if (chatMessageMessageListItem.getMessageType() == ChatMessageType.ROOM_MESSAGE
					|| chatMessageMessageListItem.getMessageType() == ChatMessageType.GROUP_MESSAGE) {
				holder.txtName = new TextView(convertView.getContext());
				holder.txtName.setId(R.id.txtName);
				holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				holder.txtName.setTextColor(Color.parseColor("#545454"));

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
				params.bottomMargin = params.leftMargin = DipUtil.getIntDip(3);
				holder.txtName.setLayoutParams(params);
				holder.contentLay.addView(holder.txtName);
			}
			break;
		}
		case 3:
			holder.avatar.setOnClickListener(this);
			holder.btn_confirm.setOnClickListener(this);
			holder.btn_refuse.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Fields not found for a row type stay null; onGetView fills the content-related ones whenever
	 * it builds a content view.
	 */
	public static final class Holder extends AbsHolderAdapter.AbsHolder {

		/**
		 * The media type the current content view was built for; null until first built, so the
		 * first bind always builds.
		 */
		ChatMediaType imMessageType;
		TextView txtDate;

		ViewGroup contentLay;
		ImageView avatar;
		View content, progress, fail;

		View imgProgressLay, imgProgress, icon;
		TextView txtName;

		// 分享
		TextView txt_composition, txt_nickname, txt_group_desc;
		ImageView img_head;

		// 审核
		View btn_confirm, btn_refuse;

		/**
		 * Each row type looks up a different set of views; txtDate is read for every type.
		 */
		public Holder(int viewType, View convertView) {
			super(viewType, convertView);

			switch (viewType) {
			case 0:
				avatar = (ImageView) convertView.findViewById(R.id.avatar);
				contentLay = (ViewGroup) convertView.findViewById(com.fenteria.lyric.R.id.contentLay);
				break;
			case 1:
				progress = convertView.findViewById(android.R.id.progress);
				fail = convertView.findViewById(R.id.fail);

				avatar = (ImageView) convertView.findViewById(R.id.avatar);
				contentLay = (ViewGroup) convertView.findViewById(com.fenteria.lyric.R.id.contentLay);

				break;
			case 2:
				txtName = (TextView) convertView.findViewById(R.id.txtNotice);

				break;
			case 3:
				avatar = (ImageView) convertView.findViewById(R.id.avatar);

				txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
				txt_group_desc = (TextView) convertView.findViewById(R.id.txt_desc);
				// For review rows, content is the container of the confirm and refuse buttons,
				// hidden once the request is handled.
				content = (ViewGroup) convertView.findViewById(R.id.content);

				btn_confirm = convertView.findViewById(R.id.btn_confirm);
				btn_refuse = convertView.findViewById(R.id.btn_refuse);

				break;
			default:
				break;
			}

			txtDate = (TextView) convertView.findViewById(R.id.txtDate);

		}
	}

	/**
	 * Removes the previous content view and, for image or video rows, the progress overlay
	 * inflated beside it, before a new content view is added.
	 */
	public void clearContent(Holder holder) {
		holder.contentLay.removeView(holder.content);
		if (holder.imgProgressLay != null) {
			holder.contentLay.removeView(holder.imgProgressLay);
		}
	}

	/**
	 * Height is clamped to [MIN_HEIGHT, MAX_HEIGHT], width follows the aspect ratio and is clamped
	 * to [MIN_WIDTH, MAX_WIDTH]; when width hits a bound, height is recomputed from the ratio and
	 * can fall outside the height range. With widths 720/360 and heights 450/225, 200x100 gives
	 * 450x225, while 1000x100 gives width 2250 clamped to 720, then height 100*720/1000 = 72.
	 */
	protected void setViewSize(final View v, final int imgWidth, final int imgHeight) {

		if (imgWidth > 0 && imgHeight > 0) {
			if (v.getLayoutParams() != null) {
				int height = Math.max(MIN_HEIGHT, Math.min(imgHeight, MAX_HEIGHT));
				// Integer division truncates; imgHeight is positive here, so it never divides by
				// zero.
				int width = imgWidth * height / imgHeight;
				width = Math.max(MIN_WIDTH, Math.min(width, MAX_WIDTH));

				if (width == MAX_WIDTH || width == MIN_WIDTH) {
					height = imgHeight * width / imgWidth;
				}

				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.width = width;
				params.height = height;
				v.requestLayout();
			} else {

				// Without layout params the view isn't laid out yet, so sizing is retried just
				// before the next draw; the listener removes itself first so it runs once.
				v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						v.getViewTreeObserver().removeOnPreDrawListener(this);
						setViewSize(v, imgWidth, imgHeight);
						return true;
					}
				});
			}
		}
	}

	/**
	 * Image content gets no bubble background; text and card content get the left bubble when
	 * incoming and the right or right-share bubble when outgoing.
	 */
	private void setContentBg(int type, Holder holder, boolean isShare) {
		switch (type) {
		case 0:
			if (!(holder.content instanceof ImageView)) {
				holder.content.setBackgroundResource(R.drawable.chat_left);
			}
			break;
		case 1:
			if (!(holder.content instanceof ImageView)) {
				if (isShare) {
					holder.content.setBackgroundResource(R.drawable.chat_right_share);
				} else {
					holder.content.setBackgroundResource(R.drawable.chat_right);
				}
			}
			break;
		}
	}

	/**
	 * Incoming content sits right of the avatar, outgoing left of it. If params aren't there yet,
	 * the call is retried at the next pre-draw, and returning false there skips that one frame.
	 */
	private void setContentLayoutParams(final int type, final Holder holder) {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();

		if (params != null) {
			switch (type) {
			case 0:
				params.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);

				break;
			case 1:
				params.addRule(RelativeLayout.LEFT_OF, R.id.avatar);
				break;
			}
			holder.content.requestLayout();
		} else {
			holder.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					holder.content.getViewTreeObserver().removeOnPreDrawListener(this);
					setContentLayoutParams(type, holder);
					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		// Every view using this listener has its row position as tag, set in onGetView.
		int position = (Integer) v.getTag();
		ChatMessageEntityItem messageEntityItem = getItem(position);

		int id = v.getId();
		if (id == R.id.avatar) {
			Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			// Outgoing avatars open the current user's profile; incoming ones use the sender id by
			// message type, and some cases return without opening anything.
			switch (messageEntityItem.getMessageDirection()) {
			case OUTGOING:
				intent.putExtra("uid", Constants.getUser().uid);
				break;
			default:

				switch (messageEntityItem.getMessageType()) {
				case GROUP_MESSAGE: {
					ChatMessage messageEnity = messageEntityItem.getMessageEntity();
					// For group messages a missing entity or sender id, or a LIVE message whose
					// body has liveType "1", ends the handler; otherwise control falls through to
					// PERSONAL_MESSAGE with no break and opens the sender's profile.
					if (messageEnity == null || messageEntityItem.getMessageEntity().getFromUserId() == null) {
						return;
					}

					if (messageEnity.getMediaInfo().getMediaType() == ChatMediaType.LIVE) {
						try {
							JSONObject object = new JSONObject(messageEnity.getBody());
							if (object.optString("liveType").equals("1")) {
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				case PERSONAL_MESSAGE:
					intent.putExtra("uid", messageEntityItem.getMessageEntity().getFromUserId());
					break;
				case ROOM_MESSAGE:
					String fromUserId = messageEntityItem.getMessageEntity().getFromUserId();

					if (fromUserId == null) {
						return;
					}
					// Only the part of a room sender id before '@' is passed, e.g. "123@room"
					// gives "123".
					intent.putExtra("uid", fromUserId.split("@")[0]);
					break;
				case SYSTEM_MESSAGE:
					return;
				case USER_EVENT_MESSAGE:
					return;
				default:
					intent.putExtra("uid", messageEntityItem.getMessageEntity().getFromUserId());
					break;
				}
				break;
			}

			v.getContext().startActivity(intent);

		} else if (id == R.id.content) {
			switch (messageEntityItem.getMessageEntity().getMediaInfo().getMediaType()) {

			case VOICE: {
				// Tapping a different voice bubble stops current audio, makes that view and item
				// the playing ones and starts playback with this adapter as listener; tapping the
				// playing bubble stops it.
				if (voiceView != v) {
					audioPlayManager.stop();

					voiceView = (ImVoiceView) v;

					this.messageEntityItem = messageEntityItem;

					audioPlayManager.play(getUrl(messageEntityItem), this);

				} else {
					stopPlayVoice();
				}
				break;
			}
			case IMAGE:
				Intent i = new Intent(v.getContext(), FenteriaImageActivity.class);
				i.putExtra("image_big", getUrl(messageEntityItem));
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				v.getContext().startActivity(i);
				break;
			case LOCATION:
				ChatMediaLocationInfo mediaLocationInfo = (ChatMediaLocationInfo) messageEntityItem.getMessageEntity()
						.getMediaInfo();

				Intent intent1 = new Intent(v.getContext(), ImMapActivity.class);
				intent1.putExtra("type", MapMode.view);
				intent1.putExtra("lat", mediaLocationInfo.getLatitude());
				intent1.putExtra("lon", mediaLocationInfo.getLongitude());
				intent1.putExtra("location", mediaLocationInfo.getLocation());

				v.getContext().startActivity(intent1);
				break;
			// Only user-event text messages navigate, chosen by command type; other text taps do
			// nothing.
			case TEXT:
				switch (messageEntityItem.getMessageType()) {
				case USER_EVENT_MESSAGE:
					UserEventMessage kGodMsg = (UserEventMessage) messageEntityItem.getMessageEntity();
					switch (kGodMsg.getCommandType()) {
					case KGOD_APPLY_MSG:
						Intent intentApply = new Intent(v.getContext(), KShenViewPagerActivity.class);
						intentApply.putExtra("currentPostion", 2);
						intentApply.putExtra("fromChat", true);
						v.getContext().startActivity(intentApply);
						break;
					case KGOD_ORDER_DETAIL:
						Intent intentDetail = new Intent(v.getContext(), KShenOrderDetailActivity.class);
						if (kGodMsg.getCommandRelatedUid() != null) {
							intentDetail.putExtra("orderId", kGodMsg.getCommandRelatedUid());
						}
						v.getContext().startActivity(intentDetail);
						break;
					case KGOD_PRICE_FIX:
						Intent intentPrice = new Intent(v.getContext(), KGodSkillsPriceUpdateActivity.class);
						v.getContext().startActivity(intentPrice);
						break;
					case KGOD_PUB_RODER_DETAIL:
						Intent intentGrab = new Intent(v.getContext(), KShenCanGrabOrderActivity.class);
						v.getContext().startActivity(intentGrab);
						break;
					case REDIRECT_TO_KGOD_CANCEL:
					case REDIRECT_TO_KGOD_CREATE:
						Intent kGodPage = new Intent(v.getContext(), KShenViewPagerActivity.class);
						kGodPage.putExtra("currentPostion", 1);
						kGodPage.putExtra("flag", true);
						kGodPage.putExtra("fromChat", true);
						v.getContext().startActivity(kGodPage);
						break;
					case REDIRECT_TO_KGOD_EVALUATE:
						Intent evaluteIntent = new Intent(v.getContext(), KGodCommentListActivity.class);
						evaluteIntent.putExtra("uid", Constants.getUser().uid);
						evaluteIntent.putExtra("name", Constants.getUser().nickName);
						v.getContext().startActivity(evaluteIntent);
						break;
					}
					break;
				}
				break;
			case PAGE:
				ChatMediaPageInfo chatMediaPageInfo = (ChatMediaPageInfo) messageEntityItem.getMessageEntity()
						.getMediaInfo();
				Intent intentPage = new Intent(v.getContext(), AbsWebActivity.class);
				intentPage.putExtra("url", chatMediaPageInfo.getUrl());
				v.getContext().startActivity(intentPage);
				break;
			case GROUPSHARE:
				ChatMediaGroupShareInfo chatMediaGroupShareInfo = (ChatMediaGroupShareInfo) messageEntityItem
						.getMessageEntity().getMediaInfo();

				// Sharing the group whose chat is already open only shows a toast; the cast
				// assumes a group chat's entity is a GroupChatMessage.
				if (chatMessageMessageListItem.getMessageType() == ChatMessageType.GROUP_MESSAGE
						&& ((GroupChatMessage) chatMessageMessageListItem.getEntityItem().getMessageEntity()).getGroupId()
								.equals(chatMediaGroupShareInfo.getGroupId())) {

					ToastUtil.showErrorToast("你已经在群里啦");
				} else {

					Intent groupShare = new Intent(v.getContext(), ImCreateGroupActivity.class);

					ImGroup imGroup = new ImGroup();
					imGroup.uid = chatMediaGroupShareInfo.getGroupId();
					imGroup.guid = chatMediaGroupShareInfo.getGuid();

					groupShare.putExtra("imGroup", imGroup);
					groupShare.putExtra("isShare", true);

					v.getContext().startActivity(groupShare);
				}
				break;
			case COMPOSITION:

				// The composition screen takes a list and an index, so the single shared song is
				// wrapped in a one-item list at index 0.
				ArrayList<CompositionList> list = new ArrayList<CompositionList>();

				CompositionList compositionList = new CompositionList();

				ChatMediaCompositionInfo mediaCompositionInfo = (ChatMediaCompositionInfo) messageEntityItem
						.getMessageEntity().getMediaInfo();
				compositionList.uid = mediaCompositionInfo.getSongId();
				compositionList.nickName = mediaCompositionInfo.getNickName();
				compositionList.songName = mediaCompositionInfo.getSongName();

				list.add(compositionList);

				Intent intent2 = new Intent(v.getContext(), CompositionActivity.class);
				intent2.putExtra("index", 0);
				intent2.putExtra("list", list);

				v.getContext().startActivity(intent2);

				break;
			case VIDEO:

				// Same lookup order as binding: the path from getUrl, then its cache file; nothing
				// happens if neither exists.
				String path = getUrl(messageEntityItem);
				File file = new File(path);

				if (!file.exists()) {
					String FilePath = FileUtil.urlToFilename(path);
					file = new File(FilePath);
				}

				if (file.exists()) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.fromFile(file);
					it.setDataAndType(uri, "video/mp4");

					v.getContext().startActivity(it);
					// Opening the video stops any voice playback and clears voiceView.
					audioPlayManager.stop();
					voiceView = null;
				}

				break;
			default:
				break;
			}
		} else if (id == R.id.btn_confirm) {
			startConfirmToJoinGroupTask(v.getContext(), messageEntityItem.getMessageEntity(), 1);
		} else if (id == R.id.btn_refuse) {
			startConfirmToJoinGroupTask(v.getContext(), messageEntityItem.getMessageEntity(), 2);
		}
	}

	/**
	 * An unparseable body aborts with no request. joinType 1 sends "applyuid" with type "1",
	 * joinType 2 sends "inviteId" with type "2", and any other value sends nothing.
	 */
	private void startConfirmToJoinGroupTask(Context context, final ChatMessage message, final int flag) {

		final JSONObject body;
		try {
			body = new JSONObject(message.getBody());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		OnTaskCompleteListener<Boolean> onTaskCompleteListener = new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskComplete(Boolean result) {
				saveResult(message, flag);
			}

			@Override
			public void onTaskFailed(String error, int failedFlag) {
				// Failure flag 40 is recorded as result 3 (handled by someone else); other
				// failures leave the request open.
				if (failedFlag == 40) {
					saveResult(message, 3);
				}
			}

			@Override
			public void onTaskCancel() {
			}

			@Override
			public void onTaskLoadMoreComplete(Boolean result) {
			}

			// The captured body gets the result and is written back into the message, stored with
			// updateIncomingMessage, and the list redraws, so the row then shows the status text
			// instead of the buttons.
			private void saveResult(ChatMessage message, int result) {

				try {
					body.put("result", result);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				message.setBody(body.toString());

				// Uses the userInfo captured when the adapter was built.
				ChatMessageStorageAndroid storage = MessageUtil.getChatMessageStorage(userInfo);

				storage.updateIncomingMessage(message);
				notifyDataSetChanged();
			}
		};

		int joinType = body.optInt("joinType");
		switch (joinType) {
		case 1:
			new PassOrUnpassApplyGroupInfoTask(context,
					new PassOrUnpassApplyGroupInfoTask.PassOrUnpassApplyGroupInfoRequest(((UserInfo) userInfo).uid,
							body.optString("applyuid"), "1", flag), onTaskCompleteListener).start();
			break;
		case 2:
			new PassOrUnpassApplyGroupInfoTask(context,
					new PassOrUnpassApplyGroupInfoTask.PassOrUnpassApplyGroupInfoRequest(((UserInfo) userInfo).uid,
							body.optString("inviteId"), "2", flag), onTaskCompleteListener).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears voiceView only when a player exists; second and the timer task are reset in
	 * onPlayComplete, not here.
	 */
	public void stopPlayVoice() {
		if (audioPlayManager != null) {
			audioPlayManager.stop();
			this.voiceView = null;
		}
	}

	/**
	 * Returns true in every case so a long press never also fires the click.
	 */
	@Override
	public boolean onLongClick(View v) {

		ChatMessage message = getItem((Integer) v.getTag()).getMessageEntity();

		int id = v.getId();
		if (id == R.id.avatar) {

			// LIVE messages whose body has liveType "1" ignore avatar long presses.
			if (message.getMediaInfo().getMediaType() == ChatMediaType.LIVE) {
				try {
					JSONObject object = new JSONObject(message.getBody());
					if (object.optString("liveType").equals("1")) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (message.getMessageType() == ChatMessageType.GROUP_MESSAGE && groupHeaderListener != null) {
				groupHeaderListener.onGroupHeaderLongClickListener(message.getFromUserNickName(),
						message.getFromUserId(), FileUtil.getMediaUrl(message.getFromUserHeadImgPath()));
			}
		} else if (id == R.id.content) {
			// System messages get no context menu on their content.
			if (message.getMessageType() != ChatMessageType.SYSTEM_MESSAGE) {
				showMenuDialog(v, (Integer) v.getTag());
			}
		}

		return true;
	}

	/**
	 * Failed outgoing messages offer resend; incoming and successfully sent ones offer delete, so
	 * a message still sending gets neither. Text adds copy; images add save and QR scanning only
	 * when the bitmap has loaded and its cache file exists.
	 */
	@Override
	public void onCreateMenuDialog(ContextMenuDialog dialog, View v) {

		ChatMessageEntityItem messageEntityItem = getItem(dialog.position);
		if (messageEntityItem.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING
				&& messageEntityItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.FAILED) {
			dialog.add(MENU_CHAT, MENU_CHAT_RESEND, "重试");
		}

		if (messageEntityItem.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING
				|| (messageEntityItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS)) {
			dialog.add(MENU_CHAT, MENU_CHAT_DELETE, "删除", true);
		}
		switch (messageEntityItem.getMessageEntity().getMediaInfo().getMediaType()) {
		case TEXT:
			dialog.add(MENU_CHAT, MENU_CHAT_COPY, "复制文字");

			break;
		case IMAGE:
			if (((ImageView) v).getDrawable() != null) {
				String filePath = FileUtil
						.urlToFilename(FileUtil.getMediaUrl(messageEntityItem.getMessageEntity().getBody()));
				File file = new File(filePath);
				if (file.exists()) {

					dialog.add(MENU_CHAT_IMG, MENU_CHAT_IMG_SAVE, "保存到相册");
					dialog.add(MENU_CHAT_IMG, MENU_CHAT_IMG_QRCODE, "识别二维码");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Item ids are unique only within their group, so MENU_CHAT_RESEND and MENU_CHAT_IMG_SAVE can
	 * both be 0.
	 */
	public static final int MENU_CHAT = 0;
	public static final int MENU_CHAT_RESEND = 0;
	public static final int MENU_CHAT_COPY = 1;
	public static final int MENU_CHAT_DELETE = 2;

	public static final int MENU_CHAT_IMG = 1;
	public static final int MENU_CHAT_IMG_SAVE = 0;
	public static final int MENU_CHAT_IMG_QRCODE = 1;

	/**
	 * Dispatches by group, then item; v is the view the menu was opened from, and resend requires
	 * its context to be the chat activity.
	 */
	@Override
	public void onMemuDialogItemSelected(View v, CharSequence title, int groupId, int itemId, final int position) {
		final ChatMessageEntityItem messageEntityItem = getItem(position);
		switch (groupId) {
		case MENU_CHAT:
			switch (itemId) {
			case MENU_CHAT_RESEND: {
				ChatMessage chatMessage = messageEntityItem.getMessageEntity();
				ChatMediaType chatMediaInfo = chatMessage.getMediaInfo().getMediaType();
				File file = null;
				ImChatMessage imChatMessage = new ImChatMessage();
				// Media messages whose body names a local file that still exists are resent as a
				// new upload carrying the original id and item; anything else goes through
				// resendMessage.
				switch (chatMediaInfo) {
				case IMAGE:
				case LOCATION:
				case VIDEO:
				case VOICE:
					file = new File(chatMessage.getBody());
					imChatMessage.uid = chatMessage.getId();
					imChatMessage.tempFilePath = chatMessage.getBody();
					imChatMessage.messageEntityItem = messageEntityItem;
					break;
				}
				if (file != null && file.exists() && imChatMessage != null) {
					ImChatActivity activity = (ImChatActivity) v.getContext();
					activity.sendMessage(file, imChatMessage);
				} else {
					ImChatActivity activity = (ImChatActivity) v.getContext();
					activity.resendMessage(messageEntityItem);
				}
				break;
			}
			case MENU_CHAT_COPY:
				ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the raw body, which for text is the unparsed message text.
				cmb.setPrimaryClip(ClipData.newPlainText((CharSequence) null, messageEntityItem
						.getMessageEntity().getBody()));
				ToastUtil.showOkToast("已复制到剪贴板");
				break;
			// Storage is closed after the delete; the item leaves the list only if storage was
			// available.
			case MENU_CHAT_DELETE:

				ChatMessageStorageAndroid chatStorage = MessageUtil.getChatMessageStorage(Constants
						.getUser());

				if (chatStorage != null) {
					chatStorage
							.removeMessage(messageEntityItem.getMessageEntity().getId(),
									messageEntityItem.getMessageDirection());
					chatStorage.closeStorage();
					getList().remove(messageEntityItem);
					notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
			break;
		case MENU_CHAT_IMG:
			switch (itemId) {
			case MENU_CHAT_IMG_SAVE:

				// Saving and QR decoding run on the pool thread and read the cache file for the
				// image URL; nothing happens if that file is gone.
				ThreadPoolManager.cacheExecute(new Runnable() {

					@Override
					public void run() {
						File file = new File(FileUtil.urlToFilename(FileUtil.getMediaUrl(messageEntityItem
								.getMessageEntity().getBody())));
						if (file.exists()) {
							FileUtil.saveImageToSystemAlbum(file);
						}
					}
				});

				break;
			case MENU_CHAT_IMG_QRCODE:

				final AbsActivity context = (AbsActivity) v.getContext();
				ThreadPoolManager.cacheExecute(new Runnable() {

					@Override
					public void run() {
						File file = new File(FileUtil.urlToFilename(FileUtil.getMediaUrl(messageEntityItem
								.getMessageEntity().getBody())));

						if (file.exists()) {
							String result = QRCodeUtil.scanningImage(file.getPath());
							// A null decode result is reported as failure; otherwise the text is
							// handed to ScanResultUtil with the activity.
							if (result == null) {
								ToastUtil.showErrorToast("识别二维码失败");
							} else {
								ScanResultUtil.handleScanResult(context, result);
							}
						}
					}
				});

				break;
			}
			break;
		}
	}

	public final AudioPlayManager audioPlayManager;
	/**
	 * The bubble of the clip now playing, or null; set by onClick and by onGetView on rebinding,
	 * cleared on completion or stop.
	 */
	private ImVoiceView voiceView;

	/**
	 * Resets the bubble to 0 and replaces any running tick task with a new one on the shared
	 * timer, firing every 250 ms after a 250 ms delay.
	 */
	@Override
	public void onPlayStart() {
		// 播放中
		this.voiceView.setSelected(true);
		this.voiceView.setText(0);

		if (timerTask != null) {
			timerTask.cancel();
		}

		timer.schedule(timerTask = new TimerTask() {

			@Override
			public void run() {
				// second grows by 0.25 per tick, so four ticks give 1.0 and run() shows 1. This
				// runs on the timer thread, so UI changes go through post.
				second += 0.25f;
				final ImVoiceView currentVoiceView = voiceView;
				if (currentVoiceView != null) {
					ChatMessageEntityItem temp = null;
					try {
						temp = getItem((Integer) currentVoiceView.getTag());
					} catch (Exception e) {
					}

					// The bubble's tag must still point at the playing item, so a recycled bubble
					// showing another message isn't updated; updates stop once second passes the
					// clip duration.
					if (temp != null && messageEntityItem.getItemId().equals(temp.getItemId())) {
						ChatMediaVoiceInfo mediaVideoInfo = (ChatMediaVoiceInfo) messageEntityItem.getMessageEntity()
								.getMediaInfo();

						if (second <= mediaVideoInfo.getDuration()) {
							currentVoiceView.post(ImChatAdapter.this);
						}
					}
				}
			}
		}, 250, 250);
	}

	/**
	 * Elapsed playback in seconds, reset only on completion.
	 */
	private float second = 0;

	/**
	 * Stops ticking, restores the bubble to its duration and idle level 3, and releases it;
	 * voiceView and messageEntityItem must still be set from onClick.
	 */
	@Override
	public void onPlayComplete() {
		// 播放完成
		second = 0;

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		ChatMediaVoiceInfo mediaVideoInfo = (ChatMediaVoiceInfo) messageEntityItem.getMessageEntity().getMediaInfo();
		voiceView.setText(mediaVideoInfo.getDuration());
		voiceView.setSelected(false);
		voiceView.setLevel(3);
		voiceView = null;
	}

	@Override
	public void onFailed(String error) {
		ToastUtil.showErrorToast(error);
	}

	/**
	 * Posted by the timer to the bubble's thread; shows whole elapsed seconds and cycles the level
	 * 1, 2, 3, 1, e.g. level 3 becomes 1.
	 */
	@Override
	public void run() {
		if (voiceView != null) {
			voiceView.setText((int) second);
			int level = voiceView.getLevel();

			if (level == 3) {
				level = 1;
			} else {
				level++;
			}
			voiceView.setLevel(level);
		}
	}

	/**
	 * The item whose voice clip is playing, set in onClick and read by the timer and
	 * onPlayComplete.
	 */
	private ChatMessageEntityItem messageEntityItem;
	private TimerTask timerTask;

	/**
	 * Captured once when the adapter is created; used for row-type decisions and join-review
	 * requests.
	 */
	private final UserInfo userInfo = Constants.getUser();

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Defaults to 1 (outgoing). NOTICE gives 2 and GROUP_CHECK 3; an item not marked OUTGOING
	 * becomes 0 unless its sender id equals the current user's uid, in which case it stays 1. A
	 * null userInfo makes every such item 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int i = 1;

		ChatMessageEntityItem messageEntityItem = getItem(position);

		if (messageEntityItem.getMessageEntity().getMediaInfo().getMediaType() == ChatMediaType.NOTICE) {
			i = 2;
		} else if (messageEntityItem.getMessageEntity().getMediaInfo().getMediaType() == ChatMediaType.GROUP_CHECK) {
			i = 3;
		} else if (messageEntityItem == null
				|| messageEntityItem.getMessageDirection() != ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING) {
			// 收件箱
			if (userInfo == null || !userInfo.uid.equals(messageEntityItem.getMessageEntity().getFromUserId())) {
				i = 0;
			}
		}

		return i;
	}

	/**
	 * One timer thread per adapter, shared by all tick tasks.
	 */
	private final Timer timer = new Timer();

	/**
	 * A failed message's body is returned as is; others are mapped through getMediaUrl.
	 */
	public String getUrl(ChatMessageEntityItem item) {
		return item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.FAILED ? item.getMessageEntity()
				.getBody() : FileUtil.getMediaUrl(item.getMessageEntity().getBody());
	}

	/**
	 * Lets the screen react to a long press on a group member's avatar with that member's
	 * nickname, id and head URL.
	 */
	public interface GroupHeaderListener {
		public void onGroupHeaderLongClickListener(String nickName, String userId, String headUrl);
	}

}
