/*
 * Shows a dialog of sound controls for a HyperAudioRecorder and a MultiFileAudioMixer: a mic echo
 * toggle, a pitch step, a voice time offset, voice and music volume bars, and reverb buttons. The
 * constructor sets the layout and calls init. init wires every control and then, based on
 * pageindex, shows either the pitch and echo rows or the reverb and voice offset rows. Echo state
 * and both volumes are also written to static AppConfig fields, and init reads the volumes back
 * from them, so reopening the dialog restores and reapplies them. The context passed in must be an
 * Activity, because the constructor casts it.
 */
package com.fenteria.mystyle.widget;

import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.lorvalio.ysmplayer.HyperAudioRecorder;
import com.lorvalio.ysmplayer.MultiFileAudioMixer;

public class SoundPanelDialog extends Dialog {
	/**
	 * Voice offset slider position from 0 to 100; 50 means no offset, and each step is 20 ms.
	 */
	private int mSoundMove = 50;
	private HyperAudioRecorder hyperRecorder = null;
	/**
	 * Pitch step, kept between -5 and 5 by the two buttons and applied to the recorder by
	 * toneRunnable.
	 */
	private int tone_level = 0;
	private Activity mainActivity;

	private MultiFileAudioMixer audioMixer = null;

	/**
	 * Needs a non-null recorder and mixer, because init calls both at once through the volume
	 * setup.
	 */
	public SoundPanelDialog(Context context, HyperAudioRecorder recorder, MultiFileAudioMixer am, int pageindex) {
		super(context);
		this.mainActivity = (Activity) context;
		this.hyperRecorder = recorder;
		this.audioMixer = am;
		setContentView(R.layout.layout_sound_panel);

		init(pageindex);
	}

	private View.OnClickListener mCloseSoundPanelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public void init(int pageindex) {
		View btnBuzou = findViewById(R.id.btn_soundopen);
		btnBuzou.setOnClickListener(mCloseSoundPanelListener);

		View rl_mk = findViewById(R.id.rl_mk);// 满空
		final ImageView slipBtn = (ImageView) findViewById(R.id.slipBtn);
		// The shared AppConfig.initialTabIndex mirrors the mic echo state: 0 when on, 1 when off.
		if (hyperRecorder.isMicEchoEnabled()) {// 开
			slipBtn.setImageResource(R.drawable.open);
			AppConfig.initialTabIndex = 0;
		} else {
			slipBtn.setImageResource(R.drawable.close);
			AppConfig.initialTabIndex = 1;
		}

		slipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hyperRecorder.isMicEchoEnabled()) {// 关
					hyperRecorder.enableMicEcho(false);
					slipBtn.setImageResource(R.drawable.close);
					AppConfig.initialTabIndex = 1;
				} else {
					hyperRecorder.enableMicEcho(true);
					slipBtn.setImageResource(R.drawable.open);
					AppConfig.initialTabIndex = 0;

					new AlertDialog.Builder(getContext()).setMessage("提示：由于安卓硬件问题，会造成监听延迟。\n" +
							"若在车载模式时使用屁颠虫手机K歌麦或者车载麦，将实现完美监听。").setPositiveButton("确定", null).show();
				}
			}
		});

		View img_line_3 = findViewById(R.id.img_line_3);
		View img_line_2 = findViewById(R.id.img_line_2);
		View ll_close_hy = findViewById(R.id.ll_close_hy);// 关闭混响布局
		// 耳返部分-结束

		View toneLay = findViewById(R.id.toneLay);
		final TextView txtTone = (TextView) findViewById(R.id.txt_tone);
		View btnToneReduce = findViewById(R.id.btn_tone_reduce);
		txtTone.setText(tone_level + "");
		btnToneReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap moves the label at once but sends the pitch only after 500 ms without
				// another tap. For example, three quick taps from 0 show 3 and make one
				// setMusicPitchLevel(3) call.
				if (tone_level > -5) {
					txtTone.setText((--tone_level) + "");
					txtTone.removeCallbacks(toneRunnable);
					txtTone.postDelayed(toneRunnable, 500);
				}
			}
		});
		View btnTonePlus = findViewById(R.id.btn_tone_plus);
		btnTonePlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tone_level < 5) {
					txtTone.setText((++tone_level) + "");
					txtTone.removeCallbacks(toneRunnable);
					txtTone.postDelayed(toneRunnable, 500);
				}
			}
		});
		View line_toneLay = findViewById(R.id.tone_line);

		// 调整人声部分
		View ll_sound_move = findViewById(R.id.ll_sound_move);
		final TextView txt_sound_move = (TextView) findViewById(R.id.txt_sound_move);
		View img_move_jian = findViewById(R.id.img_move_jian);
		final SeekBar seekBarSoundMove = (SeekBar) findViewById(R.id.seekBarSoundMove);
		img_move_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lower bound 0 maps to (0-50)*20 = -1000 ms; the plus button stops at 100, which
				// is +1000 ms.
				if (mSoundMove > 0) {
					mSoundMove--;
					seekBarSoundMove.setProgress(mSoundMove);
					setVoiceOffsetInMilliSeconds((mSoundMove - 50) * 20);
				}
			}
		});
		View img_move_add = findViewById(R.id.img_move_add);
		img_move_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSoundMove < 100) {
					mSoundMove++;
					seekBarSoundMove.setProgress(mSoundMove);
					setVoiceOffsetInMilliSeconds((mSoundMove - 50) * 20);
				}
			}
		});
		seekBarSoundMove.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This handler records the value and updates the label; user drags also send the
				// offset to the mixer, while the plus and minus buttons send it themselves.
				mSoundMove = progress;
				// Example: progress 53 gives (53-50)*20 = 60 ms, shown as a 60 ms backward move;
				// progress 45 gives -100 ms, shown as a 100 ms forward move.
				int ms = (progress - 50) * 20;
				if (fromUser) {
					setVoiceOffsetInMilliSeconds(ms);
				}
				String txtStr = "";
				if (ms == 0) {
					txtStr = "人声未移动";
				} else if (ms > 0) {
					txtStr = "人声后移" + ms + "ms";
				} else if (ms < 0) {
					txtStr = "人声前移" + Math.abs(ms) + "ms";
				}
				txt_sound_move.setText(txtStr);
			}
		});
		// Places the bar at the starting value of 50, which is zero offset. This does not reach
		// the mixer, because the listener only forwards changes made by the user.
		seekBarSoundMove.setProgress(mSoundMove);

		View line_ll_sound_move = findViewById(R.id.sound_move_line);

		View rlRs = findViewById(R.id.rl_rs);
		final View txtRs = findViewById(R.id.txt_rs);
		final View imgRSJ = findViewById(R.id.img_sound_jian);
		final View imgRSA = findViewById(R.id.img_sound_add);
		final SeekBar rsSeekBar = (SeekBar) findViewById(R.id.seekBarVolume);
		// Volume runs from 0 to 200. The saved value is pushed to the mixer and recorder once when
		// the dialog opens.
		rsSeekBar.setMax(200);
		rsSeekBar.setProgress(AppConfig.voiceVolume);
		changeVoiceVolume(AppConfig.voiceVolume);
		rsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Volume is applied only when the drag ends, not on each progress change.
				changeVoiceVolume(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		// 伴奏
		View rlGs = findViewById(R.id.rl_gs);
		final View txtBz = findViewById(R.id.txt_bz);
		final View imgBJ = findViewById(R.id.img_sound_jian2);
		final View imgBA = findViewById(R.id.img_sound_add2);
		final SeekBar bzSeekBar = (SeekBar) findViewById(R.id.seekBarMusicVolume);
		bzSeekBar.setMax(200);
		bzSeekBar.setProgress(AppConfig.musicVolume);
		changeMusicVolume(AppConfig.musicVolume);
		bzSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				changeMusicVolume(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		// 混响部分 - 开始
		View img_line = findViewById(R.id.img_line);
		View txt_hy = findViewById(R.id.txt_hy);
		View ll_hy = findViewById(R.id.ll_hy);
		TextView btn_echo_none = (TextView) findViewById(R.id.btnEchoNone);
		// Each reverb button's tag holds its effect index, from -1 up to 9.
		btn_echo_none.setTag(-1);
		TextView btn_echo_small = (TextView) findViewById(R.id.btnEchoSmall);
		btn_echo_small.setTag(0);
		TextView btn_echo_standard = (TextView) findViewById(R.id.btnEchoStandard);
		btn_echo_standard.setTag(1);
		TextView btn_echo_middle = (TextView) findViewById(R.id.btnEchoMiddle);
		btn_echo_middle.setTag(1);
		TextView btn_echo_large = (TextView) findViewById(R.id.btnEchoLarge);
		btn_echo_large.setTag(2);
		TextView btn_audio_plane = (TextView) findViewById(R.id.btnEffectAudioPlane);
		btn_audio_plane.setTag(3);
		TextView btn_audio_meeting_room = (TextView) findViewById(R.id.btnEffectAudioMeetingRoom);
		btn_audio_meeting_room.setTag(4);
		TextView btn_audio_factory = (TextView) findViewById(R.id.btnEffectAudioFactory);
		btn_audio_factory.setTag(5);
		TextView btn_audio_living_room = (TextView) findViewById(R.id.btnEffectAudioLivingRoom);
		btn_audio_living_room.setTag(6);
		TextView btn_audio_hall = (TextView) findViewById(R.id.btnEffectAudioHall);
		btn_audio_hall.setTag(7);
		TextView btn_audio_stage = (TextView) findViewById(R.id.btnEffectAudioStage);
		btn_audio_stage.setTag(8);
		TextView btn_audio_bath_room = (TextView) findViewById(R.id.btnEffectAudioBathRoom);
		btn_audio_bath_room.setTag(9);

		// Page 1 shows the pitch row and the volume rows, and shows the echo toggle only outside
		// car mode. It hides the voice offset and reverb sections.
		if (pageindex == 1) {// 显示调音
			if (!AppConfig.carMode) {
				img_line_2.setVisibility(View.VISIBLE);
				rl_mk.setVisibility(View.VISIBLE);
			} else {
				img_line_2.setVisibility(View.GONE);
				rl_mk.setVisibility(View.GONE);
			}

			rlGs.setVisibility(View.VISIBLE);
			rlRs.setVisibility(View.VISIBLE);

			toneLay.setVisibility(View.VISIBLE);
			line_toneLay.setVisibility(View.VISIBLE);
			ll_sound_move.setVisibility(View.GONE);
			line_ll_sound_move.setVisibility(View.GONE);

			img_line.setVisibility(View.INVISIBLE);
			txt_hy.setVisibility(View.GONE);
			ll_hy.setVisibility(View.GONE);
		} else {
			// Any other page hides pitch and echo and shows reverb, music volume and voice offset.
			// The voice volume row keeps its layout visibility.
			img_line_2.setVisibility(View.GONE);
			rl_mk.setVisibility(View.GONE);

			img_line.setVisibility(View.VISIBLE);
			txt_hy.setVisibility(View.VISIBLE);
			ll_hy.setVisibility(View.VISIBLE);

			rlGs.setVisibility(View.VISIBLE);
			rlGs.setVisibility(View.VISIBLE);

			toneLay.setVisibility(View.GONE);
			line_toneLay.setVisibility(View.GONE);
			ll_sound_move.setVisibility(View.VISIBLE);
			line_ll_sound_move.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Logs the offset and passes it to the mixer when one is set. The offset ranges from -1000 to
	 * 1000 ms.
	 */
	private void setVoiceOffsetInMilliSeconds(int offsetInMilliSeconds) {
		Log.i("SoundPanelDialog", offsetInMilliSeconds + "");
		if (audioMixer != null) {
			audioMixer.setVoiceOffsetInMilliSeconds(offsetInMilliSeconds);
		}
	}

	private Runnable toneRunnable = new Runnable() {
		@Override
		public void run() {
			// The delayed pitch is dropped if the activity is finishing by the time it runs.
			if (mainActivity != null && !mainActivity.isFinishing()) {
				hyperRecorder.setMusicPitchLevel(tone_level);
			}
		}
	};

	private void changeVoiceVolume(int intVolume) {
		// Track 0 of the mixer and the recorder's mic get the same level, and it is saved so the
		// next dialog starts from it.
		audioMixer.setVolume(0, intVolume);
		hyperRecorder.setMicVolume(intVolume);

		AppConfig.voiceVolume = intVolume;
	}

	private void changeMusicVolume(int intVolume) {
		// Same as changeVoiceVolume, but for mixer track 1 and the recorder's music level.
		audioMixer.setVolume(1, intVolume);
		hyperRecorder.setMusicVolume(intVolume);

		AppConfig.musicVolume = intVolume;
	}
}
