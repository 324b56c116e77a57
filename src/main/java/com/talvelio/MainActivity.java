/*
 * Shows the live picture from a camera object shared by WelcomeActivity, and turns taps and
 * camera-side button events into snapshots, local recordings, zoom, mirroring, orientation changes
 * and stream-quality changes. onResume registers this activity as the camera's listener and binds
 * the video view, then either plays the stream at once or starts a connection whose outcome
 * arrives in on_status_changed. onPause undoes that registration, so each add_listener and
 * set_video_view call stays paired with a removal. Taps reach onViewClicked, popup rows reach
 * onClick, and the camera's buttons and zoom reach on_monitored_status_changed; the tap path and
 * the button path share m_scope_recording, mRecordSeconds and the record icon. A Handler on the
 * main thread plays the shutter sound and drives the once-per-second recording timer shown in
 * scope_record_text.
 */
package com.talvelio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcam.IPCam.CONN_STATUS;
import com.sosocam.ipcam.IPCam.ERROR;
import com.sosocam.ipcam.IPCam.IPCam_Listener;
import com.sosocam.ipcam.IPCam.Snapshot_Listener;
import com.sosocam.ipcam.IPCamVideoView;
import com.sosocam.ipcam.IPCamVideoView.IPCamVideoView_Listener;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;
import com.sosocam.util.Wifi;

/**
 * Acts as its own listener for camera events, video-view touches, the resolution popup rows and
 * Handler messages, so all of these callbacks touch the same fields.
 */
public class MainActivity extends Activity implements IPCam_Listener, IPCamVideoView_Listener, View.OnClickListener, Handler.Callback {

	IPCamVideoView ipcam_video_view;
	ImageView video_back;
	ImageView record;
	ImageView snapshot;
	ImageView scope_album;
	ImageView img_ear_change;
	ImageView img_roll_over;
	ImageView video_lock_btn;
	RelativeLayout main_activity;

	
	LinearLayout layout_ear_change;
	LinearLayout ear_record_time_layout;
	
	LinearLayout scope_bottom;
	TextView scope_record_text;
	ImageView scope_battery_power;
	ImageView device_power;
	LinearLayout Layout_bottom_Bar;
	/**
	 * Rows and labels of the resolution popup, built by init_resolution_Window; the label of the
	 * active stream is shown in red and the others in white.
	 */
	private LinearLayout layout_vga,layout_720p,layout_1080p;
	private TextView text_vga,text_720p,text_1080p;

	// 声音播放
	SoundPool mSoundPool;
	/**
	 * Id returned by SoundPool.load for the shutter sound; handleMessage passes it to play and
	 * stop.
	 */
	int soundId;

	/**
	 * Created in onCreate with this activity as its callback, so every message, including those
	 * sent from snapshot callbacks, is handled by handleMessage on the thread that ran onCreate.
	 */
	private Handler mHandler;

	/**
	 * Message code for one recording-timer tick; it differs from the 0x00 and 0x01 sound codes
	 * that share the same handler.
	 */
	private final static int MSG_TYPE_COUNT_DOWN = 110;
	private final static int MSG_TYPE_POWER_CHANGE = 111;
	
	/**
	 * Set to true on each CONNECTED status so that the first button1 and button2 notifications
	 * after a connect are dropped instead of firing a snapshot or toggling a recording.
	 */
	private boolean m_1st_button1 = false;
	private boolean m_1st_button2 = false;

	/**
	 * Stream index passed to play_video: 0, 1 and 2 match the VGA, 720p and 1080p rows in onClick.
	 * It starts at 0 and only onClick changes it, even though the popup highlights the stored
	 * value.
	 */
	private int m_video_stream = 0;
	/**
	 * Shared by the main_activity tap and the video view's CLICK event, so either one flips the
	 * same shown/hidden state of the control bars.
	 */
	private boolean m_bar_showing = true;
	/**
	 * True while a local recording runs; both the on-screen record button and the camera's button2
	 * read and flip it, so each path can stop a recording the other one started.
	 */
	private boolean m_scope_recording = false;
	/** The file name the running recording was started with. */
	private String m_record_name;
	/**
	 * Assigned from WelcomeActivity.wel_ipcam in onResume; clicks and callbacks dereference it, so
	 * it is set before the activity can take input.
	 */
	private IPCam m_ipcam;

	private PopupWindow resolutionWindow;
	private View resolutionView;

	/**
	 * Usable screen size computed in onResume in ear mode; it is used to size the video view.
	 */
	private int outerwidth, outerHeight;
	/**
	 * Permission request codes; showGetPermissionDialog passes its argument straight to
	 * requestPermissions. The snapshot and record branches both pass SDK_PERMISSION_RECORD.
	 */
	private final static int SDK_PERMISSION_PICTURE = 1002;
	private final static int SDK_PERMISSION_RECORD = 1003;

	/**
	 * Set when the album entry is tapped and cleared again in onResume.
	 */
	private boolean isGoAlbum = false; // 是否前往相册标志位


	/**
	 * Elapsed recording time in whole seconds. It is raised once per timer tick, and set back to 0
	 * whenever a recording stops or the activity pauses.
	 */
	private int mRecordSeconds = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);

		// Black fill and a kept aspect ratio mean that any area not covered by the picture is
		// shown as black bars.
		ipcam_video_view.BackgroudColor = Color.BLACK;
		ipcam_video_view.set_keep_image_radio(true);
		// The video view stays hidden until the camera reports CONNECTED, either in onResume or in
		// on_status_changed.
		ipcam_video_view.setVisibility(View.GONE);

		// While this listener is set, a tap on the video toggles the bars through on_touch_event;
		// the lock button removes and restores it.
		ipcam_video_view.set_listener(this);
		mHandler = new Handler(this);
		scope_record_text.setVisibility(View.GONE);
		scope_battery_power.setVisibility(View.GONE);
		// The popup is built once per activity, so its highlighted row reflects the stream stored
		// at creation time; later changes are recolored in onClick.
		init_resolution_Window();
	}

	/**
	 * Builds the pool lazily on the first snapshot. Its single stream means a new shutter sound
	 * takes the place of one still playing. load runs asynchronously, which is why callers sleep
	 * 500 ms before asking for playback.
	 */
	private void initSoundPool() {
		// 创建SoundPool对象
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// 加载音频文件
		soundId = mSoundPool.load(MainActivity.this, R.raw.capture, 1);
	}

	private final static int SDK_PERMISSION_FIRST_LAUNCH = 1001;
	private final static int SDK_PERMISSION_ALBUM = 1004;

	/**
	 * Dispatches by view id; any unknown id falls through to default and does nothing.
	 */
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.video_back:
			finish();
			break;
		case R.id.scope_resolution:
			resolutionWindow.showAsDropDown(view);
			break;
		case R.id.scope_snapshot: // 拍照
			// Snapshots and recordings write into the album folder, so both need
			// WRITE_EXTERNAL_STORAGE; without it the user is asked through a dialog and nothing is
			// captured.
			if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				showGetPermissionDialog(SDK_PERMISSION_RECORD);
			} else {
				// The capture size depends on the device flags: ear mode passes 1920×1920, RHTY03
				// passes 640×480, and any other device passes 1920×1080.
				if (WelcomeActivity.isEar) {
					String folder = Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID);
					// The name is a timestamp down to the second, so two captures in the same
					// second get the same name.
					String file_name = "" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis());
					// snapshot reports at once whether the request was accepted; only NO_ERROR
					// counts, and any other code shows the failure toast. The path of the saved
					// file arrives later in on_snapshot_result.
					if (IPCam.ERROR.NO_ERROR == m_ipcam.snapshot(1920, 1920, folder, file_name, new Snapshot_Listener() {

						@Override
						public void on_snapshot_result(String filePath) {
							// The first successful snapshot creates the pool and waits 500 ms so
							// the asynchronous load can finish before playback is requested; later
							// snapshots play at once.
							if (mSoundPool == null) {
								initSoundPool();
								SystemClock.sleep(500);
								// Playback goes through the handler instead of calling the pool
								// directly, so it runs on the handler's thread whatever thread
								// delivers this callback.
								mHandler.sendEmptyMessage(0x01);
							} else {
								mHandler.sendEmptyMessage(0x01);
							}
							Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_ok));
							// Registers the new file as media so it shows up for other apps.
							Tools.add_media(MainActivity.this, filePath);
						}

					})) {

					} else {
						Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_failed));
					}
				} else {
					String folder = Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID);
					String file_name = "" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis());
					// RHTY03 devices take the smaller size; the rest of this branch is the same as
					// the ear-mode path.
					if (WelcomeActivity.isRHTY03) {
						if (IPCam.ERROR.NO_ERROR == m_ipcam.snapshot(640, 480, folder, file_name, new Snapshot_Listener() {
							@Override
							public void on_snapshot_result(String filePath) {
								if (mSoundPool == null) {
									initSoundPool();
									SystemClock.sleep(500);
									mHandler.sendEmptyMessage(0x01);
								} else {
									mHandler.sendEmptyMessage(0x01);
								}
								Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_ok));
								Tools.add_media(MainActivity.this, filePath);
							}
						})) {
						} else {
							Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_failed));
						}
					} else {
						if (IPCam.ERROR.NO_ERROR == m_ipcam.snapshot(1920, 1080, folder, file_name, new Snapshot_Listener() {
							@Override
							public void on_snapshot_result(String filePath) {
								if (mSoundPool == null) {
									initSoundPool();
									SystemClock.sleep(500);
									mHandler.sendEmptyMessage(0x01);
								} else {
									mHandler.sendEmptyMessage(0x01);
								}
								Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_ok));
								Tools.add_media(MainActivity.this, filePath);
							}
						})) {
						} else {
							Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_failed));
						}
					}
				}
			}
			break;
		case R.id.scope_album: // 相册
			isGoAlbum = true;
				// Opens the album screen only when the camera's local record list has entries; an
				// empty list just shows a toast.
				if (Storage.get_local_records_list2(ScopeApplication.Scope_Cam_ID).size() == 0) {
					Tools.showShortToast(MainActivity.this, getResources().getString(R.string.no_album_file));
				} else {
					Intent i = new Intent(MainActivity.this, AlbumFileActivity.class);
					startActivity(i);
				}
			break;
		case R.id.scope_record: // 录像

			if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				showGetPermissionDialog(SDK_PERMISSION_RECORD);
			} else {
				if (WelcomeActivity.isEar) {
					// Recording needs a live connection. When disconnected, a tap only shows the
					// failure toast and leaves m_scope_recording unchanged.
					if (m_ipcam.status() != CONN_STATUS.CONNECTED) {
						Tools.showShortToast(MainActivity.this, getResources().getString(R.string.record_failed));
					} else {
						String folder = Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID);
						String file_name = "" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis());
						// A tap flips between start and stop, so the same button both begins and
						// ends a recording.
						if (!m_scope_recording) { // 开始录制
							m_scope_recording = true;
							record.setImageResource(R.drawable.record_now);
							scope_record_text.setVisibility(View.VISIBLE);
							// The name is saved in m_record_name so that the stop branch can build
							// the finished file's path even though it creates a new timestamp of
							// its own.
							m_ipcam.start_local_record_with_ipcamvideoview(folder, file_name, 1920, 1920, 2097152, 25, 25);
							m_record_name = file_name;
							// Sends the first tick one second from now; each tick then schedules
							// the next, so only one tick is ever pending.
							mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);

						} else { // 停止录制
							m_scope_recording = false;
							record.setImageResource(R.drawable.record);
							m_ipcam.stop_local_record();
							// The path uses the folder plus a ".3gp" suffix on the name the
							// recording was started with.
							Tools.add_media(MainActivity.this, folder + "/" + m_record_name + ".3gp");
							// 停止计时
							mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);
							// The pending tick was removed just above, so resetting the counter
							// here makes the next recording start again from 00:01.
							mRecordSeconds = 0;
							scope_record_text.setText("00:00");
							scope_record_text.setVisibility(View.GONE);
						}
					}
				} else {
					if (m_ipcam.status() != CONN_STATUS.CONNECTED) {
						Tools.showShortToast(MainActivity.this, getResources().getString(R.string.record_failed));
					} else {
						String folder = Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID);
						String file_name = "" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis());
						if (!m_scope_recording) { // 开始录制
							m_scope_recording = true;
							record.setImageResource(R.drawable.record_now);
							scope_record_text.setVisibility(View.VISIBLE);
							m_record_name = file_name;
							// RHTY03 devices record with the smaller 640×480 arguments, and others
							// with 1920×1080; the frame arguments are the same in both cases.
							if (WelcomeActivity.isRHTY03) {
								m_ipcam.start_local_record_with_ipcamvideoview(folder, file_name, 640, 480, 1048576, 25, 25);
							} else {
								m_ipcam.start_local_record_with_ipcamvideoview(folder, file_name, 1920, 1080, 4194304, 25, 25);
							}
							mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);

						} else { // 停止录制
							m_scope_recording = false;
							record.setImageResource(R.drawable.record);
							m_ipcam.stop_local_record();
							Tools.add_media(MainActivity.this, folder + "/" + m_record_name + ".3gp");
							// 停止计时
							mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);
							mRecordSeconds = 0;
							scope_record_text.setText("00:00");
							scope_record_text.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case R.id.video_lock:
			// Locking hides the bars and detaches the video-view listener, so taps on the picture
			// can't bring the bars back. The lock button itself is not hidden, which leaves a way
			// to unlock.
			if (!video_lock) {
				video_lock = true;
				video_lock_btn.setImageResource(R.drawable.lock);
				ipcam_video_view.set_listener(null);
				scope_bottom.setVisibility(View.INVISIBLE);
				video_back.setVisibility(View.INVISIBLE);
				Layout_bottom_Bar.setVisibility(View.INVISIBLE);
			} else {
				video_lock = false;
				video_lock_btn.setImageResource(R.drawable.unlock);
				ipcam_video_view.set_listener(MainActivity.this);
				scope_bottom.setVisibility(View.VISIBLE);
				video_back.setVisibility(View.VISIBLE);
				Layout_bottom_Bar.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.main_activity:
			Log.e("layoutlp", "main_activity click");
			// Flips the bars the same way as the CLICK case in on_touch_event and stores the
			// result in m_bar_showing.
			if (m_bar_showing) {
				m_bar_showing = false;
				video_back.setVisibility(View.INVISIBLE);
				scope_bottom.setVisibility(View.INVISIBLE);
				Layout_bottom_Bar.setVisibility(View.INVISIBLE);
			} else {
				m_bar_showing = true;
				video_back.setVisibility(View.VISIBLE);
				scope_bottom.setVisibility(View.VISIBLE);
				Layout_bottom_Bar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.img_ear_change:
			Log.e("ear_change","ear_change click");
			// isLeftEar starts true, so the first tap mirrors the picture and shows the purple
			// icon, and the second tap restores the unmirrored picture with the green icon.
			if (!isLeftEar) {
				ipcam_video_view.set_mirror(false);
				img_ear_change.setImageResource(R.drawable.green);
				isLeftEar = true;
			} else {
				ipcam_video_view.set_mirror(true);
				img_ear_change.setImageResource(R.drawable.purple);
				isLeftEar = false;
			}
			break;

		case R.id.img_roll_over:
			// Portrait mode drops full screen and landscape mode adds it, so the status bar shows
			// only in portrait.
			if (isLandscape) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				isLandscape = false;
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				isLandscape = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Handles the sound codes and the timer tick; it returns true for every code so the
		// message counts as handled.
		switch (msg.what) {
		case 0x00:
			// 0x00 pauses the pool and stops the id; it assumes the pool was already created by a
			// snapshot.
			mSoundPool.autoPause();
			mSoundPool.stop(soundId);
			break;
		case 0x01:
			// Plays once with no loop at normal rate, at full volume on the left and half volume
			// on the right.
			mSoundPool.play(soundId, 1, 0.5f, 0, 0, 1f);
			break;
		case MSG_TYPE_COUNT_DOWN:
			// Builds mm:ss text from the seconds count. For example 75 gives minute "1" and second
			// "15", which shows as "01:15", and 5 gives minute "0" and second "05", which shows as
			// "00:05".
			mRecordSeconds++;
			String minute = "";
			String second = "";
			if (mRecordSeconds >= 60) {
				minute = mRecordSeconds / 60 + "";
				second = mRecordSeconds % 60 < 10 ? "0" + mRecordSeconds % 60 : mRecordSeconds % 60 + "";

			} else {
				minute = "0";
				second = mRecordSeconds < 10 ? "0" + mRecordSeconds : mRecordSeconds + "";

			}
			scope_record_text.setText("0" + minute + ":" + second);
			// Schedules the next tick; removeMessages in the stop paths and in onPause is the only
			// thing that ends this chain.
			mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Fades the icon from opaque to clear in 500 ms and back again, without end, so one full blink
	 * takes one second. setAnimation only attaches the animation; it starts when the view is next
	 * drawn.
	 */
	private void setFlickerAnimation(ImageView imageView) {
		final Animation animation = new AlphaAnimation(1, 0); // Change alpha from visible to
																// invisible
		animation.setDuration(500); // duration - half a second
		animation.setInterpolator(new LinearInterpolator()); // do not alter
																// animation rate
		animation.setRepeatCount(Animation.INFINITE); // Repeat animation
														// infinitely
		animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the
													// end so the button will
													// fade back in

		imageView.setAnimation(animation);
	}

	/**
	 * Puts an alpha animation from 1 to 1 in place of the flicker, which keeps the icon fully
	 * visible while it stays attached.
	 */
	private void setFlickerAnimationoff(ImageView imageView) {
		final Animation animation = new AlphaAnimation(1, 1); // Keep alpha
																// fully
																// visible
		animation.setDuration(1000); // duration - one second
		animation.setInterpolator(new LinearInterpolator()); // do not alter
																// animation rate
		animation.setRepeatCount(Animation.INFINITE); // Repeat animation
														// infinitely
		animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the
													// end
		imageView.setAnimation(animation);
	}
	
	/**
	 * Inflates the resolution popup, colors the row of the stored stream, and routes the row
	 * clicks to onClick.
	 */
	private void init_resolution_Window(){
		resolutionView = LayoutInflater.from(this).inflate(R.layout.dialog_resolution_set, null);
		layout_vga = resolutionView.findViewById(R.id.resolution_vga);
		layout_720p = resolutionView.findViewById(R.id.resolution_720p);
		layout_1080p = resolutionView.findViewById(R.id.resolution_1080p);
		text_vga = resolutionView.findViewById(R.id.text_vga);
		text_720p = resolutionView.findViewById(R.id.text_720p);
		text_1080p = resolutionView.findViewById(R.id.text_1080p);
		int stream_tmp = Storage.get_camera_stream(ScopeApplication.Scope_Cam_ID);
		Log.e("scope", "stream_tmp "+ stream_tmp);
		// Stored value 0 highlights VGA and 1 highlights 720p; any other value, negative ones
		// included, highlights 1080p.
		if (stream_tmp == 0){
			text_vga.setTextColor(getResources().getColor(R.color.red));
			text_720p.setTextColor(getResources().getColor(R.color.white));
			text_1080p.setTextColor(getResources().getColor(R.color.white));
		} else if (stream_tmp == 1){
			text_vga.setTextColor(getResources().getColor(R.color.white));
			text_720p.setTextColor(getResources().getColor(R.color.red));
			text_1080p.setTextColor(getResources().getColor(R.color.white));
		} else {
			text_vga.setTextColor(getResources().getColor(R.color.white));
			text_720p.setTextColor(getResources().getColor(R.color.white));
			text_1080p.setTextColor(getResources().getColor(R.color.red));
		}
		// The popup sizes itself to its content. Because it is focusable and touchable outside, a
		// touch outside the popup dismisses it.
		resolutionWindow = new PopupWindow(resolutionView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		resolutionWindow.setFocusable(true);
		resolutionWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		resolutionWindow.setAnimationStyle(R.anim.zoomout);  //设置加载动画
		resolutionWindow.setFocusable(true);
		resolutionWindow.setOutsideTouchable(true);
		resolutionWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// This second setAnimationStyle call replaces the one above, so the popup uses the
		// popwin_anim_style animation.
		resolutionWindow.setAnimationStyle(R.style.popwin_anim_style);
		resolutionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				resolutionWindow.dismiss();
			}
		});
		// Returning false for every action except ACTION_CANCEL leaves normal touch handling in
		// place; a cancelled gesture closes the popup.
		resolutionWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					resolutionWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		// Row clicks go to this activity's onClick, which is separate from onViewClicked.
		layout_vga.setOnClickListener(this);
		layout_720p.setOnClickListener(this);
		layout_1080p.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.resolution_1080p:
				text_vga.setTextColor(getResources().getColor(R.color.white));
				text_720p.setTextColor(getResources().getColor(R.color.white));
				text_1080p.setTextColor(getResources().getColor(R.color.red));
				m_video_stream = 2;
				// The 1080p row saves the camera list before restarting video, while the other two
				// rows restart video first and then save.
				Storage.update_camera_stream(ScopeApplication.Scope_Cam_ID, m_video_stream);
				Storage.save_cameras();
				Log.e("scope", "resolution_1080p"+Storage.get_camera_stream(ScopeApplication.Scope_Cam_ID));
				m_ipcam.stop_video();
				m_ipcam.play_video(m_video_stream);
			break;
			case R.id.resolution_720p:
				text_vga.setTextColor(getResources().getColor(R.color.white));
				text_720p.setTextColor(getResources().getColor(R.color.red));
				text_1080p.setTextColor(getResources().getColor(R.color.white));
				m_video_stream = 1;
				Storage.update_camera_stream(ScopeApplication.Scope_Cam_ID,m_video_stream);
				m_ipcam.stop_video();
				m_ipcam.play_video(m_video_stream);
				Storage.save_cameras();
				Log.e("scope", "resolution_720p"+Storage.get_camera_stream(ScopeApplication.Scope_Cam_ID));
			break;
			case R.id.resolution_vga:
				text_vga.setTextColor(getResources().getColor(R.color.red));
				text_720p.setTextColor(getResources().getColor(R.color.white));
				text_1080p.setTextColor(getResources().getColor(R.color.white));
				m_video_stream = 0;
				Storage.update_camera_stream(ScopeApplication.Scope_Cam_ID, m_video_stream);
				m_ipcam.stop_video();
				m_ipcam.play_video(m_video_stream);
				Storage.save_cameras();
				Log.e("scope", "resolution_vga"+Storage.get_camera_stream(ScopeApplication.Scope_Cam_ID));
			break;
		}
	}
	public int zoom_num;
	private int roll_degree = 0;
	private int camera_power = -1;
	private int main_power = -1;
	private boolean video_lock = false;
	private boolean isLandscape = true;
	private boolean isLeftEar = true;
	String ID = "";
	@Override
	protected void onResume() {
		super.onResume();
		isGoAlbum = false;
		Log.e("scope", "onResume---");
		// The camera object is owned by WelcomeActivity; this screen only borrows it, adding its
		// listener here and removing it in onPause.
		m_ipcam = WelcomeActivity.wel_ipcam;
		m_ipcam.add_listener(this);
		m_ipcam.set_video_view(ipcam_video_view);
		Intent intent = getIntent();
		// The power extra defaults to -1 when absent. Only 0 triggers a fresh dijia_power query,
		// and the blinking warning appears only if that query also returns 0.
		main_power = intent.getIntExtra("power",-1);
		Log.e("talvelio", "m_ipcam status is --- " + m_ipcam.status());
		if (main_power == 0){
			Log.e("dijia","main_power--1111--"+ main_power);
			main_power = m_ipcam.dijia_power();
			if (main_power == 0){
				Log.e("dijia","main_power--222--"+ main_power);
				device_power.setVisibility(View.VISIBLE);
				setFlickerAnimation(device_power);
			} else {
				device_power.setVisibility(View.INVISIBLE);
			}
		}
		Log.e("scope", "isEar ---::  "+ WelcomeActivity.isEar);
		if (WelcomeActivity.isEar){ // isEar
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ipcam_video_view.set_type(1);
			layout_ear_change.setVisibility(View.VISIBLE);
			ear_record_time_layout.setVisibility(View.VISIBLE);

			// Takes 25 dp off the screen height for the status bar. For example, 1920 px high at
			// density 3 gives 1845, and with a width of 1080 the view becomes 1660 by 972 after
			// the integer 9/10 scaling.
			outerHeight = getResources().getDisplayMetrics().heightPixels - ((int) (getResources().getDisplayMetrics().density * 25));
			outerwidth = getResources().getDisplayMetrics().widthPixels;
			ViewGroup.LayoutParams lp = ipcam_video_view.getLayoutParams();
			// The larger dimension always goes to the view's width, so the picture stays
			// landscape-shaped inside a portrait screen.
			if (outerHeight > outerwidth) {
				lp.width = outerHeight * 9 / 10;
				lp.height = outerwidth * 9 / 10;
			} else {
				lp.width = outerwidth * 9 / 10;
				lp.height = outerHeight * 9 / 10;
			}
			ipcam_video_view.setLayoutParams(lp);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Clearing before adding leaves exactly one FLAG_FULLSCREEN in place, whatever the
			// flags were before.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			layout_ear_change.setVisibility(View.GONE);
			ear_record_time_layout.setVisibility(View.GONE);
			ipcam_video_view.set_type(0);
		}
		if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED) {
			ipcam_video_view.setVisibility(View.VISIBLE);
			String[] split = m_ipcam.current_fw_version().split("\\.");
			boolean needRotate= split.length > 4 && split[1].equals("15");
			if (needRotate){
				ipcam_video_view.set_degree(270);
			}
			// voudp selects UDP transport for the same stream index; on_status_changed makes the
			// same choice after a fresh connect.
			if (m_ipcam.voudp()) {
				m_ipcam.play_video_over_udp(m_video_stream);
			} else {
				m_ipcam.play_video(m_video_stream);
			}
		}
		// Only an IDLE camera starts a connection; any status other than CONNECTED or IDLE leaves
		// the camera alone here.
		if (m_ipcam.status() == IPCam.CONN_STATUS.IDLE) {

			m_ipcam.set_user("admin");
			m_ipcam.set_pwd("");
			Log.e("talvelio", " videoview start connect");
			// Connects to a fixed address and port. The result comes back through
			// on_status_changed, which starts the video or closes the screen.
			m_ipcam.start_connect("192.168.1.1", 80, true, 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_scope_recording = false;
		// 停止计时
		mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);
		mRecordSeconds = 0;
		scope_record_text.setText("00:00");
		scope_record_text.setVisibility(View.GONE);
		m_ipcam.stop_video();

		m_ipcam.remove_listener(this);
		m_ipcam.set_video_view(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shutter sound's pool, if a snapshot built it, is freed with the screen.
		if (mSoundPool != null) {
			mSoundPool.release();
		}
	}

	@Override
	public void on_touch_event(IPCamVideoView view, IPCamVideoView_Listener.TOUCH_EVENT event) {
		switch (event) {
		case CLICK:
			if (m_bar_showing) {
				m_bar_showing = false;
				video_back.setVisibility(View.INVISIBLE);
				scope_bottom.setVisibility(View.INVISIBLE);
				Layout_bottom_Bar.setVisibility(View.INVISIBLE);
			} else {
				m_bar_showing = true;
				video_back.setVisibility(View.VISIBLE);
				scope_bottom.setVisibility(View.VISIBLE);
				Layout_bottom_Bar.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void on_alias_changed(IPCam cam) {
	}

	@Override
	public void on_camera_alarm_changed(IPCam cam) {
	}

	@Override
	public void on_camera_arm_changed(final IPCam cam) {
	}

	/**
	 * CONNECTED shows the video, registers the camera and starts the stream. Any other status
	 * closes the screen unless the current Wi-Fi SSID starts with "talvelio-".
	 */
	@Override
	public void on_status_changed(IPCam cam) {
		CONN_STATUS s = cam.status();
		Log.e("scope", "on_status_changed: "+cam.status());
		if (s == CONN_STATUS.CONNECTED) {
			// Re-arming both flags on each connect makes the next button1 and button2
			// notifications count as an initial report rather than a press.
			m_1st_button1 = true;
			m_1st_button2 = true;
			ipcam_video_view.setVisibility(View.VISIBLE);
			// Adds this camera to the manager each time CONNECTED arrives, so a reconnect repeats
			// the call.
			IPCamMgr.add_camera("", ScopeApplication.Scope_Cam_ID, "admin", "", false);
			if (cam.voudp()) {
				cam.play_video_over_udp(m_video_stream);
			} else {
				cam.play_video(m_video_stream);
			}
		} else {
			if (!Wifi.get_9_ssid().startsWith("talvelio-")) {
				finish();
				Log.e("scope", "on_status_changed:   finish()  ");
			}
		}
	}

	@Override
	public void on_statistic(IPCam cam) {

	}

	@Override
	public void on_camera_ewig_status_changed(final IPCam cam) {
		Log.e("scope", "on_camera_ewig_status_changed---:::" + cam.ewig_melodies_size());
	}

	@Override
	public void on_camera_meijing_led_changed(IPCam cam) {
	}

	@Override
	public void on_camera_juyang_led_changed(IPCam cam) {
	}

	@Override
	public void on_camera_swift_low_voltage_status_changed(final IPCam cam) {
	}

	@Override
	public void on_camera_recording_changed(final IPCam cam) {
	}

	@Override
	public void on_camera_meijing_play_changed(IPCam cam) {
	}

	@Override
	public void on_camera_motor_changed(IPCam cam) {
	}

	@Override
	public void on_camera_power_down_value_changed(IPCam cam) {
	}

	@Override
	public void on_camera_power_down_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_status_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_speed_changed(IPCam cam) {
	}

	@Override
	public void on_camera_dijia_power_changed(IPCam cam) {
		// A power value of 0 shows the blinking warning icon, and any other value hides it, which
		// matches the check in onResume.
		int power = cam.dijia_power();
		if (power == 0) {
			device_power.setVisibility(View.VISIBLE);
			setFlickerAnimation(device_power);
		} else {
			device_power.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void on_camera_dijia_mute_changed(IPCam cam) {
	}

	@Override
	public void on_camera_temperature_changed(final IPCam cam) {
	}

	@Override
	public void on_camera_wifi_changed(IPCam cam) {
	}

	@Override
	public void on_camera_tf_changed(IPCam cam) {
	}

	@Override
	public void on_camera_tf_capacity(IPCam cam) {
	}

	@Override
	public void on_camera_sessions_changed(IPCam cam) {
	}

	@Override
	public void on_camera_bell_changed(IPCam cam) {
	}

	@Override
	public void on_camera_ir_frame(IPCam cam, IR_FRAME ir_frame) {
	}

	@Override
	public void on_write_comm_result(IPCam cam, ERROR err, int msg_id) {
	}

	@Override
	public void on_comm_data(IPCam cam, byte[] data) {
	}

	@Override
	public void on_ir_video_status_changed(IPCam cam) {
	}

	@Override
	public void on_cover_changed(IPCam cam) {
	}

	@Override
	public void on_camera_video_data(IPCam cam, VIDEO_FRAME video_frame) {
	}

	@Override
	public void on_camera_video_yuv420p(IPCam cam, byte[] data, int width, int height) {
	}

	@Override
	public void on_camera_video_bgra(IPCam cam, int[] data, int width, int height) {
	}

	@Override
	public void on_speak_status_changed(IPCam cam) {
	}

	@Override
	public void on_register_comm_data_event_result(IPCam cam, ERROR err) {
	}

	@Override
	public void on_video_status_changed(IPCam cam) {
		Log.e("scope", "on_video_status_changed: "+cam.video_status());
	}

	@Override
	public void on_audio_status_changed(IPCam cam) {
	}

	@Override
	public void on_local_record_status_changed(IPCam cam) {
		// Only logs the recording state; the on-screen recording state is kept by
		// m_scope_recording alone.
		Log.e("scope", "on_local_record_status_changed  "+cam.camera_recording());
		cam.camera_recording();
	}

	@Override
	public void on_tf_record_status_changed(IPCam cam) {
	}

	@Override
	public void on_tf_record_event(IPCam cam, boolean ok, int index, boolean downloaded) {
	}

	@Override
	public void on_tf_record2_progress(IPCam cam, int size) {
	}

	@Override
	public void on_camera_working_scenes_changed(IPCam cam) {
	}

	@Override
	public void on_camera_rf_changed_changed(IPCam cam) {
	}

	@Override
	public void on_camera_can_upgrade(IPCam cam) {
	}

	@Override
	public void on_monitored_status_changed(IPCam cam, String name, int value) {
		// Dispatches on the monitored name: button1 takes a snapshot, button2 toggles recording,
		// and zoom scales the video view; any other name is ignored.
		if (name.equals("button1")) {
			// The first notification after a connect only clears the flag, so a value reported on
			// connect doesn't trigger a capture.
			if (m_1st_button1) {
				m_1st_button1 = false;
				return;
			}
			final String folder = Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID);
			final String file_name = "" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis());
			// Ear mode passes 1920×1920 and every other device 1920×1080; unlike the on-screen
			// button, this path has no RHTY03 case.
			if (WelcomeActivity.isEar) {
				if (IPCam.ERROR.NO_ERROR == m_ipcam.snapshot(1920, 1920, folder, file_name, new Snapshot_Listener() {

					@Override
					public void on_snapshot_result(String filePath) {
						if (mSoundPool == null) {
							initSoundPool();
							SystemClock.sleep(500);
							mHandler.sendEmptyMessage(0x01);
						} else {
							mHandler.sendEmptyMessage(0x01);
						}
						Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_ok));
						Tools.add_media(MainActivity.this, filePath);
					}

				})) {

				} else {
					Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_failed));
				}
			} else {
				if (IPCam.ERROR.NO_ERROR == m_ipcam.snapshot(1920, 1080, folder, file_name, new Snapshot_Listener() {

					@Override
					public void on_snapshot_result(String filePath) {
						if (mSoundPool == null) {
							initSoundPool();
							SystemClock.sleep(500);
							mHandler.sendEmptyMessage(0x01);
						} else {
							mHandler.sendEmptyMessage(0x01);
						}
						Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_ok));
						Tools.add_media(MainActivity.this, filePath);
					}

				})) {

				} else {
					Tools.showShortToast(MainActivity.this, getResources().getString(R.string.snapshot_failed));
				}
			}

		} else if (name.equals("button2")) {
			// As with button1, the first button2 notification after a connect is consumed without
			// starting a recording.
			if (m_1st_button2) {
				m_1st_button2 = false;
				return;
			}
			if (m_ipcam.status() != CONN_STATUS.CONNECTED) {
				Tools.showShortToast(MainActivity.this, getResources().getString(R.string.record_failed));
			} else {
				String folder = Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID);
				String file_name = "" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis());

				// In ear mode this path keeps scope_record_text hidden for the whole recording,
				// while the other branch shows it while recording; both use the record_hover icon.
				if (WelcomeActivity.isEar) {
					scope_record_text.setVisibility(View.GONE);
					if (!m_scope_recording) { // 开始录制
						m_scope_recording = true;
						record.setImageResource(R.drawable.record_hover);
						m_ipcam.start_local_record_with_ipcamvideoview(folder, file_name, 1920, 1920, 1048576, 25, 25);
						mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);

					} else { // 停止录制
						m_scope_recording = false;
						record.setImageResource(R.drawable.record);
						m_ipcam.stop_local_record();
						// 停止计时
						mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);
						mRecordSeconds = 0;
						scope_record_text.setText("00:00");
					}
				} else {
					scope_record_text.setVisibility(View.GONE);
					if (!m_scope_recording) { // 开始录制
						m_scope_recording = true;
						record.setImageResource(R.drawable.record_hover);
						scope_record_text.setVisibility(View.VISIBLE);
						m_ipcam.start_local_record_with_ipcamvideoview(folder, file_name, 1920, 1080, 4194304, 25, 25);
						mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000);

					} else { // 停止录制
						m_scope_recording = false;
						record.setImageResource(R.drawable.record);
						m_ipcam.stop_local_record();
						// 停止计时
						mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);
						mRecordSeconds = 0;
						scope_record_text.setText("00:00");
						scope_record_text.setVisibility(View.GONE);
					}
				}
			}

		} else if (name.equals("zoom")) {
			// A value of 0 leaves the zoom as it is, 1 resets it to 1×, and 100 sets 4×.
			if(value == 0)
				return;
			else if(value == 1){
				 ipcam_video_view.set_zoom(1);
			}else if(value == 100){
				ipcam_video_view.set_zoom(4);
			}else{
				// Any other value scales linearly: 25 gives 1.0 + 25 × 0.04 = 2.0, and 50 gives
				// 3.0.
				ipcam_video_view.set_zoom((float) (1.0+value*0.04));
			}
		}
	}

	/**
	 * Explains why storage access is needed. The type argument becomes the request code when the
	 * system permission prompt is shown.
	 */
	private void showGetPermissionDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(getResources().getString(R.string.permission_tips));
		builder.setMessage(getResources().getString(R.string.permission_of_storage));

		// The agree action sits in the dialog's negative-button slot, and the cancel action below
		// sits in the positive slot.
		builder.setNegativeButton(getResources().getString(R.string.permission_agree), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// When the system would not show a rationale, the code sends the user to this
				// app's settings page; otherwise it asks through the standard permission prompt.
				if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(intent);
				} else {
					requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, type);
				}
			}
		});
		// Cancel only closes the dialog; no permission is requested and the capture that was asked
		// for does not happen.
		builder.setPositiveButton(getResources().getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

}
