/*
 * Checks the screen shown after a failed night in both of its modes. The first launch runs with
 * nothing installed, and its OK button only closes the screen. A signed WeChat install is then
 * added, and the second launch sends a share through the WeChat SDK. The tests read that share
 * back from the started intent with helpers shared from SettingActivityTest.
 */
package com.valbelix.sleep.ui;

import static com.valbelix.sleep.ui.SettingActivityTest.installWeChat;
import static com.valbelix.sleep.ui.SettingActivityTest.sentToWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.valbelix.sleep.Host;
import com.valbelix.sleep.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FailedActivityTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	private FailedActivity open() {
		return (FailedActivity) Host.open(new Intent(Host.app(), FailedActivity.class));
	}

	@Test
	public void theFailedScreenClosesOnOkInGentleModeAndSharesToWeChatInRudeMode() throws Exception {
		// Host.reset leaves WeChat uninstalled, so this first launch gets the WeChat hint message
		// and icon, and its btn_quit is hidden.
		FailedActivity gentle = open();
		assertEquals(Host.app().getString(R.string.fail_message_wx), gentle.messageView.getText().toString());
		assertEquals(R.drawable.bg_fx_wechat, shadowOf(gentle.iconView.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, gentle.findViewById(R.id.btn_quit).getVisibility());
		gentle.findViewById(R.id.btn_quit2).performClick();
		assertTrue(gentle.isFinishing());

		// Installing WeChat is the only change between the two launches, so it alone switches the
		// message and swaps which button is hidden.
		installWeChat();
		FailedActivity rude = open();
		assertEquals(Host.app().getString(R.string.fail_message_miao), rude.messageView.getText().toString());
		assertEquals(View.INVISIBLE, rude.findViewById(R.id.btn_quit2).getVisibility());
		rude.findViewById(R.id.btn_quit).performClick();
		// The click makes the SDK start WeChat's entry activity, and sentToWeChat rebuilds the
		// request from that intent's extras.
		SendMessageToWX.Req sent = sentToWeChat(shadowOf(Host.app()).getNextStartedActivity());
		// A second poll returning null proves the click started exactly one activity.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		WXMediaMessage message = sent.message;
		// Either kind of share passes: a text from the wx_messages array with the wx_description
		// text, or an image that carries both image and thumbnail bytes.
		if (message.mediaObject instanceof WXTextObject) {
			assertTrue(Arrays.asList(Host.app().getResources().getStringArray(R.array.wx_messages))
					.contains(((WXTextObject) message.mediaObject).text));
			assertEquals(Host.app().getString(R.string.wx_description), message.description);
		} else {
			assertTrue(((WXImageObject) message.mediaObject).imageData.length > 0);
			assertTrue(message.thumbData.length > 0);
		}
	}
}
