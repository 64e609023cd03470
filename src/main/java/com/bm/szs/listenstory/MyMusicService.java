/*
 * Plays audio through one static MediaPlayer and shows a media-control notification built from two
 * custom RemoteViews layouts. A bound client gets this instance through MyBinder, calls play to
 * prepare a source, continuePlay to start it, and pause or stop as needed. initMyNotification
 * downloads a cover image on a worker thread and stores it in bitmap. It then hands off to the
 * main-thread handler, which builds the collapsed and expanded views, wires their buttons to
 * broadcasts and posts notification 111. Other screens read the static player through isPlay, and
 * stop or onDestroy release it and set it to null.
 */
package com.bm.szs.listenstory;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.bm.shizishu.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyMusicService extends Service
{
	// Binder 类
	public MyBinder binder = new MyBinder();

	/**
	 * Static, so isPlay and other classes can query playback without binding. It becomes null
	 * after stop or onDestroy, and play creates a new one.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Created when the service is constructed, so posted work runs on the main looper;
	 * initMyNotification uses it to leave the download thread before building views.
	 */
	private Handler handler = new Handler();
	/**
	 * Both are set when a notification is posted; onDestroy cancels only when both are non-null.
	 */
	private NotificationManager notificationManager;
	private Notification notification;


	/**
	 * Expanded (customnotice) and collapsed (customnotice2) layouts, rebuilt on every notification
	 * update; getPentIntent attaches click handlers to whatever these currently hold.
	 */
	RemoteViews contentViews;
	RemoteViews remoteViews_small;
	/**
	 * Cover image written by initMyNotification's worker thread and read by the view builders; it
	 * may be null when decodeStream cannot decode the response.
	 */
	Bitmap bitmap;

	/**
	 * 设置PendingIntent事件
	 */
	private void getPentIntent()
	{
		// 上一首按钮点击后发送广播
		Intent intentPre = new Intent("NOTIFICATION_PREVIOUS_MUSIC");
		// Each button uses its own action string, so the broadcast PendingIntents stay distinct
		// even though all use request code 0 and no flags. This must run after the view builders,
		// since it writes into the current contentViews and remoteViews_small.
		PendingIntent pendingIntentPre = PendingIntent.getBroadcast(this, 0, intentPre, 0);
		contentViews.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_prev, pendingIntentPre);
		remoteViews_small.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_prev, pendingIntentPre);
		// 下一首按钮点击后发送广播
		Intent intentNext = new Intent("NOTIFICATION_NEXT_MUSIC");
		PendingIntent pendingIntentNext = PendingIntent.getBroadcast(this, 0, intentNext, 0);
		contentViews.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_next, pendingIntentNext);
		remoteViews_small.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_next, pendingIntentNext);
		// 播放/暂停  按钮点击后发送广播
		try
		{
			// The play button's action is fixed when the notification is built: while playing, a
			// tap sends NOTIFICATION_PAUSE_MUSIC, otherwise NOTIFICATION_START_MUSIC, so the
			// notification must be rebuilt after each state change. The catch also covers the
			// static player being null after stop.
			if (mediaPlayer.isPlaying())
			{
				Intent intentPlay = new Intent("NOTIFICATION_PAUSE_MUSIC");
				PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this, 0, intentPlay, 0);
				contentViews.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_play, pendingIntentPlay);
				remoteViews_small.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_play, pendingIntentPlay);
			} else
			{
				Intent intentPlay = new Intent("NOTIFICATION_START_MUSIC");
				PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this, 0, intentPlay, 0);
				contentViews.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_play, pendingIntentPlay);
				remoteViews_small.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_play, pendingIntentPlay);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// 关闭按钮点击后发送广播
		Intent intentDel = new Intent("NOTIFICATION_EXIT");
		PendingIntent pendingIntentDel = PendingIntent.getBroadcast(this, 0, intentDel, 0);
		contentViews.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_close, pendingIntentDel);
		remoteViews_small.setOnClickPendingIntent(com.bm.shizishu.R.id.widget_close, pendingIntentDel);
		Intent resultIntent = new Intent(this, MyStoryPlayActivity.class);
		resultIntent.putExtra("yinpin", 1);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
	}

	/**
	 * 判断是否正在播放
	 */
	public static boolean isPlay()
	{
		// Checks for null because stop and onDestroy clear the static player.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Builds and posts the notification; callers reach it on the main thread through the handler.
	 */
	private void openNitifNews(final String path, final String audionName, final boolean isCenter)
	{
		int sdkInt = Build.VERSION.SDK_INT;
		// From API 26 notifications need a channel, so the builder path is used; older versions
		// fill a Notification object directly.
		if (sdkInt >= 26)
		{
			sendCustomViewNotification(path, audionName, isCenter);
		} else
		{
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.fengmian, "音乐播放", System.currentTimeMillis());
			// FLAG_ONLY_ALERT_ONCE keeps reposts under id 111 from sounding or vibrating again.
			notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
			setContentViews(path, audionName, isCenter);
			setSmallContentViews(path, audionName, isCenter);
			notification.contentView = remoteViews_small;
			// bigContentView exists only from API 16, so older devices show just the collapsed
			// layout.
			if (sdkInt >= 16)
			{
				notification.bigContentView = contentViews;
			}
			getPentIntent();
			Intent resultIntent = null;
			resultIntent = new Intent(MyMusicService.this, MyStoryPlayActivity.class);
			resultIntent.putExtra("yinpin", 1);
			PendingIntent pendIntent = PendingIntent.getActivity(MyMusicService.this, 0, resultIntent, 0);
			notification.contentIntent = pendIntent;
			// Id 111 is shared with cancelNotifaction and onDestroy; posting again with it
			// replaces the existing notification in place.
			notificationManager.notify(111, notification);
		}
	}

	private void setContentViews(final String path, final String audionName, final boolean isCenter)
	{
		contentViews = new RemoteViews(getPackageName(), R.layout.customnotice);
		contentViews.setTextViewText(com.bm.shizishu.R.id.widget_title, audionName);
		// isCenter forces the fbofang image. Otherwise fbofang is shown while playing and fzanting
		// while paused, and an exception from isPlaying leaves the layout's default image.
		if (isCenter)
		{
			contentViews.setImageViewResource(com.bm.shizishu.R.id.widget_play, com.bm.shizishu.R.drawable.fbofang);
		} else
		{
			try
			{
				if (mediaPlayer.isPlaying())
				{
					contentViews.setImageViewResource(com.bm.shizishu.R.id.widget_play, com.bm.shizishu.R.drawable.fbofang);
				} else
				{
					contentViews.setImageViewResource(com.bm.shizishu.R.id.widget_play, com.bm.shizishu.R.drawable.fzanting);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		contentViews.setImageViewBitmap(com.bm.shizishu.R.id.widget_album, bitmap);
	}

	/**
	 * Applies the same title, play image and cover to the collapsed layout, so both builders run
	 * together before getPentIntent.
	 */
	private void setSmallContentViews(final String path, final String audionName, final boolean isCenter)
	{
		remoteViews_small = new RemoteViews(getPackageName(), R.layout.customnotice2);
		remoteViews_small.setTextViewText(com.bm.shizishu.R.id.widget_title, audionName);
		if (isCenter)
		{
			remoteViews_small.setImageViewResource(com.bm.shizishu.R.id.widget_play, com.bm.shizishu.R.drawable.fbofang);
		} else
		{
			try
			{
				if (mediaPlayer.isPlaying())
				{
					remoteViews_small.setImageViewResource(com.bm.shizishu.R.id.widget_play, com.bm.shizishu.R.drawable.fbofang);
				} else
				{
					remoteViews_small.setImageViewResource(com.bm.shizishu.R.id.widget_play, com.bm.shizishu.R.drawable.fzanting);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		remoteViews_small.setImageViewBitmap(R.id.widget_album, bitmap);
	}

	public class MyBinder extends Binder
	{ // 使之与 Activity 绑定

		public MyMusicService getMusicService()
		{
			return MyMusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mediaPlayer != null)
		{
			// Releases the shared player, so other screens see isPlay return false once the
			// service is gone.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (notification != null && notificationManager != null)
		{
			notificationManager.cancel(111);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);

	}

	public void play(String path)
	{
		try
		{
			if (mediaPlayer == null)
			{
				mediaPlayer = new MediaPlayer();
			}
			// reset returns the player to idle so a new source can be set whatever state it was
			// in. prepare is synchronous and blocks the caller until the source is ready. Only
			// IOException is caught, and playback does not start here; continuePlay does that.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();// 准备
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void continuePlay()
	{
		if (mediaPlayer != null)
		{
			// Also resumes after pause; does nothing while the player is null, until play creates
			// a new one.
			mediaPlayer.start();// 播放
		}
	}

	public void pause()
	{
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
	}

	/**
	 * Releases the player and clears the static field; play() creates a new one.
	 */
	public void stop()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void cancelNotifaction()
	{
		// Removes notification 111 but leaves the player running.
		if (notificationManager != null)
		{
			notificationManager.cancel(111);
		}
	}

	public void initMyNotification(final String path, final String audionName, final boolean isCenter)
	{
		// The download runs off the main thread, where Android forbids network access; path is
		// used here as the cover image URL.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpURLConnection conn = null;
				try
				{
					URL url = new URL(path);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// Only an HTTP 200 leads to a notification; any other status or an exception
					// skips it, and any earlier notification stays as it was.
					if (200 == conn.getResponseCode())
					{
						InputStream is = conn.getInputStream();//通过输入流获取图片资源
						try
						{
							bitmap = BitmapFactory.decodeStream(is);//通过BitmapFactory创建Bitmap对象
						} finally
						{
							is.close();
						}
						// bitmap is assigned before this post, so the view builders on the main
						// thread see the new cover.
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								openNitifNews(path, audionName, isCenter);
							}
						});
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					if (conn != null)
					{
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	@SuppressLint("WrongConstant")
	public void sendCustomViewNotification(String path, String audionName, boolean isCenter)
	{
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		int sdkInt = Build.VERSION.SDK_INT;
		String CHANNEL_ID = "music";
		if (sdkInt >= 26)
		{
			// Channel "music" at low importance; creating it again on later calls with the same id
			// does not add a second channel.
			NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID, "Channel1", NotificationManager.IMPORTANCE_LOW);
			//通知灯颜色
			mNotificationChannel.enableLights(true);
			mNotificationChannel.setLightColor(Color.GREEN);
			mNotificationChannel.setShowBadge(true);
			notificationManager.createNotificationChannel(mNotificationChannel);
		}
		// 点击通知后打开的Activity
		Intent resultIntent = new Intent(MyMusicService.this, MyStoryPlayActivity.class);
		resultIntent.putExtra("yinpin", 1);
		PendingIntent pendIntent = PendingIntent.getActivity(MyMusicService.this, 0, resultIntent, 0);
		setContentViews(path, audionName, isCenter);
		setSmallContentViews(path, audionName, isCenter);
		// Views must exist before getPentIntent attaches their click intents.
		getPentIntent();
		// Below API 26 this method builds views but posts nothing; openNitifNews calls it only
		// from API 26 on.
		if (sdkInt >= 26)
		{
			// setOngoing keeps the notification from being swiped away, and setOnlyAlertOnce stops
			// updates under id 111 from alerting again.
			Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)  //创建通知栏Builder
					.setSmallIcon(R.drawable.icon)
					.setContentTitle("Custom notification")
					.setContentText("Demo for custom notification !")
					.setOngoing(true)
					.setShowWhen(true)
					.setContentIntent(pendIntent)
					.setCustomContentView(remoteViews_small)       //  设置缩小后的  remoteViews_small
					.setCustomBigContentView(contentViews)    //  设置扩展后的 contentViews
					.setOnlyAlertOnce(true);
			notification = builder.build();
			notificationManager.notify(111, notification);
		}
	}
}
