/*
 * Drives the list of locally recorded works, where each row can upload, share, play inline, seek,
 * and be deleted by long press. A single MediaPlayer supplied by the activity is shared by all
 * rows. Tapping a row's play area expands that row's playback panel and plays its file, or opens a
 * separate player screen for video, while playingRow and playingPosition track which panel is
 * expanded. Because rows are recycled, views carry their position in tags and holdersByUid maps
 * each uid to the holder bound to it. Upload, share and progress taps are forwarded to the
 * activity, and deletion goes through a confirmation dialog that reads pendingDeletePosition.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.ui.song.Mp4PlayerActivity;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.widget.MySeekBar;
import com.obtazo.library.widget.MySeekBarListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SongsAudioAdapter extends BaseListAdapter<SongsAudioEntity> implements OnCompletionListener,
        OnClickListener, OnLongClickListener, MySeekBarListener {

    /**
     * An entry is removed when its holder is rebound to another item, so a uid maps only to the
     * holder currently showing it; an upload click re-registers the clicked row.
     */
    private final ConcurrentHashMap<String, SongsAudioHolder> holdersByUid = new ConcurrentHashMap<String, SongsAudioHolder>();
    final NativeRecordNewActivity activity;

    /**
     * Set when a long press opens the delete dialog, and read by the delete listener when the user
     * confirms.
     */
    public int pendingDeletePosition;
    private DialogInterface.OnClickListener deleteListener = new DeleteConfirmListener(
            this);;
    private final MediaPlayer mediaPlayer;
    public SongsAudioAdapter(NativeRecordNewActivity activity,
            MediaPlayer mediaPlayer) {
        this.activity = activity;
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Returns null for a null uid, an empty map, or a uid with no bound row, so callers must
     * handle a row that is not currently bound.
     */
    public SongsAudioHolder findHolder(String uid) {
        if (null == holdersByUid || holdersByUid.size() < 1)
            return null;
        if (null == uid)
            return null;
        return holdersByUid.get(uid);
    }

    /**
     * Clears the row mappings and playback tracking but does not touch the player itself.
     */
    public void reset() {
        if (null != holdersByUid) {
            holdersByUid.clear();
        }
        this.playingRow = null;
        this.playingPosition = -1;
        this.seeking = false;
    }

    /**
     * The playback panel of the expanded row, or null; its tag is that row's holder, which
     * updateProgress and onStopTracking rely on.
     */
    public View playingRow;
    /**
     * Adapter position of the expanded row; -1 means no row is expanded.
     */
    public int playingPosition = -1;

    public boolean seeking;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongsAudioHolder holder = null;
        // Listeners are attached only when a row is inflated, since this adapter is the single
        // handler for every row and tells items apart by each view's position tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.list_row_audio, null);
            holder = new SongsAudioHolder();

            holder.uploadButton = (Button) convertView
                    .findViewById(R.id.btn_upload);
            holder.shareButton = (Button) convertView
                    .findViewById(R.id.share_button);
            holder.typeText = (TextView) convertView.findViewById(R.id.type);
            holder.uploadProgress = (ProgressBar) convertView
                    .findViewById(R.id.pb_progress);

            holder.titleText = (TextView) convertView.findViewById(R.id.text1);
            holder.subtitleText = (TextView) convertView
                    .findViewById(R.id.text2);

            holder.rowView = convertView.findViewById(R.id.row);
            holder.seekBar = (MySeekBar) convertView.findViewById(R.id.seek_bar);
            holder.playButton = (ImageView) convertView.findViewById(R.id.play_button);

            holder.positionText = (TextView) convertView
                    .findViewById(R.id.current_time);
            holder.durationText = (TextView) convertView
                    .findViewById(R.id.duration_time);
            holder.playArea = convertView.findViewById(R.id.play_area);

            holder.uploadButton.setOnClickListener(this);
            holder.shareButton.setOnClickListener(this);
            holder.playButton.setOnClickListener(this);
            holder.seekBar.setOnProgressChangeListener(this);
            holder.playArea.setOnClickListener(this);
            holder.playArea.setOnLongClickListener(this);
            holder.uploadProgress.setOnClickListener(this);
            // The holder is stored under a separate key because the upload button's default tag is
            // overwritten with the position on every bind.
            holder.uploadButton.setTag(R.id.holder_id, holder);
            convertView.setTag(holder);
        } else {
            holder = (SongsAudioHolder) convertView.getTag();
            // This drops the mapping for the item this row showed before, so that uid no longer
            // points at a view now reused for another item.
            holdersByUid.remove(holder.entityUid);
        }
        holder.uploadButton.setTag(position);

        holder.shareButton.setTag(position);
        holder.uploadProgress.setTag(position);
        holder.playArea.setTag(position);

        final SongsAudioEntity entity = this.getItemAt(position);

        holder.entityUid = entity.uid;
        holdersByUid.put(entity.uid, holder);
        // Media type "1" is labelled 视频 (video) and anything else 音频 (audio); a chorus flag
        // overrides both with 合唱.
        holder.typeText.setText(entity.getMediaType().equals("1") ? "视频" : "音频");
        if (null != entity.isChorus && entity.isChorus) {
            holder.typeText.setText("合唱");
        }

        // Upload state "1" with a non-empty share uid shows the share button (查看 for a chorus, 分享
        // otherwise), and "2" shows the progress bar and lets the activity update the button.
        // Every other case, including "1" with an empty share uid, shows the plain upload button.
        if (entity.getIsUpload().equals("1")
                && entity.getShareUid().length() > 0) {
            holder.shareButton.setVisibility(View.VISIBLE);

            if (null != entity.isChorus && entity.isChorus) {
                holder.shareButton.setText("查看");
                holder.shareButton.setCompoundDrawablesWithIntrinsicBounds(
                        activity.getResources().getDrawable(
                                R.drawable.icon_common_content), null,
                        null, null);
            } else {
                holder.shareButton.setText("分享");
                holder.shareButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                                activity.getResources().getDrawable(
                                        R.drawable.icon_common_share),
                                null, null, null);
            }
            holder.uploadButton.setVisibility(View.GONE);
            holder.uploadProgress.setVisibility(View.GONE);
        } else if(entity.getIsUpload().equals("2")){
            holder.shareButton.setVisibility(View.GONE);
            holder.uploadButton.setVisibility(View.VISIBLE);
            holder.uploadProgress.setVisibility(View.VISIBLE);
            holder.uploadButton.setText("上传中");
            if(entity.progress != null)
            	holder.uploadProgress.setProgress(entity.progress);
            // This runs on every bind of an uploading row, so the activity gets the row's current
            // button after recycling.
            if(null != activity && activity instanceof SongsAudioListener){
            	if(!activity.isFinishing()){
            		 activity.onUploadStatus(entity, holder.uploadButton);
            	}
            }
        } else{
        	holder.shareButton.setVisibility(View.GONE);
            holder.uploadButton.setVisibility(View.VISIBLE);
            holder.uploadProgress.setVisibility(View.GONE);
            holder.uploadButton.setText("上传");
        }

        holder.titleText.setText(entity.getSongName());
        holder.subtitleText.setText(entity.getRecordtime());
        holder.playButton.setTag(position);
        holder.rowView.setTag(holder);

        // The panel follows the playing position across recycling. The previously expanded panel,
        // possibly in another recycled view, is hidden, and this row's panel takes over, refilled
        // from the player's duration and current position.
        if (position == playingPosition) {

            if (null != playingRow) {
                playingRow.setVisibility(View.GONE);
                if (null != mediaPlayer) {
                    holder.playButton.setSelected(mediaPlayer.isPlaying());
                }
                int duration = mediaPlayer.getDuration();
                holder.seekBar.setMax(duration);
                holder.durationText.setText(StringUtils
                        .formatDuration(duration));
                holder.rowView.setVisibility(View.VISIBLE);
                playingRow = holder.rowView;
                updateProgress(mediaPlayer.getCurrentPosition());
            }
        } else {

            holder.rowView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Progress is in milliseconds, matching the player's position and the seek bar maximum set
     * from its duration; nothing happens when no panel is expanded.
     */
    public void updateProgress(int progress) {
        if (null != playingRow) {
            SongsAudioHolder tmpHolder = (SongsAudioHolder) playingRow.getTag();
            tmpHolder.seekBar.setProgress(progress);
            tmpHolder.positionText.setText(StringUtils
                    .formatDuration(progress));
        }
    }

    /**
     * Plays the file of the item at the given position and shows its duration in the row.
     * 
     * @param position
     * @param tmpHolder
     */
    public void playAt(int position, SongsAudioHolder tmpHolder) {
        // The player is stopped if needed and then reset to its idle state, because setDataSource
        // is only accepted in that state.
        try {
            if (null != mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(getItemAt(position).getFilePath());
            tmpHolder.playButton.setSelected(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            MobclickAgent.reportError(MApplication.getInstance(), e);
            onPlayFailed(tmpHolder);
            return;
        }

        int duration = mediaPlayer.getDuration();
        tmpHolder.seekBar.setMax(duration);
        tmpHolder.durationText.setText(StringUtils.formatDuration(duration));
    }

    /**
     * Collapses the row, clears the playing state and returns the shared player to idle.
     */
    private void onPlayFailed(SongsAudioHolder tmpHolder) {
        // Undoes what the play-area tap and playAt set: the button selection, the expanded panel
        // and the playing position.
        tmpHolder.playButton.setSelected(false);
        tmpHolder.rowView.setVisibility(View.GONE);
        playingRow = null;
        playingPosition = -1;
        if (null != mediaPlayer) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void onClick(View v) {
        // Every view with this listener carries its adapter position as its default tag, so one
        // handler serves all rows.
        int position = (Integer) v.getTag();
        SongsAudioEntity entity = getItemAt(position);
        switch (v.getId()) {
        case R.id.play_button:
            // The button's selected state tracks whether playback should be running, and
            // onStopTracking reads it to decide whether to resume after a seek.
            if (null != mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    v.setSelected(false);
                    mediaPlayer.pause();

                } else {

                    v.setSelected(true);
                    mediaPlayer.start();
                }
            }

            break;
        case R.id.share_button:

            if (null != activity && activity instanceof SongsAudioListener) {
            	if(!activity.isFinishing()){
            		activity.onShareClick(entity);
            	}
                
            }
            break;
        case R.id.pb_progress:
            if (null != activity && activity instanceof SongsAudioListener) {
            	if(!activity.isFinishing()){
            		activity.onProgressClick(entity, position);
            	}
            }
            break;
        case R.id.btn_upload:
            // The uid is re-mapped to the clicked row's holder, taken from the holder tag, so
            // findHolder can reach this row once the activity handles the click.
            holdersByUid.put(entity.uid,
                    (SongsAudioHolder) v.getTag(R.id.holder_id));
            if (null != activity && activity instanceof SongsAudioListener) {
            	if(!activity.isFinishing()){
            		activity.onUploadClick(entity);
            	}
               
            }
            break;
        case R.id.play_area:
            // Tapping a new row first collapses and stops any current panel; tapping the expanded
            // row again collapses it and stops playback.
            if (position != playingPosition) {
                SongsAudioEntity playEntity = getItemAt(position);
                SongsAudioHolder tmpPlayButton = holdersByUid
                        .get(entity.uid);
                if (null != tmpPlayButton) {
                    if (null != playingRow) {
                        playingRow.setVisibility(View.GONE);
                        playingRow = null;
                        playingPosition = -1;
                        if (null != mediaPlayer) {
                            try {
                                mediaPlayer.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Media type "1" is handed by file path to the separate player screen and
                    // leaves no panel expanded; other types play inline in this row.
                    if ("1".equals(playEntity.getMediaType())) {
                        Intent intent = new Intent(v.getContext(),
                                Mp4PlayerActivity.class);
                        intent.putExtra("filename", playEntity.getFilePath());
                        v.getContext().startActivity(intent);
                    } else {
                        tmpPlayButton.rowView.setVisibility(View.VISIBLE);
                        playingRow = tmpPlayButton.rowView;
                        playingPosition = position;
                        playAt(position, tmpPlayButton);
                    }

                }

            } else {

                if (null != playingRow) {
                    playingRow.setVisibility(View.GONE);
                    playingRow = null;
                }
                playingPosition = -1;
                stopPlayback();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Uses stop rather than reset, so playAt has to reset the player before the next file;
     * exceptions from stop are printed and ignored.
     */
    public void stopPlayback() {

        if (null != playingRow) {
            playingRow.setVisibility(View.GONE);
        }

        try {
            if (null != mediaPlayer) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }

        playingRow = null;
        playingPosition = -1;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the panel is hidden; playingRow and playingPosition stay set, so tapping the same
        // row again takes the stop branch of the play-area handler.
        if (!mp.isPlaying()) {
            if (null != playingRow) {
                playingRow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Both buttons share deleteListener, which ignores the negative one, so cancelling just
        // closes the dialog.
        final AlertDialog dialog = new Builder(v.getContext()).create();
        dialog.setMessage("确定要删除吗？");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", deleteListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", deleteListener);
        dialog.show();
        // The position is recorded after show but before any button can be pressed, and returning
        // true consumes the long press so no click follows.
        pendingDeletePosition = (Integer) v.getTag();
        return true;
    }

    @Override
    public void onStartTracking(MySeekBar seekBar) {

        seeking = true;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onProgressChanged(MySeekBar seekBar, int progress,
            boolean fromUser) {
    }

    @Override
    public void onStopTracking(MySeekBar seekBar) {

        if (null != playingRow) {
            SongsAudioHolder tmpHolder = (SongsAudioHolder) playingRow.getTag();
            mediaPlayer.seekTo(seekBar.getProgress());
            tmpHolder.positionText.setText(StringUtils.formatDuration(seekBar
                    .getProgress()));
            if (tmpHolder.playButton.isSelected()) {
                mediaPlayer.start();
            }
        }

        seeking = false;
    }

    /**
     * Removes only the first item with a matching uid and refreshes the list; a null or unknown
     * uid removes nothing.
     */
    public void removeByUid(String uid) {

        List<SongsAudioEntity> tmpList = getItems();
        if (null != tmpList && tmpList.size() > 0) {
            for (int i = 0; i < tmpList.size(); i++) {
                final SongsAudioEntity entity = tmpList.get(i);
                if (entity.uid.equals(uid)) {
                    tmpList.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

    }
}
