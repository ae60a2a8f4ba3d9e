/*
 * Extends VideoView so it can be sized in one of three modes. ORIGINAL uses VideoView's own
 * measurement. KEEP_ASPECT_RATIO and FULL_SCREEN take the measure-spec sizes and, when their ratio
 * matches the default size, shrink the height: to a 16:9 box in the first mode, or to width + 200
 * in the second, capped at the available height. setDisplayMode and changeVideoSize set a fixed
 * surface size and request a new layout, so onMeasure runs again with the current mode.
 */
package m.client.library.addon.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.VideoView;

import m.client.android.library.core.utils.PLog;

public class CustomVideoView extends VideoView {
	/**
	 * Set to the display size by the three-argument constructor and overwritten with the
	 * measure-spec sizes on each non-ORIGINAL measure pass.
	 */
	private int mFullScreenWidth; //实际Surface宽度
	private int mFullScreenHeight; //实际Surface高度

	public enum DisplayMode {

		ORIGINAL, KEEP_ASPECT_RATIO, FULL_SCREEN

	}

	/**
	 * The default mode, so a newly created view measures with aspect-ratio logic.
	 */
	private DisplayMode displayMode=DisplayMode.KEEP_ASPECT_RATIO;

	public CustomVideoView(Context context) {

		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		mFullScreenWidth = metrics.widthPixels;
		mFullScreenHeight = metrics.heightPixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		PLog.d("View", "media player onMeasure");

		if(displayMode==DisplayMode.ORIGINAL){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
//		设置视频画面按比例缩放
		else if(displayMode==DisplayMode.KEEP_ASPECT_RATIO){
			mFullScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
			mFullScreenHeight = MeasureSpec.getSize(heightMeasureSpec);

			int width = getDefaultSize(mFullScreenWidth, widthMeasureSpec);
			int height = getDefaultSize(mFullScreenHeight, heightMeasureSpec);
			setMeasuredDimension(width, height);

			// Zero sizes skip this block, leaving the default size that was just set.
			if (mFullScreenWidth > 0 && mFullScreenHeight > 0) {
				if (mFullScreenWidth * height > width * mFullScreenHeight)
				{
					height = width * mFullScreenHeight / mFullScreenWidth;
					setMeasuredDimension(width, height);
				}
				else if (mFullScreenWidth * height < width * mFullScreenHeight)
				{
					width = height * mFullScreenWidth / mFullScreenHeight;
					setMeasuredDimension(width, height);
				}else {
					// Example: a 1080 by 1920 spec gives ceil(1080 / 1.777…) = 608, so the view is
					// measured at 1080 by 608.
					float proportion = 16/9f;
					int pWidth = mFullScreenWidth;
					int pHeight = (int) Math.ceil(mFullScreenWidth/proportion);
					if(pHeight > mFullScreenHeight){
						pHeight = mFullScreenHeight;
					}
					setMeasuredDimension(pWidth, pHeight);
				}
			}
		}
//		铺满全屏
		else if(displayMode == DisplayMode.FULL_SCREEN){
			mFullScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
			mFullScreenHeight = MeasureSpec.getSize(heightMeasureSpec);

			int width = getDefaultSize(mFullScreenWidth, widthMeasureSpec);
			int height = getDefaultSize(mFullScreenHeight, heightMeasureSpec);
			setMeasuredDimension(width, height);

			if (mFullScreenWidth > 0 && mFullScreenHeight > 0) {
				if (mFullScreenWidth * height > width * mFullScreenHeight)
				{
					height = width * mFullScreenHeight / mFullScreenWidth;
					setMeasuredDimension(width, height);
				}
				else if (mFullScreenWidth * height < width * mFullScreenHeight)
				{
					width = height * mFullScreenWidth / mFullScreenHeight;
					setMeasuredDimension(width, height);
				} else {
					int pWidth = mFullScreenWidth;
					// Example: a 1080 by 1920 spec gives 1280, which is under the cap, so the view
					// is 1080 by 1280; for 1920 by 1080, 2120 is capped to 1080.
					int pHeight = mFullScreenWidth + 200;
					if(pHeight > mFullScreenHeight){
						pHeight = mFullScreenHeight;
					}
					setMeasuredDimension(pWidth, pHeight);
				}
			}
		}
	}

	/**
	 * 改变屏幕显示模式，设置视频画面大小
	 * @param width
	 * @param height
	 */
	public void changeVideoSize(int width, int height) {
		// Fixes the surface buffer size, then triggers a new measure pass and a redraw.
		getHolder().setFixedSize(width, height);
		requestLayout();
		invalidate();
	}

	/**
	 *
	 * @param mode (1)ORIGINAL 原始大小（2）KEEP_ASPECT_RATIO 16:9 （3）FULL_SCREEN 全屏
	 */
	public void setDisplayMode(DisplayMode mode) {
		// Does nothing when the mode is unchanged; otherwise it resizes the surface to the last
		// stored size and requests a new layout so onMeasure applies the new mode.
		if(!displayMode.equals(mode)){

			displayMode = mode;
			getHolder().setFixedSize(mFullScreenWidth, mFullScreenHeight);
			requestLayout();
			invalidate();
		}

	}
}
