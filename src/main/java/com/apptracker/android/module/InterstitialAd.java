/*
 * Holds the settings of one interstitial ad, including an optional video part, and builds them
 * from a JSON object in fromJson. fromJson reads top-level keys and a nested "video" object into
 * local variables, filling defaults for optional keys. It then copies them into a new instance
 * through its setters, turning each JSON array of URLs into a string list with parseStringArray. A
 * missing required key, or any other JSONException inside the main parse, makes fromJson log an
 * error and return null instead of a partly filled ad. The instance is Serializable, but
 * htmlResourcePairs is transient and so is not written by Java serialization.
 */
package com.apptracker.android.module;

import com.apptracker.android.c.PayloadDecoder;
import com.apptracker.android.d.TokenDecoder;
import com.apptracker.android.util.ConfigKeys;
import com.apptracker.android.util.Crypto;
import com.apptracker.android.util.Logger;
import com.apptracker.android.util.Triple;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAd implements Serializable{
	private boolean  fullScreen;
	private String clickUrl;
	private String backgroundHtml;
	private String startingHtml;
	private String endingHtml;
	private String overlayHtml;
	private ArrayList<String> startUrls;
	private ArrayList<String> endUrls;
	private ArrayList<String> skipUrls;
	private ArrayList<String> replayUrls;
	private ArrayList<String> muteUrls;
	private ArrayList<String> unmuteUrls;
	private ArrayList<String> pauseUrls;
	private ArrayList<String> resumeUrls;
	private ArrayList<String> fullscreenUrls;
	private ArrayList<String> exitFullscreenUrls;
	private ArrayList<String> progress25Urls;
	private ArrayList<String> progress50Urls;
	private ArrayList<String> progress75Urls;
	private int positionX;
	private int positionY;
	private ArrayList<String> closeTrackingUrls;
	private ArrayList<String> clickTrackingUrls;
    private int rewardDelay;
	private int autoCloseDelay;
	private long lastModified;
	/**
	 * Starts at 259200, the same product 3*24*60*60 that fromJson falls back to when the "expiry"
	 * key is missing or cannot be read as a long.
	 */
	private long expiry = 259200L;
	private String html;
	/**
	 * fromJson stores 2 here when there is no "video" object or it has no "cache" key.
	 */
	private int videoCache;
	private boolean hasMedia;
	/**
	 * fromJson stores 0 here when "allowSkip" is absent or there is no "video" object.
	 */
	private int allowSkip;
	private boolean keepAspectRatio;
	private float maskAlpha;
	private boolean autoPlay;
	private int orientation;
	private String mediaUrl;
	/**
	 * fromJson defaults this to 100 when "rewardNotifierPercent" is absent or there is no "video"
	 * object.
	 */
	private int rewardNotifierPercent;
	private String mediaId;
	private long mediaExpiry;
	/**
	 * fromJson sets this true only when the "displayOnComplete" key holds exactly 1.
	 */
	private boolean displayOnComplete = false;
	private String marketplaceAppId;
	private boolean appDetectedOpen;
	private int appDetectedTime;
	private String appDetectedTrackingUrl;
	/**
	 * Being transient, this field is skipped by Java serialization, so a deserialized ad has it
	 * null; each Triple holds a URL and two strings taken from one "htmlResourceUrls" entry.
	 */
	private transient List<Triple<URL, String, String>> htmlResourcePairs;
	private ArrayList<String> acceptInvitationUrls;
	private String invitationHtml;
	private int allowRewardNotifier;
	private int closeDelay;
	private int closePosition;
	private int closeSize;
	private String resourceUrl;
	private boolean clickOpenNative = false;
	/**
	 * Unlike the other URL lists, fromJson leaves this null when the "impressionUrls" key is
	 * absent, so callers must check for null before iterating.
	 */
	private List<String> impressionUrls;
	/**
	 * Not read from the JSON; fromJson fills it from ConfigKeys.getName() when the ad is built.
	 */
	private String sessionId;
	
	/**
	 * fromJson sets this to mediaUrl != null, but setMediaUrl does not update it, so later changes
	 * to mediaUrl leave this flag as it was.
	 */
	public boolean getHasMedia() {
		return hasMedia;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	
	public int getAutoCloseDelay() {
		return autoCloseDelay;
	}

	public void setAutoCloseDelay(int autoCloseDelay) {
		this.autoCloseDelay = autoCloseDelay;
	}

	public int getAllowSkip() {
		return allowSkip;
	}

	public void setAllowSkip(int allowSkip) {
		this.allowSkip = allowSkip;
	}

	public int getRewardDelay() {
		return rewardDelay;
	}

	public  String getStartingHtml() {
		return startingHtml;
	}

	public  void setStartingHtml(String startingHtml) {
		this.startingHtml = startingHtml;
	}

	public  String getOverlayHtml() {
		return overlayHtml;
	}

	public void setOverlayHtml(String overlayHtml) {
		this.overlayHtml = overlayHtml;
	}

	public  String getEndingHtml() {
		return endingHtml;
	}

	public void setEndingHtml(String endingHtml) {
		this.endingHtml = endingHtml;
	}

	public  int getVideoCache() {
		return videoCache;
	}

	public void setVideoCache(int videoCache) {
		this.videoCache = videoCache;
	}

	public void setRewardDelay(int rewardDelay) {
		this.rewardDelay = rewardDelay;
	}

	/**
	 * The URL list getters return the stored list itself, not a copy, so a caller that changes it
	 * changes this ad. After fromJson each of these lists is non-null, and it is empty when its
	 * key was absent.
	 */
	public  ArrayList<String> getUnmuteUrls() {
		return unmuteUrls;
	}

	public void setStartUrls(ArrayList<String> startUrls) {
		this.startUrls = startUrls;
	}

	public void setFullscreenUrls(ArrayList<String> fullscreenUrls) {
		this.fullscreenUrls = fullscreenUrls;
	}

	public void setMuteUrls(ArrayList<String> muteUrls) {
		this.muteUrls = muteUrls;
	}

	public ArrayList<String> getMuteUrls() {
		return muteUrls;
	}

	public void setPauseUrls(ArrayList<String> pauseUrls) {
		this.pauseUrls = pauseUrls;
	}

	public  ArrayList<String> getPauseUrls() {
		return pauseUrls;
	}

	public void setResumeUrls(ArrayList<String> resumeUrls) {
		this.resumeUrls = resumeUrls;
	}

	public void setEndUrls(ArrayList<String> endUrls) {
		this.endUrls = endUrls;
	}

	public  void setSkipUrls(ArrayList<String> skipUrls) {
		this.skipUrls = skipUrls;
	}

	public  void setReplayUrls(ArrayList<String> replayUrls) {
		this.replayUrls = replayUrls;
	}

	public  void setUnmuteUrls(ArrayList<String> unmuteUrls) {
		this.unmuteUrls = unmuteUrls;
	}

	public ArrayList<String> getResumeUrls() {
		return resumeUrls;
	}

	public ArrayList<String> getFullscreenUrls() {
		return fullscreenUrls;
	}
	
	public  void setExitFullscreenUrls(ArrayList<String> exitFullscreenUrls) {
		this.exitFullscreenUrls = exitFullscreenUrls;
	}

	public  void setProgress75Urls(ArrayList<String> progress75Urls) {
		this.progress75Urls = progress75Urls;
	}

	public  ArrayList<String> getReplayUrls() {
		return replayUrls;
	}

	public  ArrayList<String> getProgress75Urls() {
		return progress75Urls;
	}

	public  ArrayList<String> getExitFullscreenUrls() {
		return exitFullscreenUrls;
	}


	public  ArrayList<String> getEndUrls() {
		return endUrls;
	}

	public ArrayList<String> getSkipUrls() {
		return skipUrls;
	}

	public ArrayList<String> getCloseTrackingUrls() {
		return closeTrackingUrls;
	}
	public void setCloseTrackingUrls(ArrayList<String> closeTrackingUrls) {
		this.closeTrackingUrls = closeTrackingUrls;
	}
	public ArrayList<String> getClickTrackingUrls() {
		return clickTrackingUrls;
	}
	public void setClickTrackingUrls(ArrayList<String> clickTrackingUrls) {
		this.clickTrackingUrls = clickTrackingUrls;
	}
	public long getExpiry() {
		return expiry;
	}
	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}
	
	public  String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public boolean getFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public int getPositionX() {
		return positionX;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	public ArrayList<String> getStartUrls() {
		return startUrls;
	}

	public boolean getAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public boolean getKeepAspectRatio() {
		return keepAspectRatio;
	}

	public void setKeepAspectRatio(boolean keepAspectRatio) {
		this.keepAspectRatio = keepAspectRatio;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public float getMaskAlpha() {
		return maskAlpha;
	}

	public void setMaskAlpha(float maskAlpha) {
		this.maskAlpha = maskAlpha;
	}

	public String getBackgroundHtml() {
		return backgroundHtml;
	}

	public void setBackgroundHtml(String backgroundHtml) {
		this.backgroundHtml = backgroundHtml;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setHasMedia(boolean hasMedia) {
		this.hasMedia = hasMedia;
	}

	public boolean getDisplayOnComplete() {
		return displayOnComplete;
	}

	public void setDisplayOnComplete(boolean displayOnComplete) {
		this.displayOnComplete = displayOnComplete;
	}

	public ArrayList<String> getProgress50Urls() {
		return progress50Urls;
	}

	public void setProgress50Urls(ArrayList<String> progress50Urls) {
		this.progress50Urls = progress50Urls;
	}

	public int getRewardNotifierPercent() {
		return rewardNotifierPercent;
	}

	public void setRewardNotifierPercent(int rewardNotifierPercent) {
		this.rewardNotifierPercent = rewardNotifierPercent;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public long getMediaExpiry() {
		return mediaExpiry;
	}

	public void setMediaExpiry(long mediaExpiry) {
		this.mediaExpiry = mediaExpiry;
	}

	public ArrayList<String> getProgress25Urls() {
		return progress25Urls;
	}

	public void setProgress25Urls(ArrayList<String> progress25Urls) {
		this.progress25Urls = progress25Urls;
	}

	public String getMarketplaceAppId() {
		return marketplaceAppId;
	}

	public void setMarketplaceAppId(String marketplaceAppId) {
		this.marketplaceAppId = marketplaceAppId;
	}

	public boolean getAppDetectedOpen() {
		return appDetectedOpen;
	}

	public void setAppDetectedOpen(boolean appDetectedOpen) {
		this.appDetectedOpen = appDetectedOpen;
	}

	public int getAppDetectedTime() {
		return appDetectedTime;
	}

	public void setAppDetectedTime(int appDetectedTime) {
		this.appDetectedTime = appDetectedTime;
	}

	public String getAppDetectedTrackingUrl() {
		return appDetectedTrackingUrl;
	}

	public void setAppDetectedTrackingUrl(String appDetectedTrackingUrl) {
		this.appDetectedTrackingUrl = appDetectedTrackingUrl;
	}

	/**
	 * Null when "htmlResourceUrls" was absent or after deserialization; an empty list when the key
	 * was present but no entry produced a Triple.
	 */
	public List<Triple<URL, String, String>> getHtmlResourcePairs() {
		return htmlResourcePairs;
	}

	public void setHtmlResourcePairs(List<Triple<URL, String, String>> htmlResourcePairs) {
		this.htmlResourcePairs = htmlResourcePairs;
	}

	public ArrayList<String> getAcceptInvitationUrls() {
		return acceptInvitationUrls;
	}

	public void setAcceptInvitationUrls(ArrayList<String> acceptInvitationUrls) {
		this.acceptInvitationUrls = acceptInvitationUrls;
	}

	public String getInvitationHtml() {
		return invitationHtml;
	}

	public void setInvitationHtml(String invitationHtml) {
		this.invitationHtml = invitationHtml;
	}

	public int getAllowRewardNotifier() {
		return allowRewardNotifier;
	}

	public void setAllowRewardNotifier(int allowRewardNotifier) {
		this.allowRewardNotifier = allowRewardNotifier;
	}
	
	public int getCloseDelay() {
		return closeDelay;
	}

	public void setCloseDelay(int closeDelay) {
		this.closeDelay = closeDelay;
	}

	public int getClosePosition() {
		return closePosition;
	}

	public void setClosePosition(int closePosition) {
		this.closePosition = closePosition;
	}

	/**
	 * fromJson stores 30 here when "closeSize" is absent, while closeDelay and closePosition
	 * default to 0.
	 */
	public int getCloseSize() {
		return closeSize;
	}

	public void setCloseSize(int closeSize) {
		this.closeSize = closeSize;
	}

	public boolean getClickOpenNative() {
		return clickOpenNative;
	}

	public void setClickOpenNative(boolean clickOpenNative) {
		this.clickOpenNative = clickOpenNative;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public List<String> getImpressionUrls() {
		return impressionUrls;
	}

	public void setImpressionUrls(List<String> impressionUrls) {
		this.impressionUrls = impressionUrls;
	}

	public static InterstitialAd fromJson(JSONObject json){
		String html="";
		// A null input is rejected before any key is read: an error is logged and no ad is built.
		if(json==null){
			Logger.logError("", PayloadDecoder.decode(""));
			return null;
		}
		
		// The default is set before the read so that a bad value keeps it. For example,
		// "expiry":"soon" makes getLong throw, the empty catch swallows the error, and expiry
		// stays 259200. This read has its own try, so a bad expiry never aborts the rest of the
		// parse.
		long expiry = 3 * 24 * 60 * 60;
		try {
			expiry = json.getLong("expiry");
		} catch (Exception e1) {
			//nothing...pass default
		}

		// These locals are declared without values. Every path through the following try either
		// assigns each one or returns, which is why the else branch for a missing "video" object
		// must assign every video-related local too.
		int autoCloseDelay;
		int rewardDelay;
		boolean displayOnComplete;
		int orientation;
		int positionX;
		int positionY;
		JSONArray closeTrackingUrls;
		JSONArray clickTrackingUrls;
		boolean fullScreen;
		float maskAlpha;
		String resourceUrl;
		boolean clickOpenNative;
		int closeDelay;
		int closePosition;
		int closeSize;
		String marketplaceAppId;
		String appDetectedTrackingUrl;
		boolean appDetectedOpen;
		int appDetectedOpenTime;
		List<Triple<URL, String, String>> htmlResourcePairs = null;
		List<String> impressionUrls;
		int allowRewardNotifier;

		int videoCache;
		int allowSkip;
		boolean autoPlay;
		boolean keepAspectRatio;
		JSONArray startUrls;
		JSONArray endUrls;
		JSONArray skipUrls;
		JSONArray replayUrls;
		String mediaUrl;
		String backgroundHtml;
		String startingHtml;
		String overlayHtml;
		String endingHtml;
		String invitationHtml;
		JSONArray progress25Urls;
		JSONArray progress50Urls;
		JSONArray progress75Urls;
		int rewardNotifierPercent;
		JSONArray muteUrls;
		JSONArray unmuteUrls;
		JSONArray pauseUrls;
		JSONArray resumeUrls;
		JSONArray fullscreenUrls;
		JSONArray exitFullscreenUrls;
		JSONArray acceptInvitationUrls;
		String mediaId;
		long mediaExpiry;

		try {
			if(json.has("html")){
                html=(String)json.get("html");
            }

			autoCloseDelay = (json.has(""))? json.getInt(""): 0;
			rewardDelay = (json.has(""))? json.getInt(""): 0;
            // True only when the key exists and holds 1; for example, 0 or 2 both give false.
            displayOnComplete = (json.has("displayOnComplete")&& json.getInt("displayOnComplete")==1)? true: false;
			orientation = (json.has("orientation"))? json.getInt("orientation"): 0;
			// positionX, positionY, both tracking arrays and fullScreen are read without a has()
			// check. If any of them is missing, a JSONException jumps to the catch and fromJson
			// returns null.
			positionX=json.getInt("positionX");
			positionY=json.getInt("positionY");
			closeTrackingUrls=json.getJSONArray("closeTrackingUrls");
			clickTrackingUrls=json.getJSONArray("clickTrackingUrls");
			// Only the value 1 means full screen; any other integer gives false.
			fullScreen=(json.getInt("fullScreen")==1)?true:false;
			maskAlpha = .5f;
            // The value must be a JSON string. "0.8" parses to 0.8f, but a JSON number makes the
            // String cast throw, and the catch then leaves the 0.5f default in place.
            try {
                maskAlpha = Float.parseFloat((String) json.get("maskAlpha"));
            } catch (Exception e) {
            }

            // Absent resourceUrl and marketplaceAppId stay null, while appDetectedTrackingUrl gets
            // a non-null default, so the three need different checks downstream.
            resourceUrl = (json.has("resourceUrl")) ? json.getString("resourceUrl") : null;
			clickOpenNative = (json.has("clickOpenNative") && json.getInt("clickOpenNative") == 1)? true : false;
			closeDelay = (json.has("closeDelay"))? json.getInt("closeDelay") : 0;
			closePosition = (json.has("closePosition"))? json.getInt("closePosition") : 0;
			closeSize = (json.has("closeSize"))? json.getInt("closeSize") : 30;
			marketplaceAppId = (json.has("marketplaceAppId")) ? json.getString("marketplaceAppId") : null;
			appDetectedTrackingUrl = (json.has("appDetectedTrackingUrl")) ? json.getString("appDetectedTrackingUrl") : "";
			appDetectedOpen = (json.has("appDetectedOpen") && json.getInt("appDetectedOpen") == 1)? true : false;
			appDetectedOpenTime = (json.has("appDetectedTime")) ? json.getInt("appDetectedTime") : 2592000;
			// The list is created only when the key exists, so an ad without "htmlResourceUrls"
			// keeps htmlResourcePairs null rather than empty.
			if(json.has("htmlResourceUrls")){
				JSONArray htmlResourceUrls = json.getJSONArray("htmlResourceUrls");
				htmlResourcePairs = new ArrayList<Triple<URL, String, String>>();
				for (int i = 0; i < htmlResourceUrls.length(); i++) {
					JSONObject resource = htmlResourceUrls.getJSONObject(i);
					String resourceType;
					try {
						// resourceType is computed again for each entry. If that call throws,
						// continue skips just this entry and the loop goes on with the next one.
						resourceType = TokenDecoder.decode("");
					} catch (Exception e) {
						continue;
					}
					// entries with missing fields or a malformed URL are skipped
					try {
						// An entry that matches the first type has its URL and two strings read
						// with one set of keys, and one that matches the second type with another.
						// An entry matching neither adds nothing. A missing field or a string that
						// new URL cannot parse throws, and the empty catch drops only that entry.
						if (resourceType.equals(resource.getString(PayloadDecoder.decode("")))) {
							URL url = new URL(resource.getString(TokenDecoder.decode("")));
							String first = resource.getString(PayloadDecoder.decode(""));
							String second = resource.getString(TokenDecoder.decode(""));
							htmlResourcePairs.add(new Triple<URL, String, String>(url, first, second));
						} else if (PayloadDecoder.decode("").equals(resource.getString(TokenDecoder.decode("")))) {
							URL url = new URL(resource.getString(PayloadDecoder.decode("")));
							String first = resource.getString(TokenDecoder.decode(""));
							String second = resource.getString(PayloadDecoder.decode(""));
							htmlResourcePairs.add(new Triple<URL, String, String>(url, first, second));
						}
					} catch (Exception e) {
					}
				}
			}
            // When present, this goes through parseStringArray like the other URL arrays, so a
            // present but empty array gives an empty list, not null.
            if(json.has("impressionUrls"))
				impressionUrls = parseStringArray(json.getJSONArray("impressionUrls"));
			else
				impressionUrls = null;

			allowRewardNotifier = (json.has("allowRewardNotifier"))? json.getInt("allowRewardNotifier") : 0;
			JSONObject video=null;
         	// Within the video object every key is optional. A missing key gives the same default
         	// that the else branch uses when the whole object is absent.
         	if(json.has("video")){
         		video=json.getJSONObject("video");
         		videoCache = (video.has("cache"))? video.getInt("cache") : 2;
         		allowSkip = (video.has("allowSkip"))? video.getInt("allowSkip") : 0;
         		// autoPlay is false only when the key is present and holds something other than 1.
         		// For example, 0 gives false, while 1 or a missing key gives true; keepAspectRatio
         		// on the next line follows the same rule.
         		autoPlay = (video.has("autoPlay") && video.getInt("autoPlay")!=1) ? false : true;
         		keepAspectRatio = (video.has("keepAspectRatio") && video.getInt("keepAspectRatio")!=1)? false : true;
				startUrls = (video.has("mediaStartUrls"))? video.getJSONArray("mediaStartUrls"): null;
         		endUrls = (video.has("mediaEndUrls"))? video.getJSONArray("mediaEndUrls"): null;
            	skipUrls = (video.has("mediaSkipUrls"))? video.getJSONArray("mediaSkipUrls"): null;
            	replayUrls = (video.has("mediaReplayUrls"))? video.getJSONArray("mediaReplayUrls"): null;
            	mediaUrl = (video.has("mediaUrl")) ? video.getString("mediaUrl") : null;
            	backgroundHtml = (video.has("backgroundHtml"))? video.getString("backgroundHtml"): null;
            	startingHtml = (video.has("startingHtml"))? video.getString("startingHtml"): null;
            	overlayHtml = (video.has("overlayHtml"))? video.getString("overlayHtml"): null;
            	endingHtml = (video.has("endingHtml"))? video.getString("endingHtml"): null;
            	invitationHtml = (video.has("invitationHtml"))? video.getString("invitationHtml"): null;
				progress25Urls = (video.has("mediaProgress25Urls"))? video.getJSONArray("mediaProgress25Urls"): null;
				progress50Urls	= (video.has("mediaProgress50Urls"))? video.getJSONArray("mediaProgress50Urls"): null;
				progress75Urls = (video.has("mediaProgress75Urls"))? video.getJSONArray("mediaProgress75Urls"): null;
				rewardNotifierPercent =  (video.has("rewardNotifierPercent"))? video.getInt("rewardNotifierPercent") : 100;
				muteUrls = (video.has("mediaMuteUrls"))? video.getJSONArray("mediaMuteUrls"): null;
				unmuteUrls = (video.has("mediaUnmuteUrls"))? video.getJSONArray("mediaUnmuteUrls"): null;
				pauseUrls  = (video.has("mediaPauseUrls"))? video.getJSONArray("mediaPauseUrls"): null;
				resumeUrls = (video.has("mediaResumeUrls"))? video.getJSONArray("mediaResumeUrls"): null;
				fullscreenUrls = (video.has("mediaFullscreenUrls"))? video.getJSONArray("mediaFullscreenUrls"): null;
				exitFullscreenUrls  = (video.has("mediaExitFullscreenUrls"))? video.getJSONArray("mediaExitFullscreenUrls"): null;
				acceptInvitationUrls = (video.has("mediaAcceptInvitationUrls"))? video.getJSONArray("mediaAcceptInvitationUrls"): null;
				// An explicit "mediaId" wins. Otherwise the id is built with Crypto.digestHex from
				// the bytes of mediaUrl, and it stays null only when both mediaId and mediaUrl are
				// missing.
				mediaId = (video.has("mediaId")) ? video.getString("mediaId") : (mediaUrl != null) ? Crypto.digestHex(mediaUrl.getBytes()) : null;
                // The value is read with getInt and widened to long; 0 is used when the key is
                // absent.
                mediaExpiry = (video.has("mediaExpiry")) ? video.getInt("mediaExpiry") : 0L;

         		// Logs the three progress arrays as they are held before conversion; this runs
         		// only when a "video" object exists.
         		Logger.logDebug("", PayloadDecoder.decode("")+progress25Urls+TokenDecoder.decode("")+progress50Urls+PayloadDecoder.decode("")+progress75Urls);
         	}
			else{
				mediaUrl = null;
				startingHtml = null;
				backgroundHtml = null;
				keepAspectRatio = true;
				autoPlay = true;
				overlayHtml = null;
				videoCache = 2;
				allowSkip = 0;
				mediaExpiry = 0;
				mediaId = null;
				rewardNotifierPercent = 100;
				acceptInvitationUrls = null;
				progress75Urls = null;
				progress50Urls = null;
				progress25Urls = null;
				exitFullscreenUrls = null;
				fullscreenUrls = null;
				resumeUrls = null;
				pauseUrls = null;
				unmuteUrls = null;
				muteUrls = null;
				replayUrls = null;
				skipUrls = null;
				endUrls = null;
				startUrls = null;
				invitationHtml = null;
				endingHtml = null;
			}

		} catch (JSONException e) {
			Logger.logError("", TokenDecoder.decode("") + e);
			return null;
		}

		// hasMedia is worked out once from mediaUrl here and stored, not computed again later.
		boolean hasMedia = mediaUrl != null;
		
		// Each setter writes its own field, so the order of these calls does not matter.
		InterstitialAd ad= new InterstitialAd();
		ad.setRewardDelay(rewardDelay);
		ad.setAutoCloseDelay(autoCloseDelay);
		ad.setFullScreen(fullScreen);
		ad.setPositionX(positionX);
		ad.setPositionY(positionY);
		ad.setMaskAlpha(maskAlpha);
		// parseStringArray turns a null array into an empty list, so after fromJson the tracking
		// and video URL lists are never null.
		ad.setCloseTrackingUrls(parseStringArray(closeTrackingUrls));
		ad.setClickTrackingUrls(parseStringArray(clickTrackingUrls));
		ad.setHtml(html);
		ad.setHasMedia(hasMedia);
		ad.setVideoCache(videoCache);
		ad.setExpiry(expiry);
		ad.setAllowSkip(allowSkip);
		ad.setAutoPlay(autoPlay);
		ad.setKeepAspectRatio(keepAspectRatio);
		ad.setOrientation(orientation);
		ad.setMediaUrl(mediaUrl);
		// fromJson never reads a click URL, so it is always null here and must be set later with
		// setClickUrl if needed; lastModified is likewise reset to 0 below.
		ad.setClickUrl(null);
		ad.setBackgroundHtml(backgroundHtml);
		ad.setStartingHtml(startingHtml);
		ad.setOverlayHtml(overlayHtml);
		ad.setEndingHtml(endingHtml);
		ad.setInvitationHtml(invitationHtml);
		ad.setLastModified(0);
		ad.setStartUrls(parseStringArray(startUrls));
		ad.setEndUrls(parseStringArray(endUrls));
		ad.setSkipUrls(parseStringArray(skipUrls));
		ad.setReplayUrls(parseStringArray(replayUrls));
		ad.setMuteUrls(parseStringArray(muteUrls));
		ad.setUnmuteUrls(parseStringArray(unmuteUrls));
		ad.setPauseUrls(parseStringArray(pauseUrls));
		ad.setResumeUrls(parseStringArray(resumeUrls));
		ad.setFullscreenUrls(parseStringArray(fullscreenUrls));
		ad.setExitFullscreenUrls(parseStringArray(exitFullscreenUrls));
		ad.setAcceptInvitationUrls(parseStringArray(acceptInvitationUrls));
		ad.setProgress25Urls(parseStringArray(progress25Urls));
		ad.setProgress50Urls(parseStringArray(progress50Urls));
		ad.setProgress75Urls(parseStringArray(progress75Urls));
		ad.setRewardNotifierPercent(rewardNotifierPercent);
		ad.setMediaId(mediaId);
		ad.setMediaExpiry(mediaExpiry);
		ad.setDisplayOnComplete(displayOnComplete);
		ad.setMarketplaceAppId(marketplaceAppId);
		ad.setClickOpenNative(clickOpenNative);
		ad.setResourceUrl(resourceUrl);
		ad.setCloseDelay(closeDelay);
		ad.setClosePosition(closePosition);
		ad.setCloseSize(closeSize);
		ad.setAppDetectedOpen(appDetectedOpen);
		ad.setAppDetectedTime(appDetectedOpenTime);
		ad.setAppDetectedTrackingUrl(appDetectedTrackingUrl);
		ad.setHtmlResourcePairs(htmlResourcePairs);
		ad.setImpressionUrls(impressionUrls);
        ad.setSessionId(ConfigKeys.getName());
		ad.setAllowRewardNotifier(allowRewardNotifier);

		return ad;
	}
	
	@Override
	public String toString(){
		// Calls toString on many list fields directly, so it relies on those lists being non-null,
		// as fromJson leaves them; expiry appears twice in the text.
		return PayloadDecoder.decode("")+rewardDelay +
			TokenDecoder.decode("")+autoCloseDelay+
			PayloadDecoder.decode("")+positionX+
			TokenDecoder.decode("")+positionY+
			PayloadDecoder.decode("")+fullScreen+
			TokenDecoder.decode("")+maskAlpha+
			PayloadDecoder.decode("")+expiry+
			TokenDecoder.decode("") +closeTrackingUrls+ PayloadDecoder.decode("") +clickTrackingUrls+
			TokenDecoder.decode("")+expiry +
			PayloadDecoder.decode("")+lastModified+
			TokenDecoder.decode("")+html +
			PayloadDecoder.decode("")+progress25Urls.toString()+
			TokenDecoder.decode("") +progress50Urls.toString()+ PayloadDecoder.decode("")+progress75Urls.toString() +
			TokenDecoder.decode("")+muteUrls.toString()+
			PayloadDecoder.decode("")+unmuteUrls.toString()+
			TokenDecoder.decode("")+fullscreenUrls.toString()+
			PayloadDecoder.decode("") +exitFullscreenUrls.toString()+
			TokenDecoder.decode("")+acceptInvitationUrls.toString()+
			PayloadDecoder.decode("")+pauseUrls.toString()+ TokenDecoder.decode("")+resumeUrls.toString();
	}

	/**
	 * Always returns a new ArrayList. It is empty for a null or empty input, so callers never
	 * receive null from this method.
	 */
	public static ArrayList<String> parseStringArray(JSONArray urls){
		ArrayList<String> listdata = new ArrayList<String>();

	    // The length check only avoids the loop; a zero-length array returns the same empty list
	    // as null.
	    if (urls != null && urls.length()!=0){
	       for (int i=0;i<urls.length();i++){ 
	    	   	// An element that getString rejects is skipped without a gap. For example, three
	    	   	// elements with a bad middle one give a two-element list holding the first and
	    	   	// third.
	    	   	try {
					listdata.add( urls.getString(i));
				} catch (Exception e) {
					
				} 
	       } 
	    }
	    return listdata;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	
	// Decodes from the end, XOR-ing characters alternately with 9 and 0x5f.
	public static String xorDecode(String encrypted) {
		// Walks the input from its last character in steps of two, pairing each index with the one
		// before it. For length 4, index 3 is XOR-ed with 9, index 2 with 0x5f, index 1 with 9 and
		// index 0 with 0x5f. For length 3 it is 2 with 9, 1 with 0x5f and 0 with 9, so which key a
		// position gets depends on the length's parity. XOR undoes itself, so applying the method
		// twice gives the input back. A null argument throws from length().
		int length = encrypted.length();
		char[] decoded = new char[length];
		int i = length - 1;
		while (i >= 0) {
			char current = encrypted.charAt(i);
			int next = i - 1;
			decoded[i] = (char) (current ^ 9);
			// With an odd length the walk ends on index 0 here, which has already been XOR-ed with
			// 9, and there is no earlier index to pair it with.
			if (next < 0) {
				break;
			}
			// i moves two places back, past the partner index that the next line decodes, keeping
			// the 9 and 0x5f positions alternating.
			i = next - 1;
			decoded[next] = (char) (encrypted.charAt(next) ^ 0x5f);
		}
		return new String(decoded);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
