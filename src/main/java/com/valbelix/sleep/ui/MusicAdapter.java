/*
 * Feeds the music picker list with a fixed set of twelve built-in sounds, each pairing a raw
 * resource id with a two-language label. Rows come from listview_item_music and are recycled
 * through a MusicViewHolder stored in the view tag. The check mark compares each sound's resource
 * id with the activity's playingIndex, so the shown selection follows that field whenever the list
 * is redrawn.
 */
package com.valbelix.sleep.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sleep.R;
import com.valbelix.sleep.entity.Music;

import java.util.ArrayList;
import java.util.List;

final class MusicAdapter extends BaseAdapter
{

	/**
	 * Raw list holding only Music objects; getMusic casts each element back.
	 */
	private List musicList;
	LayoutInflater inflater;
	
	public MusicAdapter(MusicActivity musicActivity, Context context) {
		activity = musicActivity;
		musicList = new ArrayList();
		
		inflater = LayoutInflater.from(context);
		
		// Tracks are added in display order, so position 0 is Cathedral and position 11 is
		// Twitter. Here index holds the raw resource id, not the list position.
		Music cathedral = new Music();
        cathedral.index = R.raw.cathedral;
        cathedral.label = "教堂 - Cathedral";
        this.musicList.add(cathedral);
        
        Music soothe = new Music();
        soothe.index = R.raw.soothe;
        soothe.label = "平静 - Soothe";
        this.musicList.add(soothe);
        
        Music bagpipes = new Music();
        bagpipes.index = R.raw.bagpipes;
        bagpipes.label = "风笛 - Bagpipes";
        this.musicList.add(bagpipes);
        
        Music lightRain = new Music();
        lightRain.index = R.raw.light_rain;
        lightRain.label = "小雨 - Light Rain";
        this.musicList.add(lightRain);
        
        Music moderateRain = new Music();
        moderateRain.index = R.raw.moderate_rain;
        moderateRain.label = "中雨 - Moderate Rain";
        this.musicList.add(moderateRain);
        
        Music heavyRain = new Music();
        heavyRain.index = R.raw.heavy_rain;
        heavyRain.label = "大雨 - Heavy Rain";
        this.musicList.add(heavyRain);
        
        Music thunderstorm = new Music();
        thunderstorm.index = R.raw.thunderstorm;
        thunderstorm.label = "雷雨 - Thunderstorm";
        this.musicList.add(thunderstorm);
        
        Music wave = new Music();
        wave.index = R.raw.wave;
        wave.label = "海浪 - Wave";
        this.musicList.add(wave);
        
        Music beach = new Music();
        beach.index = R.raw.beach;
        beach.label = "海滩 - Beach";
        this.musicList.add(beach);
        
        Music brook = new Music();
        brook.index = R.raw.brook;
        brook.label = "小溪 - Brook";
        this.musicList.add(brook);
        
        Music river = new Music();
        river.index = R.raw.river;
        river.label = "河流 - River";
        this.musicList.add(river);
        
        Music twitter = new Music();
        twitter.index = R.raw.twitter;
        twitter.label = "鸟鸣 - Twitter";
        this.musicList.add(twitter);
	}

	public final Music getMusic(int position)
	{
		return (Music)this.musicList.get(position);
	}

	public final int getCount()
	{
		return this.musicList.size();
	}

	public final Object getItem(int position)
	{
		return getMusic(position);
	}

	public final long getItemId(int position)
	{
		// Ids equal positions; the private list is filled only in the constructor, so ids stay
		// stable.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		MusicViewHolder musicViewHolder;
		// The three views are inflated and looked up only for a new row; a recycled row carries
		// its holder in the tag.
		if (convertView == null) {
			musicViewHolder = new MusicViewHolder(activity);
			convertView = inflater.inflate(R.layout.listview_item_music, null);
			musicViewHolder.checkIcon = ((ImageView)convertView.findViewById(R.id.check_icon));
			musicViewHolder.titleText = ((TextView)convertView.findViewById(R.id.title_text));
			musicViewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(musicViewHolder);
		}
		else {
			musicViewHolder = (MusicViewHolder)convertView.getTag();
		}

		// The match is by resource id: if playingIndex equals R.raw.wave, only the Wave row shows
		// the check.
		Music music = getMusic(position);
		// Both branches are needed because a recycled row may still show the old check mark.
		if (activity.playingIndex == music.index)
			musicViewHolder.checkIcon.setVisibility(View.VISIBLE);
		else {
			musicViewHolder.checkIcon.setVisibility(View.GONE);
		}
		musicViewHolder.titleText.setText(music.label);

		// Hides the divider under the last row only. With twelve tracks, position 11 hides it and
		// positions 0 to 10 show it; recycled rows need it reset either way.
		if (position == this.musicList.size() - 1)
			musicViewHolder.divider.setVisibility(View.GONE);
		else {
			musicViewHolder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	final MusicActivity activity;
}
