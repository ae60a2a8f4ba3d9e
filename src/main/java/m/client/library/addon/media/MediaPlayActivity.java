/*
 * Plays the video at the "url" parameter in a CustomVideoView with a MediaController. A
 * non-cancelable progress dialog covers the initial load and later buffering. The playback
 * position is saved with the instance state and restored: a restored nonzero position leaves the
 * video paused at that point once it is prepared. Touching the screen shows the menu layout, and a
 * delayed handler message hides it after sDefaultTimeout. The menu buttons switch between
 * full-screen and aspect-ratio display or close the activity.
 */
package m.client.library.addon.media;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.view.AbstractActivity;

public class MediaPlayActivity extends AbstractActivity {

	private CustomVideoView mCustomVideoView;
	private LinearLayout mMenuLayout;
	private ImageButton mFullScreenBtn;
	private ImageButton mOriginScreenBtn;
	private ImageButton mCancelBtn;
    private ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = (String)mParams.getParam("url");
		String mode = (String)mParams.getParam("mode");

		Resources res = this.getResources();
		setContentView(res.getIdentifier("activity_media_player", "layout", getPackageName()));

        // mediaControls is null on each new instance, so a controller is created here.
        if (mediaControls == null) {
            mediaControls = new MediaController(this);
        }

		mCustomVideoView = findViewById(res.getIdentifier("customVideoView", "id", getPackageName()));

		mCustomVideoView.setBackgroundColor(Color.BLACK);
		mMenuLayout = findViewById(res.getIdentifier("menuLayout", "id", getPackageName()));

		// Created during onCreate on the main thread, so its delayed hide messages run on the UI
		// thread and can touch the layout.
		mHandler = new MessageHandler(mMenuLayout);

        progressDialog = new ProgressDialog(MediaPlayActivity.this);
        progressDialog.setMessage("Buffering...");
        // The user cannot dismiss this dialog; onPrepared, a buffering-end event or a failure to
        // open or play the stream closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // If the URI cannot be set, the dialog is dismissed here, since no prepare or error
        // callback would follow to close it.
        try{
            mCustomVideoView.setMediaController(mediaControls);
            mCustomVideoView.setVideoURI(Uri.parse(url));
        }catch (Exception e){
            e.printStackTrace();
            progressDialog.dismiss();
        }

        mCustomVideoView.requestFocus();

        mCustomVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                mCustomVideoView.setBackgroundColor(Color.TRANSPARENT);
                // position is 0 on a fresh start, so playback begins; after a restore, the video
                // is paused at the saved point.
                mCustomVideoView.seekTo(position);
                if (position == 0) {
                    mCustomVideoView.start();
                } else {
                    mCustomVideoView.pause();
                }
                // Registered only once the player is prepared, so buffering events re-show or
                // dismiss the dialog during playback.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {

                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            progressDialog.show();
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            progressDialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        });

        mCustomVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                // Returning false leaves VideoView to continue its own default error handling
                // after the dialog is closed.
                return false;
            }
        });

		mFullScreenBtn = findViewById(res.getIdentifier("fullscreenBtn", "id", getPackageName()));
		mFullScreenBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides the status bar and switches the view's sizing; the two buttons swap so
				// only the opposite action is offered.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mCustomVideoView.setDisplayMode(CustomVideoView.DisplayMode.FULL_SCREEN);
				mFullScreenBtn.setVisibility(View.GONE);
				mOriginScreenBtn.setVisibility(View.VISIBLE);

			}
		});

		mOriginScreenBtn = findViewById(res.getIdentifier("originscreenBtn", "id", getPackageName()));
		mOriginScreenBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Restores the status bar and returns to aspect-ratio sizing.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mCustomVideoView.setDisplayMode(CustomVideoView.DisplayMode.KEEP_ASPECT_RATIO);
				mFullScreenBtn.setVisibility(View.VISIBLE);
				mOriginScreenBtn.setVisibility(View.GONE);

			}
		});

		mCancelBtn = findViewById(res.getIdentifier("cancelBtn", "id", getPackageName()));
		mCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

    private MediaController mediaControls;
    /**
     * Milliseconds into the video; changed only by onRestoreInstanceState and read by onPrepared.
     */
    private int position = 0;
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current playback time under "Position" and pauses, so playback does not
        // continue while the state is saved.
        savedInstanceState.putInt("Position", mCustomVideoView.getCurrentPosition());
        mCustomVideoView.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Stored before the asynchronous prepare normally finishes, so onPrepared reads this value
        // and seeks to it.
        position = savedInstanceState.getInt("Position");
        mCustomVideoView.seekTo(position);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The menu stays visible for 3000 ms after a touch shows it.
	 */
	private static final int sDefaultTimeout = 3000;
	private static final int MENU_FADE_OUT = 1;

    /**
     * Static so the static MessageHandler can clear it; it is shared by every instance of this
     * activity.
     */
    private static boolean mShowing =false;
	private Handler mHandler;


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only a touch while the menu is hidden shows it and schedules the hide; touches while it
		// is shown do not extend the timeout.
		if(!mShowing){

			mMenuLayout.setVisibility(View.VISIBLE);
			hiddenMenu(sDefaultTimeout);
			mShowing=true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Any pending hide is removed first, so at most one is queued; a timeout of 0 schedules
	 * nothing and leaves the menu visible.
	 */
	public void hiddenMenu(int timeout) {

		Message msg = mHandler.obtainMessage(MENU_FADE_OUT);
		if (timeout != 0) {
			mHandler.removeMessages(MENU_FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * A static nested class that holds only the layout it hides, with no reference to the activity
	 * itself.
	 */
	private static class MessageHandler extends Handler {

		private final LinearLayout mLayout;

		MessageHandler(LinearLayout layout) {
			mLayout = layout;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MENU_FADE_OUT:
					mLayout.setVisibility(View.GONE);
					mShowing=false;
					break;

				default:
					break;
			}
		}
	}

	/**
	 * These framework callbacks have empty bodies and do nothing here.
	 */
	@Override
	public void requestData(String stTrCode, String otherInfos, DataHandler dhSendData, NetReqOptions netReqOptions) {

	}

	@Override
	public void responseData(int nDataType, String stTrCode, String otherInfos, String dhRecvData, NetReqOptions netReqOpt) {

	}

	@Override
	public void handlingError(String callerServerName, String trCode, String errCode, String errMessage, NetReqOptions netReqOpt) {

	}

	@Override
	public void onRestoreActivity(Parameters params) {

	}

	@Override
	public void onApplicationWillTerminate() {
		
	}

	@Override
	public void onFinishedCaptureView() {

	}

}
