package com.valbelix.sleep.ui;

import static com.valbelix.sleep.DetectServiceTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.e;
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
	public void theFailedScreenClosesOnOkInGentleModeAndSharesToWeChatInRudeMode() {
		FailedActivity gentle = open();
		assertEquals(Host.app().getString(R.string.fail_message_wx), gentle.messageView.getText().toString());
		assertEquals(R.drawable.bg_fx_wechat, shadowOf(gentle.iconView.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, gentle.findViewById(R.id.btn_quit).getVisibility());
		gentle.findViewById(R.id.btn_quit2).performClick();
		assertTrue(gentle.isFinishing());

		install("com.tencent.mm");
		FailedActivity rude = open();
		assertEquals(Host.app().getString(R.string.fail_message_miao), rude.messageView.getText().toString());
		assertEquals(View.INVISIBLE, rude.findViewById(R.id.btn_quit2).getVisibility());
		rude.findViewById(R.id.btn_quit).performClick();
		assertEquals(1, e.sentRequests.size());
		WXMediaMessage message = e.sentRequests.get(0).b;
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
