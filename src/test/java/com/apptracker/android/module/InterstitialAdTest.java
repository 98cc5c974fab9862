/*
 * Checks InterstitialAd.fromJson. It covers a full response with a video part, the defaults when
 * optional fields and the video part are absent, a media id derived from the media URL, and a null
 * result for null input or a missing required field.
 */
package com.apptracker.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apptracker.android.util.ConfigKeys;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

	/**
	 * Holds the five fields that the last test shows to be required, plus html. The other tests
	 * add to it.
	 */
	static JSONObject response() throws Exception {
		return new JSONObject()
				.put("html", "<p>ad</p>")
				.put("positionX", 10)
				.put("positionY", 20)
				.put("fullScreen", 1)
				.put("closeTrackingUrls", new JSONArray().put("http://t/close"))
				.put("clickTrackingUrls", new JSONArray().put("http://t/click"));
	}

	@Test
	public void readsAFullResponseWithAVideoPart() throws Exception {
		JSONObject json = response()
				.put("expiry", 60)
				.put("displayOnComplete", 1)
				.put("maskAlpha", "0.8")
				.put("resourceUrl", "http://t/page")
				.put("clickOpenNative", 1)
				.put("closeDelay", 3)
				.put("closePosition", 2)
				.put("closeSize", 40)
				.put("impressionUrls", new JSONArray().put("http://t/imp"))
				.put("video", new JSONObject()
						.put("mediaUrl", "http://t/media.mp4")
						.put("mediaId", "m1")
						.put("cache", 1)
						.put("autoPlay", 0)
						.put("mediaProgress50Urls", new JSONArray().put("http://t/p50")));

		InterstitialAd ad = InterstitialAd.fromJson(json);

		assertEquals("<p>ad</p>", ad.getHtml());
		assertEquals(10, ad.getPositionX());
		assertEquals(20, ad.getPositionY());
		// Flags arrive as 1 or 0 and are read as booleans.
		assertTrue(ad.getFullScreen());
		assertEquals(60, ad.getExpiry());
		assertTrue(ad.getDisplayOnComplete());
		// maskAlpha is given as the string "0.8" and still comes back as the float 0.8.
		assertEquals(0.8f, ad.getMaskAlpha(), 0f);
		assertEquals("http://t/page", ad.getResourceUrl());
		assertTrue(ad.getClickOpenNative());
		assertEquals(3, ad.getCloseDelay());
		assertEquals(2, ad.getClosePosition());
		assertEquals(40, ad.getCloseSize());
		assertEquals(Arrays.asList("http://t/close"), ad.getCloseTrackingUrls());
		assertEquals(Arrays.asList("http://t/click"), ad.getClickTrackingUrls());
		assertEquals(Arrays.asList("http://t/imp"), ad.getImpressionUrls());
		assertTrue(ad.getHasMedia());
		assertEquals("m1", ad.getMediaId());
		assertEquals(1, ad.getVideoCache());
		assertFalse(ad.getAutoPlay());
		// keepAspectRatio is not in the response, so true here is its default.
		assertTrue(ad.getKeepAspectRatio());
		assertEquals(Arrays.asList("http://t/p50"), ad.getProgress50Urls());
		assertTrue(ad.getProgress25Urls().isEmpty());
		// The session id is the per-run name from ConfigKeys, not a field of the response.
		assertEquals(ConfigKeys.getName(), ad.getSessionId());
		assertTrue(ad.toString().contains("<p>ad</p>"));
		// toString shows URL lists as bracketed values.
		assertTrue(ad.toString().contains("[http://t/p50]"));
	}

	@Test
	public void setsDefaultsWithoutAVideoPart() throws Exception {
		InterstitialAd ad = InterstitialAd.fromJson(response());

		assertFalse(ad.getHasMedia());
		assertNull(ad.getMediaId());
		// Without a video part these values fall back to fixed defaults.
		assertEquals(2, ad.getVideoCache());
		assertTrue(ad.getAutoPlay());
		assertTrue(ad.getKeepAspectRatio());
		assertEquals(100, ad.getRewardNotifierPercent());
		assertEquals(259200, ad.getExpiry());
		assertEquals(0.5f, ad.getMaskAlpha(), 0f);
		assertFalse(ad.getDisplayOnComplete());
		assertNull(ad.getResourceUrl());
		assertEquals(30, ad.getCloseSize());
		assertEquals(2592000, ad.getAppDetectedTime());
		// A missing impressionUrls stays null, while the start URLs default to an empty list.
		assertNull(ad.getImpressionUrls());
		assertTrue(ad.getStartUrls().isEmpty());
		assertTrue(ad.toString().contains("[http://t/close][http://t/click]"));
	}

	@Test
	public void takesTheMediaIdFromTheMd5OfTheMediaUrl() throws Exception {
		InterstitialAd ad = InterstitialAd.fromJson(response()
				.put("video", new JSONObject().put("mediaUrl", "abc")));

		// No mediaId is given, so the id is the MD5 hex of the media URL: "abc" gives
		// 900150983cd24fb0d6963f7d28e17f72.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ad.getMediaId());

		// A video part without a mediaUrl gives no media and no id, even with cache set.
		ad = InterstitialAd.fromJson(response().put("video", new JSONObject().put("cache", 1)));
		assertFalse(ad.getHasMedia());
		assertNull(ad.getMediaId());
	}

	@Test
	public void givesNullForNullOrAMissingRequiredField() throws Exception {
		assertNull(InterstitialAd.fromJson(null));
		for (String field : new String[] { "positionX", "positionY", "fullScreen", "closeTrackingUrls",
				"clickTrackingUrls" }) {
			JSONObject json = response();
			json.remove(field);
			// The field name is the assertion message, so a failure names the field whose removal
			// did not give null.
			assertNull(field, InterstitialAd.fromJson(json));
		}
	}
}
