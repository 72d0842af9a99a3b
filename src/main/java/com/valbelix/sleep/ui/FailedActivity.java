/*
 * Screen with a clock, an icon and a message, where onBtnFriend shares to WeChat Moments and
 * onBtnOk finishes. onCreate wires the views and registers FailedUnlockReceiver and
 * FailedTimeReceiver, which onDestroy unregisters; onResume picks the icon, message and visible
 * button from the current mode. onBtnFriend posts, at random, either a bundled image or a line
 * from wx_messages to the WeChat timeline, and Back finishes like onBtnOk.
 */
package com.valbelix.sleep.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sleep.R;
import com.valbelix.sleep.config.AppConfig;
import com.valbelix.sleep.entity.Mode;
import com.valbelix.sleep.entity.ModeHelper;
import com.valbelix.sleep.widget.DigitalClock;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

public class FailedActivity extends BaseActivity {
	DigitalClock clockView;
	public TextView messageView;
	public ImageView iconView;
	private Button primaryButton;
	private Button secondaryButton;

	private FailedUnlockReceiver unlockReceiver;
	private FailedTimeReceiver timeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failed);
		messageView = (TextView) findViewById(R.id.txt_message);
		iconView = (ImageView) findViewById(R.id.img_fail);
		clockView = (DigitalClock) findViewById(R.id.clock);
		// Seeded with the current time when the screen opens.
		clockView.setTime(System.currentTimeMillis());

		unlockReceiver = new FailedUnlockReceiver(this);
		unlockReceiver.register();

		primaryButton = (Button) findViewById(R.id.btn_quit);
		secondaryButton = (Button) findViewById(R.id.btn_quit2);

		timeReceiver = new FailedTimeReceiver(this);
		timeReceiver.register();
	}

	/**
	 * Asset paths opened through AssetManager; the image branch picks one uniformly.
	 */
	public static final String[] IMAGES = { "img/fx_chugui.png",
			"img/fx_dafeiji.png", "img/fx_gaoji.png",
			"img/fx_gunchuangdan.png", "img/fx_kanav.png",
			"img/fx_koujiao.png", "img/fx_lualu.png", "img/fx_xiangnvshen.png",
			"img/fx_yuepao.png", };

	public void onBtnFriend(View v) {
		MobclickAgent.onEvent(this, "btn_weixin");
		// random is 0..99, so values 85-99, 15 of 100 or about 15% of taps, send an image; the
		// rest send text.
		int random = (int) (Math.random() * 100);
		if (random >= 85) {
			// The API object is created and the app id registered on every tap, before the request
			// is sent.
			IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			InputStream is = null;
			try {
				// Math.random() is below 1, so the index is 0..length-1; with 9 images, 0..8.
				int idx = (int) (Math.random() * (IMAGES.length));
				is = getResources().getAssets().open(IMAGES[idx]);
				Bitmap bmp = BitmapFactory.decodeStream(is, null, null);
				WXImageObject imgObj = new WXImageObject(bmp);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				// The full bitmap is recycled once WXImageObject has been built from it; only the
				// thumbnail stays attached to msg.
				bmp.recycle();
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Prefix "img" plus the time tags the request; the text branch uses the time
				// alone.
				req.transaction = "img" + System.currentTimeMillis();
				req.message = msg;
				// WXSceneTimeline posts to Moments rather than to a chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				wxApi.sendReq(req);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// The message array is loaded once and cached in AppConfig.wxMessages for later taps.
			if (AppConfig.wxMessages == null) {
				AppConfig.wxMessages = getResources().getStringArray(
						R.array.wx_messages);
			}
			String[] wxMessages = AppConfig.wxMessages;
			IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");

			WXTextObject textObj = new WXTextObject();
			textObj.text = wxMessages[(int) (Math.random() * wxMessages.length)];

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = getString(R.string.wx_description);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}

	public void onBtnOk(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mode.RUDE shows the primary button and the coke image; any other mode, including the
		// GENTLE that ModeHelper forces without WeChat, shows the secondary one.
		if (ModeHelper.getMode(this) == Mode.RUDE) {
			iconView.setImageResource(R.drawable.bg_fx_coke);
			messageView.setText(R.string.fail_message_miao);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.INVISIBLE);
		} else {
			iconView.setImageResource(R.drawable.bg_fx_wechat);
			messageView.setText(R.string.fail_message_wx);
			primaryButton.setVisibility(View.INVISIBLE);
			secondaryButton.setVisibility(View.VISIBLE);
		}
		secondaryButton.setTextColor(AppConfig.textColor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unlockReceiver != null)
			unlockReceiver.unregister();
		if (timeReceiver != null) {
			timeReceiver.unregister();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean ret = false;
		// Back finishes and consumes the key; other keys keep default handling.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, e);
		}
		return ret;
	}
}
