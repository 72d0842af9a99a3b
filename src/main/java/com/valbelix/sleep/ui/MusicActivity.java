/*
 * Lists music tracks and plays or stops them through MusicService, which is started and then bound
 * through the application context so playback can outlive this screen. Tapping a track toggles it
 * through the service. Each new track schedules an alarm that sends a MUSIC_STOP service intent
 * shortly before the chosen minutes run out; the minutes come from the "music_time" preference,
 * set in a dialog. playingIndex mirrors the service's current resource id, with -1 meaning nothing
 * plays. When playback starts, the timer and now-playing texts fade between each other.
 */
package com.valbelix.sleep.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.CheckableListAdapter;
import com.valbelix.sleep.MusicService;
import com.valbelix.sleep.OptionItem;
import com.valbelix.sleep.R;
import com.valbelix.sleep.entity.Music;
import com.valbelix.sleep.scheduler.AppInfoHelper;
import com.valbelix.sleep.widget.TitleView;
import com.valbelix.sleep.widget.XuebaBannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicActivity extends BaseAppActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Copied from musicService.getResourceId() after each play or stop; -1 means no track is
	 * playing.
	 */
	int playingIndex = -1;
	/**
	 * Read from the intent_from extra, default 1. A value of 1 hides the title's left icon; 2 also
	 * makes Back finish with a transition.
	 */
	int source;
	boolean serviceBound = false;
	/**
	 * Minute choices offered by the timer dialog; the stored default is 10.
	 */
	int[] timeOptions = { 5, 10, 20, 30 };

	private ListView musicList;
	private XuebaBannerView bannerView;

	MusicAdapter musicAdapter;
	
	MusicService musicService;

	TextView timerText, nowPlayingText;

	private TitleView titleView;
	
	private MusicStopReceiver stopReceiver;

	private ServiceConnection serviceConnection = new MusicServiceConnection(this);

	// Shows the dialog for choosing how many minutes the music keeps playing
	static void showMusicTimeDialog(MusicActivity activity) {
		List<OptionItem> items = new ArrayList<OptionItem>(activity.timeOptions.length);
		for (int i = 0; i < activity.timeOptions.length; i++) {
			OptionItem item = new OptionItem();
			item.title = activity.timeOptions[i] + "\u5206\u949f";
			item.value = activity.timeOptions[i];
			items.add(item);
		}
		CheckableListAdapter adapter = new CheckableListAdapter(activity, items,
				PrefsHelper.getPrefInt(activity, "music_time", 10));
		AppInfoHelper.showListDialog(activity, activity.getString(R.string.music_timer_title), adapter,
				new MusicTimeSelectHandler(activity, adapter));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		source = getIntent().getIntExtra("intent_from", 1);

		setContentView(R.layout.activity_music);
		musicList = (ListView) findViewById(R.id.list_music);
		
		bannerView = (XuebaBannerView) findViewById(R.id.banner);
		
		timerText = (TextView) findViewById(R.id.text_music_end_time);
		nowPlayingText = (TextView) findViewById(R.id.text_now_playing);
		titleView = (TitleView) findViewById(R.id.title);

		musicAdapter = new MusicAdapter(this, this);
		musicList.setAdapter(musicAdapter);
		musicList.setOnItemClickListener(this);

		Intent i = new Intent().setClass(this, MusicService.class);
		startService(i);
		getApplicationContext().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
		// Set as soon as bindService is called, so onDestroy unbinds even while musicService is
		// still null.
		serviceBound = true;
		
		if(source == 1){
			titleView.leftIcon.setVisibility(View.INVISIBLE);
		}else {
			titleView.leftIcon.setVisibility(View.VISIBLE);
		}
		
		titleView.setLeftClickListener(new MusicCloseClickListener(this));
		
		stopReceiver = new MusicStopReceiver(this);
		stopReceiver.register();

		titleView.setRightClickListener(new MusicTimerClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// If nothing plays, the service is stopped. Either way this unbinds, so a playing started
		// service keeps playing and a stopped one ends.
		if (serviceBound && musicService != null) {
			playingIndex = musicService.getResourceId();
			if (playingIndex == -1) {
				stopService(new Intent(this, MusicService.class));
			}
		}
		if (serviceBound) {
			getApplicationContext().unbindService(serviceConnection);
			serviceBound = false;
		}

		stopReceiver.unregister();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		bannerView.hideIfDismissed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// With source 2 the activity finishes with a transition, and the event still goes on
			// to the default handler.
			if(source == 2){
				AppUtils.finishWithTransition(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void gotoSleeping(View v){
		AppUtils.finishWithTransition(this);
	}
	
	public final void crossFadeTexts() {
		timerText.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(200);
		animation.setAnimationListener(new MusicHideTextAnimListener(this));
		timerText.startAnimation(animation);

		nowPlayingText.clearAnimation();
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
		animation.setAnimationListener(new MusicShowTextAnimListener(this));
		nowPlayingText.startAnimation(animation);
	}

	public final void updateTimerText() {
		// When nothing plays this only clears the text; no stop alarm is cancelled here.
		if (playingIndex == -1) {
			timerText.setText("");
		} else {
			int minutes = PrefsHelper.getPrefInt(this, "music_time", 10);
			long time = AppUtils.nowMillis();
			// Example: 10 minutes gives now + 600000 ms, saved as music_stop_time. The alarm is
			// set 25000 ms earlier, at now + 575000 ms.
			time += minutes * 60 * 1000L;
			PrefsHelper.setPrefLong(this, "music_stop_time", time);

			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.valbelix.sleep.action.MUSIC_STOP").setPackage(getPackageName());
			// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier PendingIntent for this
			// stop action, so the latest track's timer is the one kept.
			PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, time - 25000L, pi);

			timerText.setText(AppUtils.formatDate(getString(R.string.music_playing_time_text), time));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (musicService != null) {

			Music res = musicAdapter.getMusic(position);
			// The id is read from the service first, so the toggle compares against what the
			// service reports now rather than a cached value.
			playingIndex = musicService.getResourceId();
			// 播放音乐
			int oldIndex = playingIndex;
			// Tapping the track that is playing stops it. Tapping any other track plays it and
			// reschedules the stop timer.
			if (playingIndex != -1 && playingIndex == res.index) {
				musicService.stopMusic();
				playingIndex = musicService.getResourceId();
			} else {
				musicService.playMusic(res);
				playingIndex = musicService.getResourceId();
				updateTimerText();
				// 播放音乐事件统计
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", res.label);
				MobclickAgent.onEvent(this, "play_music", map);

				// Only when nothing was playing before: the timer text fades in and the
				// now-playing text fades out. Switching from one track to another leaves both
				// texts as they are.
				if (oldIndex == -1) {
					timerText.clearAnimation();
					AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
					animation.setDuration(200);
					animation.setAnimationListener(new MusicFadeInTextAnimListener(this));
					timerText.startAnimation(animation);
					nowPlayingText.clearAnimation();
					animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setDuration(200);
					animation.setAnimationListener(new MusicFadeOutTextAnimListener(this));
					nowPlayingText.startAnimation(animation);
				}
			}
			// Redraws the rows so the adapter can show the new playing state.
			musicAdapter.notifyDataSetChanged();
		}
	}
	


}
