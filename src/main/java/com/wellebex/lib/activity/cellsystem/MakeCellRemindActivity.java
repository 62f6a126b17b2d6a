/*
 * Sets up a queue-number reminder: a number wheel offers 1 to 100, and two options choose
 * vibration or sound. Tapping an option marks it with the chosen icon and the other with the
 * unchosen one. It then either vibrates once or posts a runnable that plays the default ringtone
 * on the main thread. Stopping the screen cancels vibration, and destroying it releases the media
 * player.
 */
package com.wellebex.lib.activity.cellsystem;

import android.app.Service;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;

import java.io.IOException;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONObject;

/**
 * 
* @ClassName: MakeCellRemindActivity 
* @Description: 叫号提醒设置
*
 */
public class MakeCellRemindActivity extends BaseActivity2 implements View.OnClickListener{

	private WheelView counts;
	
	private Vibrator vibrator ;
	
	/**
	 * Vibration pattern in milliseconds, alternating wait and vibrate: wait 100, buzz 400, wait
	 * 100, buzz 400, for one second in all.
	 */
	private long[] pattern = { 100, 400, 100, 400 };

	private TextView vibrationTextView;

	private TextView listenTextView;

	private Drawable chosenIcon;

	private Drawable unchosenIcon;

	/**
	 * Reused while it is still playing, replaced in listenRunnable once playback ends, and
	 * released in onDestroy.
	 */
	private MediaPlayer mp;

	@Override
	protected void fillData(JSONObject data) {

	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_makecellremind);
		
		counts = (WheelView) findViewById(R.id.counts);
        // Shows the values 1 through 100, with four rows visible at once.
        counts.setViewAdapter(new NumericWheelAdapter(this, 1, 100));
        counts.setVisibleItems(4);
		
		counts.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });

		counts.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }
            public void onScrollingFinished(WheelView wheel) {
            	// Only prints the wheel's current position when scrolling stops. The value is not
            	// stored.
            	int count = wheel.getCurrentItem();
            	System.out.println(count);
            }
        });
		
		vibrationTextView = (TextView) findViewById(R.id.vibration);
		listenTextView = (TextView) findViewById(R.id.listen);
		
		// Obtained once here, then used by onClick and onStop.
		vibrator =(Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		
		vibrationTextView.setOnClickListener(this);
		listenTextView.setOnClickListener(this);
		
		// Bounds must be set because setCompoundDrawables draws with each drawable's own bounds.
		chosenIcon = getResources().getDrawable(R.drawable.icon_choosed_clock);
		chosenIcon.setBounds(0, 0, chosenIcon.getMinimumWidth(),chosenIcon.getMinimumHeight());
		unchosenIcon = getResources().getDrawable(R.drawable.icon_nochoosed_clock);
		unchosenIcon.setBounds(0, 0, unchosenIcon.getMinimumWidth(),unchosenIcon.getMinimumHeight());
		
		
	}

	
	/**
	 * Created with the activity on the main thread, so its posts run on the main thread's looper.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.vibration){
			// Choosing vibration swaps the icons and plays the pattern once (repeat index -1). It
			// also drops a queued ringtone runnable that has not started yet; a ringtone already
			// playing is not stopped.
			vibrationTextView.setCompoundDrawables(null, null, chosenIcon, null);
			listenTextView.setCompoundDrawables(null, null, unchosenIcon, null);
			
			//设置硬件震动
			vibrator.vibrate(pattern, -1);
			
			handler.removeCallbacks(listenRunnable);
			
		}
		
		if(v.getId() == R.id.listen){
			// Choosing sound swaps the icons the other way and queues listenRunnable on the main
			// thread.
			vibrationTextView.setCompoundDrawables(null, null, unchosenIcon, null);
			listenTextView.setCompoundDrawables(null, null, chosenIcon, null);
			
			//设置音频播放
			handler.post(listenRunnable);
		}
	}
	
	
	private Runnable listenRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				// The lock is the runnable object itself.
				synchronized (this) {
					// A new player is created only when none exists or the last one has finished,
					// so repeated taps do not overlap playback. The finished one is released.
					if (mp == null || !mp.isPlaying()){
						if (mp != null) {
							mp.release();
						}
						mp = new MediaPlayer();
						mp.setDataSource(MakeCellRemindActivity.this,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
						mp.prepare();
						mp.start();
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	@Override
	public void onStop(){
		super.onStop();
		// Vibration is cancelled whenever the screen stops, so a pattern does not outlast it.
		if(vibrator != null){
			vibrator.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ringtone player is released when the screen goes.
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

}
