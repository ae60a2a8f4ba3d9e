/*
 * Bridges a WebView page to native media features: playing audio and video, capturing photos,
 * movies and voice, picking, listing and removing media files, copying into the media album,
 * resizing images, reading file details and starting a crop screen. Launch requests parse JSON
 * options and put callback names and settings on the caller activity's parameter map or in a
 * Parameters object. They then call actionMoveActivity on the shared CommonLibHandler controller
 * with a numeric action code. Listing, removal, album copy and resizing run on the calling thread
 * and report back by loading a "javascript:callback(...)" URL into the WebView on the UI thread.
 * Most String-returning wn2 methods answer at once with JSON status PROCESSING or FAIL, while
 * wn2MediaGet and wn2MediaOptimize return their actual result.
 */
package m.client.library.addon.media;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;
import m.client.library.addon.media.crop.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits callerObject, the hosting AbstractActivity whose parameter map receives callback names
 * and settings before each controller move, and webView, into which results are pushed as
 * javascript: URLs; the constructor sets both through super.
 */
public class  WNInterfaceMedia extends AbstractInterface {
	/**
	 * Permission names for camera access and for reading and writing external storage, grouped as
	 * one public array.
	 */
	public static final String[] PERMISSIONS = { "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	private static final int REQUEST_MEDIA_STATE = 0;
	/**
	 * Banner lines written to the log by the first instance constructed; nothing else in this
	 * class reads these three fields.
	 */
	String version 	=   "version  \t\t[ 2.1.5.14 ]";
	String date		=   "release_date \t[ 2018.06.21 ]";
	String name		=	"name\t\t\t[ addon Media]";
	/**
	 * Compared alongside the literal VOICE, so a media division of either AUDIO or VOICE selects
	 * the same audio branch in every dispatcher below.
	 */
	static String AUDIO = "AUDIO";
	/**
	 * Static, so the banner appears once per process rather than once per WebView interface
	 * instance.
	 */
	private static boolean isPrintLog = false;
	
	/**
	 * Passes the activity and WebView to AbstractInterface, then logs the banner only while the
	 * shared flag is still false.
	 */
	public WNInterfaceMedia(AbstractActivity callerObject, WebView webView) {
		super(callerObject, webView);
		if (isPrintLog == false) {
			Logger.w(version);
			Logger.w(date);
			Logger.w(name);
			isPrintLog = true;
		}
	}
	
	/**
	 * Forwards unchanged to wn2ShowVideo, which then supplies the ORIGIN mode.
	 */
	public void wnShowVideo(String url, String type) {
		wn2ShowVideo(url, type);
	}
	
	/**
	 * Reads path and playType from the JSON options and routes to audio or video playback,
	 * answering at once with {"status":"PROCESSING"}. A missing path or playType key raises
	 * JSONException, which turns the reply into FAIL with the exception message. With empty
	 * options both values stay "", so the path lacks "audio" and wn2ShowVideo receives an empty
	 * type. That type matches none of its branches, so nothing is launched while PROCESSING is
	 * still returned.
	 */
	public String wn2MediaPlay(String options) {
		
		JSONObject processingValue = new JSONObject();
		
		try {
			String path = "";
			String playType = "";
			
			processingValue.put("status", "PROCESSING");
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				path = mediaOption.getString("path");
				playType = mediaOption.getString("playType");
			}
			
			// The choice rests on a substring anywhere in the path: "/media/audio/a.mp3" plays as
			// audio, while "/music/a.mp3" goes to the video branch.
			if (path.contains("audio")) {
				wn2PlayAudio(path,playType);
			}else {
				wn2ShowVideo(path, playType);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				processingValue.put("status", "FAIL");
				processingValue.put("error", "Error Message: "+e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return processingValue.toString();
	}
	
	/**
	 * Uses ORIGIN as the mode handed to the native player.
	 */
	public void wn2ShowVideo(String url, String type) {
		wn2ShowVideo(url, "ORIGIN", type);
	}
	
	public void wn2ShowVideo(String url, String mode, String type) {
		if ("NATIVE".equals(type)) {
			Parameters params = new Parameters();
			String targetUrl = url;
			
			if (CommonLibUtil.isLocalSchema(targetUrl)) {
				targetUrl = "file://"+IOUtils.getRealPath(callerObject, targetUrl);
			}
			params.putParam("url", targetUrl);
			params.putParam("mode", mode);
			CommonLibHandler.getInstance().getController().actionMoveActivity(61451, CommonLibUtil.getActionType(null), callerObject, null,
					params);
		} else if ("WEB".equals(type) || "YOUTUBE".equals(type)) {
			wnInternalWebBrowserCall(url, "UTF-8");
		}
	}
	
	public void wnPlayAudio(String url, String type) {
		if ("NATIVE".equals(type)) {
			Parameters params = new Parameters();
			String targetUrl = url;
			
			if (CommonLibUtil.isLocalSchema(url)) {
				targetUrl = "file://"+url;
			}
			params.putParam("url", targetUrl);
			CommonLibHandler.getInstance().getController().actionMoveActivity(61464, CommonLibUtil.getActionType(null), callerObject, null,
					params);
		} else if ("WEB".equals(type)) {
			wnInternalWebBrowserCall(url, "UTF-8");
		}
	}
	
	public void wn2PlayAudio(String url, String type) {
		if ("NATIVE".equals(type)) {
			Parameters params = new Parameters();
			String targetUrl = url;
			
			if (CommonLibUtil.isLocalSchema(targetUrl)) {
				targetUrl = "file://"+IOUtils.getRealPath(callerObject, targetUrl);
			}
			
			params.putParam("url", targetUrl);
			CommonLibHandler.getInstance().getController().actionMoveActivity(61464, CommonLibUtil.getActionType(null), callerObject, null,
					params);
		} else if ("WEB".equals(type)) {
			wnInternalWebBrowserCall(url, "UTF-8");
		}
	}
	
	/**
	 * Defaults privacy to NO, which selects external storage further down.
	 */
	public void wnTakePhoto(String saveFolder, String callback, String fileName) {
		wnTakePhoto(saveFolder, callback, fileName, "NO");
	}
	
	/**
	 * Forwards to wn2TakePhoto unchanged.
	 */
	public void wnTakePhoto(String saveFolder, String callback, String fileName, String privacy) {
		wn2TakePhoto(saveFolder, callback, fileName, privacy);
	}
	
	/**
	 * Releases the camera, builds the target file name, stores callback, name and storage choice
	 * on the caller's parameter map, then moves to action 61448 with no Parameters of its own.
	 * These values therefore reach the move only through that shared map.
	 */
	public void wn2TakePhoto(String saveFolder, String callback, String fileName, String privacy) {
		// Any camera instance held in the shared static field is released and cleared first,
		// because an Android Camera stays locked to its holder until released.
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}
		
		String name = "";
		
		// A null or empty folder becomes "/", the root handed to the name builder.
		if (TextUtils.isEmpty(saveFolder)) {
			saveFolder = "/";
		}

		// For any folder except COMMON, CommonLibUtil.getNameWithNumber builds a name under the
		// folder, and every "//" in it collapses to "/", e.g. "/trip//a.jpg" becomes
		// "/trip/a.jpg". COMMON instead asks getMeidaPath for a ".jpg" path with flag "Y".
		if (!"COMMON".equals(saveFolder)) {
			name = CommonLibUtil.getNameWithNumber(saveFolder, "PHOTO", fileName);
			name = name.replaceAll("//", "/");
		} else {
			name = CommonLibUtil.getMeidaPath(fileName, ".jpg", "Y");
		}
			
		callerObject.getParameters().putParam("TakePhoto_Callback", callback);
		callerObject.getParameters().putParam("TakePhoto_URI", name);
		// Privacy null, empty or NO selects EXTERNAL; any other value, such as YES, selects
		// INTERNAL. The same rule recurs in the movie and voice launchers.
		if (privacy == null || privacy.equals("") || privacy.equals("NO")) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		}
		
		CommonLibHandler.getInstance().getController().actionMoveActivity(61448, CommonLibUtil.getActionType(null), callerObject, null,
				null);
	}
	
	/**
	 * Defaults privacy to NO, the external storage choice.
	 */
	public void wnTakeMovie(String saveFolder, String callback, String fileName) {
		wnTakeMovie(saveFolder, callback, fileName, "NO");
	}
	
	public void wnTakeMovie(String saveFolder, String callback, String fileName, String privacy) {
		wn2TakeMovie(saveFolder, callback, fileName, privacy);
	}
	
	/**
	 * Adds the default isMAM value N.
	 */
	public void wn2TakeMovie(String saveFolder, String callback, String fileName, String privacy) {
		wn2TakeMovie(saveFolder, callback, fileName, privacy, "N");
	}
	
	/**
	 * Mirrors wn2TakePhoto for video, with the same camera release, folder default and privacy
	 * rule. The differences: COMMON keeps fileName exactly as given instead of building a media
	 * path, parameter keys start with TakeMovie_, IS_MAM is stored too, and the move goes to
	 * action 61449.
	 */
	public void wn2TakeMovie(String saveFolder, String callback, String fileName, String privacy, String isMAM) {
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}
		
		String name = "";
		
		// Here only a zero-length folder is replaced by "/".
		if (saveFolder.length() == 0) {
			saveFolder = "/";
		}

		if (!"COMMON".equals(saveFolder)) {
			name = CommonLibUtil.getNameWithNumber(saveFolder, "MOVIE", fileName);
			name = name.replaceAll("//", "/");
		} else {
			name = fileName;
		}
			
		callerObject.getParameters().putParam("TakeMovie_Callback", callback);
		callerObject.getParameters().putParam("TakeMovie_URI", name);
		callerObject.getParameters().putParam("IS_MAM", isMAM);
		if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		}
		
		CommonLibHandler.getInstance().getController().actionMoveActivity(61449, CommonLibUtil.getActionType(null), callerObject, null,
				null);
	}
	
	public void wnInternalWebBrowserCall(String url, String encoding) {
		Logger.i("url :  " + url + "encoding : " + encoding);

		StringBuffer fsb = new StringBuffer();
		StringTokenizer first;

		try {
			// 1. 문자열에 쿼리(Query)가 있으면 쿼리와 쿼리이전의 문자로 구분한다.
			first = new StringTokenizer(url, "?");
			// The part before the first '?' is copied and a '?' is appended in advance; the else
			// branch removes it again when no query follows, so "a.com" stays "a.com".
			fsb.append(first.nextToken());
			fsb.append("?");
			if (first.hasMoreTokens()) {
				// 2. 쿼리가 있을 경우 쿼리에 대해 인코딩 처리한다.
				StringTokenizer second = new StringTokenizer(first.nextToken(), "&");
				StringBuffer ssb = new StringBuffer();

				while (second.hasMoreTokens()) {
					String retToken = second.nextToken();
					// A token without '=' is copied unencoded, keeping bare flags such as "debug"
					// intact.
					if (retToken.indexOf('=') < 0) {
						ssb.append(retToken).append("&");
						continue;
					}

					// 3. 쿼리의 value만 인코딩 처리한다.
					String name = retToken.substring(0, retToken.indexOf('='));
					// Splitting at the first '=' means "a=b=c" has name "a" and value "b=c", whose
					// '=' then encodes to %3D.
					String value = retToken.substring(retToken.indexOf('=') + 1);
					ssb.append(name);
					ssb.append("=");
					ssb.append(URLEncoder.encode(value, encoding));

					ssb.append("&");
				}
				// Every token leaves a trailing '&', so the last one is dropped. The check covers
				// a query made only of '&' characters, which yields no tokens and an empty ssb.
				if (ssb.length() > 0) {
					ssb.deleteCharAt(ssb.length() - 1);
				}

				// 3. 쿼리이전문자와 인코딩 처리한 쿼리값을 붙인다.
				fsb.append(ssb.toString());
			} else {
				fsb.deleteCharAt(fsb.length() - 1);
			}
		} catch (Exception ex) {
			PLog.printTrace(ex);
		}

		url = fsb.toString();

		Parameters param = new Parameters();
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		param.putParam("url", url);
		// Unlike the other moves, this one passes action type 0 and the string SLIDE_LEFT instead
		// of CommonLibUtil.getActionType(null) and null.
		CommonLibHandler.getInstance().getController().actionMoveActivity(61452, 0, callerObject,
				"SLIDE_LEFT", param);
	}
	
	/**
	 * Routes to wn2TakeVoice rather than to the four-argument wnTakeVoice; both build the same
	 * request.
	 */
	public void wnTakeVoice(String name, String fileName, String callback) {
		wn2TakeVoice(name, fileName, callback, "NO");
	}
	
	/**
	 * The save path and file name go in a new Parameters object passed with the move to action
	 * 61450, while the callback and storage choice go on the caller's shared map.
	 */
	public void wnTakeVoice(String name, String fileName, String callback, String privacy) {
		// A null or empty file name falls back to sample_1.
		if (TextUtils.isEmpty(fileName)) {
			fileName = "sample_1";
		}

		Parameters parameters = new Parameters();
		parameters.putParam("path", name);
		parameters.putParam("FileName", fileName);
		Log.d("NAVITE_INTERFACE","TakeVoice_Callback:: "+callback);
		callerObject.getParameters().putParam("TakeVoice_Callback", callback);
		if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		}
		CommonLibHandler.getInstance().getController().actionMoveActivity(61450, CommonLibUtil.getActionType(null), callerObject,
				null, parameters);
	}
	
	/**
	 * Parses path, filename and callback, with privacy optional and defaulting to NO, then
	 * launches voice recording. A missing required key throws before the launch, and the exception
	 * is only printed, so no recording starts and the page gets no reply. Empty options launch
	 * with an empty path, the sample_1 name and an empty callback.
	 */
	public void wn2MediaTakeVoice(String options) {
		String path = "";
		String filename = "";
		String callback = "";
		String privacy = "NO";
		
		try {
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				if (mediaOption.has("privacy")){
					privacy = mediaOption.getString("privacy");
				}
				path = mediaOption.getString("path");
				filename = mediaOption.getString("filename");
				callback = mediaOption.getString("callback");
			}
			
			wn2TakeVoice(path, filename, callback, privacy);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Defaults privacy to NO.
	 */
	public void wn2TakeVoice(String name, String fileName, String callback) {
		wn2TakeVoice(name, fileName, callback, "NO");
	}
	
	/**
	 * Builds the same request as the four-argument wnTakeVoice and is the one the JSON entry point
	 * wn2MediaTakeVoice calls.
	 */
	public void wn2TakeVoice(String path, String fileName, String callback, String privacy) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = "sample_1";
		}

		Parameters parameters = new Parameters();
		parameters.putParam("path", path);
		parameters.putParam("FileName", fileName);
		Log.d("NAVITE_INTERFACE","TakeVoice_Callback:: "+callback);
		callerObject.getParameters().putParam("TakeVoice_Callback", callback);
		if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		}
		CommonLibHandler.getInstance().getController().actionMoveActivity(61450, CommonLibUtil.getActionType(null), callerObject,
				null, parameters);
	}
	
	/**
	 * Older picker dispatch on trimmed values. SINGLE_CHOICE with PHOTO, MOVIE/VIDEO or
	 * VOICE/AUDIO stores the matching callback key and moves to 61444, 61445 or 61454.
	 * MULTI_CHOICE supports only PHOTO and moves to 61446. Any other combination does nothing.
	 */
	public void wnGetCommonMediaFiles(String choiceDivision, String mediaDivision, String callFunction) {
		if ("SINGLE_CHOICE".equals(choiceDivision.trim())) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetPhoto_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61444,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetMovie_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61445,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetVoice_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61454,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			}
		} else if ("MULTI_CHOICE".equals(choiceDivision.trim())) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("PhotoList_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61446,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			}
		}
	}
	
	/**
	 * Reads the required path, mode, mediaType and callback plus an optional maxCount (default
	 * "0"), then tries zoom, column and detail. If any of those three is missing, the picker is
	 * launched the old way with mode, mediaType, maxCount and callback, and isOld stops the
	 * new-style launch below. The reply is PROCESSING, or FAIL when a required key is missing or
	 * the JSON is malformed.
	 */
	public String wn2MediaPicker(String options) {
		
		String path = "";
		String mode = "";
		String mediaType = "";
		String callback = "";
		String columns = "3";
		String detailMode = "N";
		String zoomMode = "N";
		String maxCount = "0";
		JSONObject returnValue = new JSONObject();
		
		try {
			returnValue.put("status", "PROCESSING");
			boolean isOld = false;
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				path = mediaOption.getString("path");
				mode = mediaOption.getString("mode");
				mediaType = mediaOption.getString("mediaType");
				callback = mediaOption.getString("callback");
				maxCount = getJsonString(mediaOption, "maxCount","0");
				// zoom, column and detail are read in that order, so a request with zoom but no
				// column still falls back even though zoomMode was already set.
				try {
					zoomMode = mediaOption.getString("zoom");
					columns = mediaOption.getString("column");
					detailMode = mediaOption.getString("detail");
				}catch (Exception e) {
					PLog.d("NAVITE_INTERFACE", "Old Version.");
					isOld = true;
					wn2GetCommonMediaFiles_old(mode, mediaType,maxCount,callback);
				}
			}
			
			// With empty options the defaults flow into the new picker: mode "" matches no choice
			// branch, so the call ends at action 61446 with three columns, zoom and detail N, and
			// maxCount 0.
			if (!isOld) {
				wn2GetCommonMediaFiles(path, mode, mediaType, columns, zoomMode,detailMode, maxCount, callback);
			}
		} catch (Exception e) {
			try {
				returnValue.put("status", "FAIL");
				returnValue.put("error", "Media picker is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return returnValue.toString();
	}
	
	/**
	 * Returns the value as a string, or defVal when obj is null, the key is absent or getString
	 * throws. Android's getString coerces other types, so a number 10 comes back as "10".
	 */
	private String getJsonString(JSONObject obj, String key, String defVal) {
		String value = "";
		
		if (obj!=null) {
			if (obj.has(key)) {
				try {
					value = obj.getString(key);
				} catch (JSONException e) {
					e.printStackTrace();
					value = defVal;
				}
			} else {
				value = defVal;
			}
		} else {
			value = defVal;
		}
		
		return value;
	}
	
	/**
	 * Old picker with maxCount "0".
	 */
	public void wn2GetCommonMediaFiles_old(String choiceDivision, String mediaDivision, String callFunction) {
		wn2GetCommonMediaFiles_old(choiceDivision, mediaDivision, "0", callFunction);
	}
	
	/**
	 * Like wnGetCommonMediaFiles, but it also accepts SINGLE and MULTI and stores a mediaType hint
	 * such as single_image. It adds single ALL (action 61466, GetMedia_Callback) and treats multi
	 * ALL like multi PHOTO, also storing maxCount. Multi MOVIE/VIDEO has no branch here and does
	 * nothing.
	 */
	public void wn2GetCommonMediaFiles_old(String choiceDivision, String mediaDivision, String maxCount, String callFunction) {
		PLog.d("NAVITE_INTERFACE", "choiceDivision: "+choiceDivision+", mediaDivision: "+mediaDivision+", maxCount :"+ maxCount);
		
		if ("SINGLE_CHOICE".equals(choiceDivision.trim()) || "SINGLE".equals(choiceDivision.trim()) ) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "single_image");
				callerObject.getParameters().putParam("GetPhoto_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61444,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "single_video");
				callerObject.getParameters().putParam("GetMovie_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61445,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetVoice_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61454,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			} else if ("ALL".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetMedia_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61466,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			}
		} else if ("MULTI_CHOICE".equals(choiceDivision.trim()) || "MULTI".equals(choiceDivision.trim()) ) {
			if ("PHOTO".equals(mediaDivision.trim())|| "ALL".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "multi_image");
				callerObject.getParameters().putParam("PhotoList_Callback", callFunction);
				callerObject.getParameters().putParam("maxCount", maxCount);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61446,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			}
		}
	}
	
	public void wn2GetCommonMediaFiles(String path, String choiceDivision, String mediaDivision,String column, String zoomMode, String detailMode, String callFunction) {
		wn2GetCommonMediaFiles(path, choiceDivision, mediaDivision, column, zoomMode, detailMode, "0", callFunction);
	}
	
	/**
	 * Stores path, detail, zoom, columns and maxCount on the caller map on every call and sets
	 * mediaType for the gallery cases. It moves to 61446 unless an audio or single-ALL branch
	 * already moved elsewhere. Any unmatched choice or media also reaches 61446 without writing
	 * mediaType, so the map keeps whatever mediaType an earlier call stored.
	 */
	public void wn2GetCommonMediaFiles(String path, String choiceDivision, String mediaDivision,String column, String zoomMode, String detailMode, String maxCount, String callFunction) {
		boolean isMove = false;
		PLog.d("NAVITE_INTERFACE", "choiceDivision: "+choiceDivision+", mediaDivision: "+mediaDivision+", maxCount : " + maxCount);
		
		callerObject.getParameters().putParam("path", path);
		callerObject.getParameters().putParam("detailMode", detailMode);
		callerObject.getParameters().putParam("zoomMode", zoomMode);
		callerObject.getParameters().putParam("columns", column);
		callerObject.getParameters().putParam("maxCount", maxCount);
		
		if ("SINGLE_CHOICE".equals(choiceDivision.trim()) || "SINGLE".equals(choiceDivision.trim()) ) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "single_image");
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "single_video");
			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				// isMove records that a move already happened, so the shared gallery move at the
				// end is skipped.
				isMove = true;
				callerObject.getParameters().putParam("GetVoice_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61454,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			} else if ("ALL".equals(mediaDivision.trim())) {
				isMove = true;
				callerObject.getParameters().putParam("GetMedia_Callback", callFunction);
				CommonLibHandler.getInstance().getController().actionMoveActivity(61466,
						CommonLibUtil.getActionType(null), callerObject, null, null);
			}
		} else if ("MULTI_CHOICE".equals(choiceDivision.trim()) || "MULTI".equals(choiceDivision.trim()) ) {
			// In multi mode ALL is treated as images, and VIDEO/MOVIE selects multi_video, a case
			// the old dispatcher has no branch for.
			if ("PHOTO".equals(mediaDivision.trim()) || "ALL".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "multi_image");
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "multi_video");
			}
		}
		
		// Reached for every photo or video case, single and multi alike, so the callback is stored
		// under PhotoList_Callback even for single choices.
		if (!isMove) {
			callerObject.getParameters().putParam("PhotoList_Callback", callFunction);
			CommonLibHandler.getInstance().getController().actionMoveActivity(61446,
					CommonLibUtil.getActionType(null), callerObject, null, null);
		}
		
	}
	
	/**
	 * Defaults privacy to NO, which selects the external media roots.
	 */
	public void wnGetMediaFolderInfo(String folderPath, String mediaDivision, final String callFunction) {
		wnGetMediaFolderInfo(folderPath, mediaDivision, callFunction, "NO");
	}
	
	/**
	 * Lists the direct subfolders of one media folder and reports each name with its count of
	 * direct files. The folder is the CommonLibHandler root for the division (photo, video or
	 * g_strRecForNative, with the Internal variant unless privacy is null, empty or NO) plus
	 * folderPath without its first character, so "/trip" appends "trip" to the root. When the
	 * result is not a directory, no callback is made at all.
	 */
	public void wnGetMediaFolderInfo(String folderPath, String mediaDivision, final String callFunction, String privacy) {
		File dir = null;
		
		if ("PHOTO".equals(mediaDivision.trim())) {
			if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			dir = new File(CommonLibHandler.getInstance().g_strPhotoForNative + folderPath.substring(1));
			}
			else{
				dir = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + folderPath.substring(1));
			}
		} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
			if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			dir = new File(CommonLibHandler.getInstance().g_strVideoForNative + folderPath.substring(1));
			}
			else{
				dir = new File(CommonLibHandler.getInstance().g_strVideoForNativeInternal + folderPath.substring(1));
			}
		} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
			if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			dir = new File(CommonLibHandler.getInstance().g_strRecForNative + folderPath.substring(1));
			}
			else{
				dir = new File(CommonLibHandler.getInstance().g_strRecForNativeInternal + folderPath.substring(1));
			}
		}
		
		// 디렉토리 필터
		FileFilter dirFileter = new FileFilter() {
			// Accepts only directories; the next filter accepts everything else, so each
			// subfolder's count excludes nested folders.
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory())
					return true;
				else
					return false;
			}
		};
		// 파일 필터
		FileFilter fileFileter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory())
					return false;
				else
					return true;
			}
		};
		
		if (dir.isDirectory()) {
			File[] list = dir.listFiles(dirFileter);
			
			
			JSONObject data = new JSONObject();
			JSONArray arr = new JSONArray();
			try {
				for (int i = 0; i < list.length; i++) {
					JSONObject item = new JSONObject();
					File[] subList = list[i].listFiles(fileFileter);
					
					item.put("name", list[i].getName());
					// listFiles returns null when an entry cannot be read as a directory, and that
					// counts as 0 files.
					item.put("subFileCnt", subList != null ? subList.length : 0);
					arr.put(item);
				}
				data.put("mediaFolderInfo", arr);
			} catch (JSONException e) {
				PLog.printTrace(e);
			}

			// Builds e.g. javascript:cb( {"mediaFolderInfo":[{"name":"a","subFileCnt":3}]}), so
			// the page receives a JSON object literal as its argument.
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append(callFunction);
			sb.append("( ");
			sb.append(data.toString());
			sb.append(")");

			// WebView.loadUrl has to run on the UI thread, so the call is posted there; sb is
			// effectively final and captured by the Runnable.
			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					Log.d("NAVITE_INTERFACE","callFunction:: "+sb.toString());
					webView.loadUrl(sb.toString());
				}
			});
		}
	}
	
	/**
	 * All four keys are required when options are given. privacy starts as YES, so empty options
	 * choose the internal roots and the photo default; the empty path then fails in substring(1),
	 * and the exception is only printed, so no callback is made.
	 */
	public void wn2MediaGetFoldersInfo(String options) {
		String path = "";
		String callback = "";
		String media = "";
		String privacy = "YES";
		
		try {
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				media = mediaOption.getString("media");
				path = mediaOption.getString("path");
				callback = mediaOption.getString("callback");
				privacy = mediaOption.getString("privacy");
			}
			
			wn2GetMediaFolderInfo(path, media, callback, privacy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same listing as wnGetMediaFolderInfo, except that an unrecognised division falls back to the
	 * photo root and the callback text has no space after the parenthesis.
	 */
	public void wn2GetMediaFolderInfo(String folderPath, String mediaDivision, final String callFunction, String privacy) {
		File dir = null;
		
		if ("PHOTO".equals(mediaDivision.trim())) {
			if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			dir = new File(CommonLibHandler.getInstance().g_strPhotoForNative + folderPath.substring(1));
			}
			else{
				dir = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + folderPath.substring(1));
			}
		} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
			if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			dir = new File(CommonLibHandler.getInstance().g_strVideoForNative + folderPath.substring(1));
			}
			else{
				dir = new File(CommonLibHandler.getInstance().g_strVideoForNativeInternal + folderPath.substring(1));
			}
		} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
			if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			dir = new File(CommonLibHandler.getInstance().g_strRecForNative + folderPath.substring(1));
			}
			else{
				dir = new File(CommonLibHandler.getInstance().g_strRecForNativeInternal + folderPath.substring(1));
			}
		} else {
			if (privacy==null || privacy.equals("")||privacy.equals("NO") ) {
			dir = new File(CommonLibHandler.getInstance().g_strPhotoForNative + folderPath.substring(1));
			}
			else{
				dir = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + folderPath.substring(1));
			}
		}
		
		// 디렉토리 필터
		FileFilter dirFileter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory())
					return true;
				else
					return false;
			}
		};
		// 파일 필터
		FileFilter fileFileter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory())
					return false;
				else
					return true;
			}
		};
		
		if (dir.isDirectory()) {
			File[] list = dir.listFiles(dirFileter);
			
			JSONObject data = new JSONObject();
			JSONArray arr = new JSONArray();
			try {
				for (int i = 0; i < list.length; i++) {
					JSONObject item = new JSONObject();
					File[] subList = list[i].listFiles(fileFileter);
					
					item.put("name", list[i].getName());
					item.put("subFileCnt", subList != null ? subList.length : 0);
					arr.put(item);
				}
				data.put("mediaFolderInfo", arr);
			} catch (JSONException e) {
				PLog.printTrace(e);
			}

			StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append(callFunction);
			sb.append("(");
			sb.append(data.toString());
			sb.append(")");

			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					Log.d("NAVITE_INTERFACE","callFunction:: "+sb.toString());
					webView.loadUrl(sb.toString());
				}
			});
		}
	}
	
	/**
	 * Requires mediaType and removeFiles and takes an optional callback and privacy (default YES,
	 * so internal roots). It returns whatever wn2RemoveMediaFiles returns; that method reads the
	 * file list itself from the options object. Empty options skip the removal and return
	 * PROCESSING, and a parse error returns FAIL with the message.
	 */
	public String wn2MediaRemove(String options) {
		JSONObject processingValue = new JSONObject();
		try {
			processingValue.put("status", "PROCESSING");
		
			String mediaType = "";
			String removeFiles = "";
			String callback = "";
			String privacy = "YES";
			
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				mediaType = mediaOption.getString("mediaType");
				// The value is read only so that an absent key fails early; the list itself is
				// later taken from mediaOption as an array.
				removeFiles = mediaOption.getString("removeFiles");	
				if (mediaOption.has("callback")) {
					callback = mediaOption.getString("callback");
				}
				if (mediaOption.has("privacy")) {
					privacy = mediaOption.getString("privacy");
				}
				return wn2RemoveMediaFiles(mediaOption, mediaType, callback, privacy);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				processingValue.put("status", "FAIL");
				processingValue.put("error", "Error Message: "+e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return processingValue.toString();
	}
	
	public void wnRemoveMediaFilesInfo(String removepath, String mediaDivision, final String callFunction) {
		wnRemoveMediaFilesInfo(removepath, mediaDivision, callFunction, "NO");
	}
	
	/**
	 * removepath is JSON text holding a files array. A full path under the app's external or
	 * internal files directory is used as it is and checked against that directory; any other name
	 * is appended to the media root for the division and privacy. Entries resolving outside their
	 * base are skipped, and existing ones are deleted along with their MediaStore rows. The
	 * callback gets 'SUCCESS', or 'FAIL' when the JSON cannot be read.
	 */
	public void wnRemoveMediaFilesInfo(String removepath, String mediaDivision, final String callFunction, String privacy) {
		String path = null;
		Uri contentUri = null;
		StringBuffer where = new StringBuffer();
		String result = "SUCCESS";

		try {
			JSONObject removeFiles = new JSONObject(removepath);
			
			if ("PHOTO".equals(mediaDivision.trim())) {
				if (privacy == null || privacy.equals("") || privacy.equals("NO")) {
					path = CommonLibHandler.getInstance().g_strPhotoForNative;
				}
				else{
					path = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
				}
				// Rows are always removed through the external content URI, whichever root privacy
				// picked.
				contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				where.append(MediaStore.Images.Media.DATA);
			} else if ("MOVIE".equals(mediaDivision.trim())|| "VIDEO".equals(mediaDivision.trim())) {
				if (privacy == null || privacy.equals("") || privacy.equals("NO")) {
					path = CommonLibHandler.getInstance().g_strVideoForNative;
					}
					else{
						path = CommonLibHandler.getInstance().g_strVideoForNativeInternal;
					}
				contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				where.append(MediaStore.Video.Media.DATA);
			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				if (privacy == null || privacy.equals("") || privacy.equals("NO")) {
					path = CommonLibHandler.getInstance().g_strRecForNative;
					}
					else{
						path = CommonLibHandler.getInstance().g_strRecForNativeInternal;
					}
				contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				where.append(MediaStore.Audio.Media.DATA);
			}
			// Drops the root's last character, so for a root ending in '/' a name such as "/a.jpg"
			// joins with a single slash.
			path = path.substring(0, path.length() - 1);
			where.append(" like ? ");

			JSONArray arr = removeFiles.getJSONArray("files");
			for (int i = 0; i < arr.length(); i++) {
				File file = null;
				String fileName = arr.getString(i);
				String baseDir = null;
				
				if (fileName.startsWith(CommonLibHandler.getInstance().getExternalFilesDir())) {
					file = new File(fileName);
					baseDir = CommonLibHandler.getInstance().getExternalFilesDir();
				} else if (fileName.startsWith(CommonLibHandler.getInstance().getInternalFilesDir())) {
					file = new File(fileName);
					baseDir = CommonLibHandler.getInstance().getInternalFilesDir();
				} else {
					file = new File(path + fileName);
					baseDir = path;
				}

				// Canonical-path containment test; a name like "/../../x" that escapes its base is
				// skipped silently.
				if (!isInsideFolder(file, baseDir)) {
					continue;
				}

				if (file.exists()) {
					if (file.isDirectory()) {
						delDir(file);
						// The trailing % turns the LIKE into a prefix match, which removes rows
						// for every file that lived under the deleted directory; a plain file
						// needs only its exact path.
						callerObject.getContentResolver().delete(contentUri, where.toString(), new String[] { file.getAbsolutePath() + "%" });
					} else {
						file.delete();
						callerObject.getContentResolver().delete(contentUri, where.toString(), new String[] { file.getAbsolutePath()});
					}
				}
			}

		} catch (JSONException e) {
			PLog.printTrace(e);
			result = "FAIL";
		}

		if (!TextUtils.isEmpty(callFunction)) {
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append(callFunction);
			sb.append("( '");
			sb.append(result);
			sb.append("')");
			callerObject.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.e(sb.toString());
					webView.loadUrl(sb.toString());
				}
			});
		}
	}
	
	/**
	 * Removes the files listed in the removeFiles array of the options object. It differs from
	 * wnRemoveMediaFilesInfo in three ways: each name is first resolved with IOUtils.getRealPath,
	 * an unknown division falls back to photos, and the callback gets a JSON status text. The
	 * return value is PROCESSING, or FAIL with the message when the JSON cannot be read.
	 */
	private String wn2RemoveMediaFiles(JSONObject removepath, String mediaDivision, final String callFunction, String privacy) {
		String path = null;
		Uri contentUri = null;
		StringBuffer where = new StringBuffer();
		String result = "SUCCESS";
		JSONObject processingValue = new JSONObject();
		try {
			processingValue.put("status", "PROCESSING");
			
			if ("PHOTO".equals(mediaDivision.trim())) {
				// Same privacy rule written the other way round: non-null, non-empty and not NO
				// chooses the internal root.
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					path = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
				}
				else{
					path = CommonLibHandler.getInstance().g_strPhotoForNative;
				}
				contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				where.append(MediaStore.Images.Media.DATA);
			} else if ("MOVIE".equals(mediaDivision.trim())|| "VIDEO".equals(mediaDivision.trim())) {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					path = CommonLibHandler.getInstance().g_strVideoForNativeInternal;
					}
					else{
						path = CommonLibHandler.getInstance().g_strVideoForNative;
					}
				contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				where.append(MediaStore.Video.Media.DATA);
			} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					path = CommonLibHandler.getInstance().g_strRecForNativeInternal;
					}
					else{
						path = CommonLibHandler.getInstance().g_strRecForNative;
					}
				contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				where.append(MediaStore.Audio.Media.DATA);
			} else {
				if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
					path = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
				}
				else{
					path = CommonLibHandler.getInstance().g_strPhotoForNative;
				}
				contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				where.append(MediaStore.Images.Media.DATA);
			}
			
			path = path.substring(0, path.length() - 1);
			where.append(" like ? ");

			JSONArray arr = removepath.getJSONArray("removeFiles");
			for (int i = 0; i < arr.length(); i++) {
				File file = null;
				String fileName = arr.getString(i);
				
				fileName = IOUtils.getRealPath(callerObject, fileName);
				String baseDir = null;
				
				if (fileName.startsWith(CommonLibHandler.getInstance().getExternalFilesDir())) {
					file = new File(fileName);
					baseDir = CommonLibHandler.getInstance().getExternalFilesDir();
				} else if (fileName.startsWith(CommonLibHandler.getInstance().getInternalFilesDir())) {
					file = new File(fileName);
					baseDir = CommonLibHandler.getInstance().getInternalFilesDir();
				} else {
					file = new File(path + fileName);
					baseDir = path;
				}

				if (!isInsideFolder(file, baseDir)) {
					continue;
				}

				if (file.exists()) {
					if (file.isDirectory()) {
						delDir(file);
						callerObject.getContentResolver().delete(contentUri, where.toString(), new String[] { file.getAbsolutePath() + "%" });
					} else {
						file.delete();
						callerObject.getContentResolver().delete(contentUri, where.toString(), new String[] { file.getAbsolutePath()});
					}
				}
			}

		} catch (JSONException e) {
			PLog.printTrace(e);
			result = "FAIL";
			
			try {
				processingValue.put("status", "FAIL");
				processingValue.put("error", "Error Message: "+e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// Without a callback name the page is not called, though the status is still returned.
		if (!TextUtils.isEmpty(callFunction)) {
			JSONObject returnValue = new JSONObject();
			
			try {
				returnValue.put("status", result);
				if (result.equals("FAIL")) {
					returnValue.put("error", "Remove failed.");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append(callFunction);
			// The JSON is wrapped in single quotes, so the callback receives a string such as
			// '{"status":"SUCCESS"}' to parse rather than an object.
			sb.append("('");
			sb.append(returnValue.toString());
			sb.append("')");
			callerObject.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(sb.toString());
				}
			});
		}
		
		return processingValue.toString();
	}
	
	/**
	 * Canonical paths resolve "..", "." and symbolic links before the comparison. A file counts as
	 * inside when it equals the base or starts with the base plus a separator; the separator stops
	 * "/data/app2/x" from matching base "/data/app". An IOException while resolving returns false,
	 * so the entry is skipped.
	 */
	private boolean isInsideFolder(File file, String baseDir) {
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 디렉토리와 그 안의 파일 및 하위 디렉토리를 재귀적으로 삭제한다.
	 * 
	 * @param dir
	 */
	private void delDir(File dir) {
		// Children are deleted before their directory because java.io.File.delete fails on a
		// non-empty directory. Delete results are not checked, so a file that cannot be removed
		// leaves its parents in place without any error.
		for (File file : dir.listFiles()) {
			if (file.isDirectory())
				delDir(file);

			file.delete();
		}
		dir.delete();
	}
	
	public void wnGetMediaFilesInfo(String folderPath, String mediaDivision, final String callFunction) {
		wnGetMediaFilesInfo(folderPath, mediaDivision, callFunction, "NO");
	}
	
	/**
	 * Reports the files of one media folder to callFunction from two sources. First, MediaStore
	 * rows whose DATA starts with searchPath plus "/" are kept when the file exists and its parent
	 * is exactly searchPath. Then every entry listed in the folder itself is added with size and
	 * dates. Finally, each immediate subfolder contributes name-only "sub/name" entries. The call
	 * is javascript:cb( 'SUCCESS',{"mediaFileInfo":[...]}), or EMPTY when nothing was found.
	 */
	public void wnGetMediaFilesInfo(String folderPath, String mediaDivision, final String callFunction,String privacy) {
		Uri contentUri = null;
		StringBuffer where = new StringBuffer();
		StringBuffer searchPath = new StringBuffer();
		String result = "SUCCESS";
		String proj[] = null;
		boolean isPhoto = false;
		if ("PHOTO".equals(mediaDivision.trim())) {
			contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			where.append(MediaStore.Images.Media.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				searchPath.append(CommonLibHandler.getInstance().g_strPhotoForNativeInternal);
			}
			else{
				searchPath.append(CommonLibHandler.getInstance().g_strPhotoForNative);
			}
			
			proj = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.SIZE};
			// isPhoto selects the photo layout: four projected columns and a single saveDate
			// instead of duration, start and end dates.
			isPhoto = true;
		} else if ("MOVIE".equals(mediaDivision.trim())|| "VIDEO".equals(mediaDivision.trim())) {
			contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			where.append(MediaStore.Video.Media.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				searchPath.append(CommonLibHandler.getInstance().g_strVideoForNativeInternal);
				}
				else{
					searchPath.append(CommonLibHandler.getInstance().g_strVideoForNative);		
				}
			proj = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED,
					MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION };
		} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
			contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			where.append(MediaStore.Audio.Media.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				searchPath.append(CommonLibHandler.getInstance().g_strRecForNativeInternal);
				}
				else{
					searchPath.append(CommonLibHandler.getInstance().g_strRecForNative);		
				}
			proj = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED,
					MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION };
		}
		
		// The folder's first '/' is dropped before appending, so root R with "/trip" searches R
		// followed by "trip"; "/" searches the root itself.
		if (!"/".equals(folderPath)) {
			searchPath.append(folderPath.replaceFirst("/", ""));
		}
		
		// The selection becomes "<DATA column> like ?" with argument searchPath + "/%", so only
		// paths below the folder match.
		Cursor cursor = callerObject.getContentResolver().query(contentUri, proj, where.append(" like ?").toString(),
				new String[] { searchPath.toString() + "/%" }, null);

		// moveToFirst positions the cursor for the do-while below, and the count check keeps that
		// loop from running on an empty result.
		cursor.moveToFirst();

		JSONObject data = new JSONObject();
		JSONArray array = new JSONArray();
		
		try {
			if (cursor.getCount() > 0) {
				
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				// Prints a duration in milliseconds as a UTC time of day: 83500 ms gives
				// "000123500". Spans of 24 hours or more wrap around.
				SimpleDateFormat durationFormat = new SimpleDateFormat("HHmmssSSS");
				durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				
				do {
					JSONObject item = new JSONObject();
					File file = new File(cursor.getString(0));
					if (file.exists() && searchPath.toString().equals(file.getParent())) {
						item.put("path", cursor.getString(0));
						item.put("name", cursor.getString(1));
						item.put("size", cursor.getLong(3));
						if (!isPhoto) {
							// Column 4 is DURATION in both the audio and video projections.
							long time = cursor.getLong(4);
							
							long timeCheck = 1000000000000L; // 2001년 9월 ms 이전
							
							item.put("duration", durationFormat.format(time));
							time = cursor.getLong(2);
							// MediaStore DATE_MODIFIED is in seconds, so values below 10^12 are
							// scaled to milliseconds, e.g. 1600000000 becomes 1600000000000;
							// larger values are taken as milliseconds already.
							time = time < timeCheck ? time * 1000L : time;
							item.put("endDate", format.format(time));
							// The start date is the modification time minus the duration, e.g. end
							// 12:00:30 with 30000 ms gives 12:00:00.
							item.put("startDate", format.format(time - cursor.getLong(4)));
						} else {
							long time = cursor.getLong(2);
							long timeCheck = 1000000000000L; // 2001년 9월 ms 이전
							time = time < timeCheck ? time * 1000L : time;
							item.put("saveDate", format.format(time));
						}
						array.put(item);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			PLog.printTrace(e);
			result = "FAIL";
		} finally {
			// The cursor is closed in finally even when a row fails and the result becomes FAIL.
			cursor.close();
		}
		
		File dir = new File(searchPath.toString());

		// 디렉토리 필터
		FileFilter dirFileter = new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.isDirectory())
					return true;
				else
					return false;
			}
		};
		// 파일 필터
		FileFilter fileFileter = new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.isDirectory())
					return false;
				else
					return true;
			}
		};

		// The filesystem pass runs only when searchPath is a real directory; otherwise data stays
		// {} and the result depends on whether array is empty.
		if (dir.isDirectory()) {
			File[] list = dir.listFiles(dirFileter);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			// An unfiltered listing, so subfolders appear here as entries too, alongside the
			// contents the next loop adds.
			File[] dirFile = dir.listFiles();
			
			try {
				long timeCheck = 1000000000000L; // 2001년 9월 ms 이전
				for (int j = 0; j < dirFile.length; j++) {
					JSONObject item = new JSONObject();
					item.put("path", searchPath.toString());
					item.put("name", dirFile[j].getName());
					item.put("size", dirFile[j].length());
					// lastModified is already in milliseconds, so the seconds check leaves any
					// current timestamp unchanged.
					long time = dirFile[j].lastModified();
					time = time < timeCheck ? time * 1000L : time;
					if (!isPhoto) {
						// try-with-resources closes the retriever. A missing duration makes
						// parseLong throw, and the entry then gets only saveDate.
						try (MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever()) {
							Log.d("NAVITE_INTERFACE","searchPathm dirFile[j].getName():: "+searchPath+"/"+dirFile[j].getName());
							metaRetriever.setDataSource(searchPath+"/"+dirFile[j].getName());
							String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
							// Subtracting the raw offset cancels the default zone that sdf formats
							// in, so 83500 ms prints as 00:01:23.500 when daylight time is not in
							// effect.
							item.put("duration", sdf.format( new Date(Long.parseLong(duration)-TimeZone.getDefault().getRawOffset())));
							
							long startDate = time - Long.parseLong(duration);
							item.put("startDate", format.format(startDate));
							item.put("endDate", format.format(time));
						}
						catch(Exception e ){
							e.printStackTrace();
							item.put("saveDate", format.format(time));
						}
					} else {
						item.put("saveDate", format.format(time));
					}
					array.put(item);
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

				try {
					for (int i = 0; i < list.length; i++) {
						File[] subList = list[i].listFiles(fileFileter);
						// Each subfolder adds one name-only entry per direct file, named like
						// "trip/a.jpg".
						for (int j = 0; j < subList.length; j++) {
							JSONObject item = new JSONObject();
							item.put("name", list[i].getName() + "/" + subList[j].getName());
							array.put(item);
						}
					}
					
					data.put("mediaFileInfo", array);
				} catch (JSONException e) {
					PLog.printTrace(e);
					result = "FAIL";
				}
		}
		
		// When neither pass produced entries, the result becomes EMPTY, replacing SUCCESS or FAIL
		// alike.
		if (array.length() <= 0) {
			result = "EMPTY";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append(callFunction);
		// The result string and the JSON object go as two arguments, e.g. javascript:cb(
		// 'EMPTY',{}).
		sb.append("( '").append(result).append("',");
		sb.append(data.toString());
		sb.append(")");

		callerObject.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("NAVITE_INTERFACE","callFunction:: "+sb.toString());
				webView.loadUrl(sb.toString());
			}
		});
	}
	
	/**
	 * Requires path, mediaType and callback and takes an optional privacy (default YES, the
	 * internal roots). The listing runs before the return, so PROCESSING comes back only after the
	 * callback URL has been handed to the UI thread. Exceptions thrown by the listing land in this
	 * catch and become FAIL.
	 */
	public String wn2MediaInfo(String options) {
		String path = "";
		String mediaType = "";
		String callback = "";
		String privacy = "YES";
		JSONObject processingValue = new JSONObject();
		
		try {
			processingValue.put("status", "PROCESSING");
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				path = mediaOption.getString("path");
				mediaType = mediaOption.getString("mediaType");
				callback = mediaOption.getString("callback");
				if (mediaOption.has("privacy")) {
					privacy = mediaOption.getString("privacy");
				}
			}

			wn2GetMediaFilesInfo(path, mediaType, callback, privacy);
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				processingValue.put("status", "FAIL");
				processingValue.put("error", "Error message: "+e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return processingValue.toString();
	}
	
	public void wn2GetMediaFilesInfo(String folderPath, String mediaDivision, final String callFunction) {
		Log.d("wn2GetMediaFilesInfo", "wn2GetMediaFilesInfo");
		wn2GetMediaFilesInfo(folderPath, mediaDivision, callFunction, "NO");
	}
	
	/**
	 * Newer form of wnGetMediaFilesInfo with the same two passes. An unknown division falls back
	 * to photos, and photos also read ORIENTATION as column 4. Each item carries source and
	 * fullpath (the absolute path) plus path and alias from IOUtils, and dates are named created
	 * and updated. status and error go inside the data object, and an empty listing is reported as
	 * FAIL "Empty.".
	 */
	public void wn2GetMediaFilesInfo(String folderPath, String mediaDivision, final String callFunction,String privacy) {
		Uri contentUri = null;
		StringBuffer where = new StringBuffer();
		StringBuffer searchPath = new StringBuffer();
		String result = "SUCCESS";
		String message = "failed.";
		String proj[] = null;
		boolean isPhoto = false;
		if ("PHOTO".equals(mediaDivision.trim())) {
			contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			where.append(MediaStore.Images.Media.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				searchPath.append(CommonLibHandler.getInstance().g_strPhotoForNativeInternal);
			}
			else{
				searchPath.append(CommonLibHandler.getInstance().g_strPhotoForNative);
			}
			
			proj = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.SIZE, MediaStore.Images.Media.ORIENTATION};
			isPhoto = true;
		} else if ("MOVIE".equals(mediaDivision.trim())|| "VIDEO".equals(mediaDivision.trim())) {
			contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			where.append(MediaStore.Video.Media.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				searchPath.append(CommonLibHandler.getInstance().g_strVideoForNativeInternal);
				}
				else{
					searchPath.append(CommonLibHandler.getInstance().g_strVideoForNative);		
				}
			proj = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED,
					MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION };
		} else if ("VOICE".equals(mediaDivision.trim()) || AUDIO.equals(mediaDivision.trim())) {
			contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			where.append(MediaStore.Audio.Media.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				searchPath.append(CommonLibHandler.getInstance().g_strRecForNativeInternal);
				}
				else{
					searchPath.append(CommonLibHandler.getInstance().g_strRecForNative);		
				}
			proj = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED,
					MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION };
		} else {
			contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			where.append(MediaStore.Images.Media.DATA);
			if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
				searchPath.append(CommonLibHandler.getInstance().g_strPhotoForNativeInternal);
			}
			else{
				searchPath.append(CommonLibHandler.getInstance().g_strPhotoForNative);
			}
			proj = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.SIZE, MediaStore.Images.Media.ORIENTATION};
			isPhoto = true;
		}
		
		if (!"/".equals(folderPath)) {
			searchPath.append(folderPath.replaceFirst("/", ""));
		}
		
		Log.d("wn2GetMediaFilesInfo","wn2GetMediaFilesInfo searchPath:: "+searchPath);
		Cursor cursor = callerObject.getContentResolver().query(contentUri, proj, where.append(" like ?").toString(),
				new String[] { searchPath.toString() + "/%" }, null);

		cursor.moveToFirst();

		JSONObject data = new JSONObject();
		JSONArray array = new JSONArray();
		
		try {
			if (cursor.getCount() > 0) {
				
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				SimpleDateFormat durationFormat = new SimpleDateFormat("HHmmssSSS");
				durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				
				do {
					JSONObject item = new JSONObject();
					File file = new File(cursor.getString(0));
					// A row counts only when its file still exists and sits directly in
					// searchPath, so indexed files in subfolders or already deleted are dropped.
					if (file.exists() && searchPath.toString().equals(file.getParent())) {
						String source = cursor.getString(0);
						String path = IOUtils.getRelativePathFromFullpath(source);
						String alias = IOUtils.getSchemeFromFullpath(source);
						item.put("source", source);
                        item.put("fullpath", source);
						item.put("alias", alias);
						item.put("path", path);	
						item.put("name", cursor.getString(1));
						item.put("size", cursor.getLong(3));
						if (!isPhoto) {
							long time = cursor.getLong(4);
							
							long timeCheck = 1000000000000L; // 2001년 9월 ms 이전
							
							item.put("duration", durationFormat.format(time));
							time = cursor.getLong(2);
							time = time < timeCheck ? time * 1000L : time;

							item.put("updated", format.format(time));
							// For audio and video, created is updated minus the duration; photos
							// get the same time for both.
							item.put("created", format.format(time - cursor.getLong(4)));
						} else {
							long time = cursor.getLong(2);
							long timeCheck = 1000000000000L; // 2001년 9월 ms 이전
							time = time < timeCheck ? time * 1000L : time;
							item.put("created", format.format(time));
							item.put("updated", format.format(time));
							// Reached only for photos, whose column 4 holds the ORIENTATION
							// degrees.
							item.put("orientation", cursor.getLong(4));
						}
						array.put(item);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			PLog.printTrace(e);
			result = "FAIL";
			message = "failed";
		} finally {
			cursor.close();
		}
		
		Log.d("NAVITE_INTERFACE","searchPath.toString(): "+searchPath.toString());
		File dir = new File(searchPath.toString());

		// 디렉토리 필터
		FileFilter dirFileter = new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					Log.d("NAVITE_INTERFACE","callFunction:: dirFileter true");
					return true;
				}
				else {
					Log.d("NAVITE_INTERFACE","callFunction:: dirFileter false");
					return false;
				}
			}
		};
		// 파일 필터
		FileFilter fileFileter = new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					Log.d("NAVITE_INTERFACE","callFunction:: fileFileter false");
					return false;
				}
				else {
					Log.d("NAVITE_INTERFACE","callFunction:: fileFileter true");
					return true;
				}
			}
		};

		if (dir.isDirectory()) {
			// The filtered subfolder list feeds the "sub/name" loop below, while the unfiltered
			// dirFile listing feeds the per-entry loop.
			File[] list = dir.listFiles(dirFileter);
			
			Log.d("NAVITE_INTERFACE","list.length: "+list.length);
			
			// 추가된 파일정보를 받아온다.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			File[] dirFile = dir.listFiles();
			
			try {
				long timeCheck = 1000000000000L; // 2001년 9월 ms 이전
				for (int j = 0; j < dirFile.length; j++) {
					JSONObject item = new JSONObject();
					String source = dirFile[j].getAbsolutePath();
					String webPath = IOUtils.getRelativePathFromFullpath(source);
					String alias = IOUtils.getSchemeFromFullpath(source);
					
					item.put("source", source);
					item.put("alias", alias);
					item.put("path", webPath);
                    item.put("fullpath", source);
                    
					item.put("name", dirFile[j].getName());
					item.put("size", dirFile[j].length());
					long time = dirFile[j].lastModified();
					time = time < timeCheck ? time * 1000L : time;
					if (!isPhoto) {
						try (MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever()) {
							metaRetriever.setDataSource(searchPath+"/"+dirFile[j].getName());
							String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
							item.put("duration", sdf.format( new Date(Long.parseLong(duration)-TimeZone.getDefault().getRawOffset())));
							
							long startDate = time - Long.parseLong(duration);
							item.put("created", format.format(startDate));
							item.put("updated", format.format(time));
						}
						catch(Exception e ){
							e.printStackTrace();
							// Without a readable duration only updated is set, so created is
							// missing for that entry.
							item.put("updated", format.format(time));
						}
					} else {
						item.put("updated", format.format(time));
					}
					array.put(item);
				}
			} catch (JSONException e) {
				Log.d("NAVITE_INTERFACE",e.getLocalizedMessage());
			}

				try {
					for (int i = 0; i < list.length; i++) {
						File[] subList = list[i].listFiles(fileFileter);
						for (int j = 0; j < subList.length; j++) {
							JSONObject item = new JSONObject();
							item.put("name", list[i].getName() + "/" + subList[j].getName());
							array.put(item);
						}
					}
					
					data.put("files", array);
				} catch (JSONException e) {
					PLog.printTrace(e);
					result = "FAIL";
					message = "failed";
				}
		}
		
		if (array.length() <= 0) {
			result = "FAIL";
			message = "Empty.";
		}
		
		// status is always written; error accompanies only a non-SUCCESS result, with "Empty." for
		// no entries and "failed" for exceptions.
		try {
			data.put("status", result);
			if (!result.equals("SUCCESS")){
				data.put("error", message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append(callFunction);
		sb.append("(");
		sb.append(data.toString());
		sb.append(")");

		callerObject.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("NAVITE_INTERFACE","callFunction:: "+sb.toString());
				webView.loadUrl(sb.toString());
			}
		});
	}
	
	public static boolean isUrlScheme(String url){
		if(url.startsWith("http://") ||
		   url.startsWith("https://") ||
		   url.startsWith("file://") ||
		   url.startsWith("content://"))
			return true;
		return false;
	}
	
	/**
	 * All eight keys are required whenever options are present; the defaults apply only to empty
	 * options. A target whose real path is an asset resource, or whose raw path contains "/res",
	 * is refused with FAIL before any camera launch. PHOTO goes to wn2MediaPhoto, and every other
	 * mediaType, such as VIDEO, goes to wn2MediaMovie.
	 */
	public String wn2MediaCamera(String options) {
		String path = "";
		String filename = "";
		String mediaType = "PHOTO";
		String direction = "BACK";
		String overwrite = "Y";
		String allowEdit = "Y";
		String saveAlbum = "Y";
		String callback = "";
		
		JSONObject returnValue = new JSONObject();
		
		try {
			returnValue.put("status", "PROCESSING");
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				path = mediaOption.getString("path");
				filename = mediaOption.getString("filename");
				mediaType = mediaOption.getString("mediaType");
				direction = mediaOption.getString("direction");
				overwrite = mediaOption.getString("overwrite");
				allowEdit = mediaOption.getString("allowEdit");
				saveAlbum = mediaOption.getString("saveAlbum");
				callback = mediaOption.getString("callback");
			}
			
			//cannot save to asset or bundle
			 String fullPath = IOUtils.getRealPath(callerObject,path);
			 if(IOUtils.isAssetResource(fullPath) || path.contains("/res")){
				 returnValue.put("status", "FAIL");
				 returnValue.put("error","Can't create file or directory in the area!!");
				 return returnValue.toString();
			 }
			
	    	if(mediaType.equals("PHOTO")){
				wn2MediaPhoto(path, callback, filename, direction, overwrite, allowEdit, saveAlbum);
	    	}else{
				wn2MediaMovie(path, callback, filename, direction, overwrite, allowEdit, saveAlbum);
	    	}
	    	
		} catch (Exception e) {
			e.printStackTrace();
			try {
				returnValue.put("status", "FAIL");
				returnValue.put("error", "failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return returnValue.toString();
	}
	
	/**
	 * A path that is empty or starts with /media/photo becomes "/"; a media link, media path or
	 * external link forces saveAlbum to Y. With Y, the file name comes from getMeidaPath as a
	 * ".jpg" and storage is EXTERNAL. Otherwise it is a numbered name under path with "//"
	 * collapsed, and storage is INTERNAL. path, callback, name, direction and edit flag go on the
	 * caller map before the move to 61448.
	 */
	public void wn2MediaPhoto(String path, String callback, String fileName, String direction, String overwrite, String allowEdit, String saveAlbum) {
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}
		
		String name = "";
		
		if (!TextUtils.isEmpty(path) && !path.startsWith("/media/photo")) {
			if (IOUtils.isMediaLink(path) || IOUtils.isMediaPath(path) || IOUtils.isExtLink(path) || path.contains("ext://")) {
				saveAlbum = "Y";
			}
		} else {
			path = "/";
		}

		if (!saveAlbum.equals("Y")) {
			name = CommonLibUtil.getNameWithNumber(path, "PHOTO", fileName, overwrite);
			name = name.replaceAll("//", "/");
			PLog.d("NAVITE_INTERFACE","image file name:: "+name);
		} else {
			name = CommonLibUtil.getMeidaPath(fileName, ".jpg", overwrite);
			PLog.d("NAVITE_INTERFACE","getMeidaPath name:: "+name);
		}
		callerObject.getParameters().putParam("path", path);
		callerObject.getParameters().putParam("TakePhoto_Callback", callback);
		callerObject.getParameters().putParam("TakePhoto_URI", name);
		callerObject.getParameters().putParam("TakePhoto_Direction", direction);
		callerObject.getParameters().putParam("TakePhoto_EDIT", allowEdit);
		if (saveAlbum.equals("Y")) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		}
		
		CommonLibHandler.getInstance().getController().actionMoveActivity(61448, CommonLibUtil.getActionType(null), callerObject, null,
				null);
	}
	
	public void wn2MediaMovie(String path, String callback, String fileName, String direction, String overwrite, String allowEdit, String saveAlbum) {
		wn2MediaMovie(path, callback, fileName, direction, overwrite, allowEdit, saveAlbum, "N");
	}
	
	/**
	 * Like wn2MediaPhoto, except that only media links and media paths force saveAlbum to Y, and Y
	 * keeps fileName unchanged. Storage is always INTERNAL, IS_MAM is passed on, and the move goes
	 * to 61449.
	 */
	public void wn2MediaMovie(String path, String callback, String fileName, String direction, String overwrite, String allowEdit, String saveAlbum, String isMAM) {
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}
		
		String name = "";
		
		if (!TextUtils.isEmpty(path) && !path.startsWith("/media/video")) {
			if(IOUtils.isMediaLink(path) || IOUtils.isMediaPath(path)){
				saveAlbum = "Y";
			}
		} else {
			path = "/";
		}

		if (!saveAlbum.equals("Y")) {
			name = CommonLibUtil.getNameWithNumber(path, "MOVIE", fileName, overwrite);
			name = name.replaceAll("//", "/");
		} else {
			name = fileName;
		}
			
		callerObject.getParameters().putParam("TakeMovie_Callback", callback);
		callerObject.getParameters().putParam("TakeMovie_URI", name);
		callerObject.getParameters().putParam("TakeMovie_Direction", direction);
		callerObject.getParameters().putParam("IS_MAM", isMAM);
		callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		
		CommonLibHandler.getInstance().getController().actionMoveActivity(61449, CommonLibUtil.getActionType(null), callerObject, null,
				null);
	}
	
	/**
	 * Requires path, filename, overwrite and callback when options are given. Besides asset and
	 * /res targets it also refuses external and media links, then hands off to wn2MediaVoice and
	 * returns PROCESSING; any exception gives FAIL.
	 */
	public String wn2MediaRecord(String options) {
		String path = "";
		String filename = "";
		String overwrite = "Y";
		String callback = "";
		
		JSONObject returnValue = new JSONObject();
		
		try {
			returnValue.put("status", "PROCESSING");
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				path = mediaOption.getString("path");
				filename = mediaOption.getString("filename");
				overwrite = mediaOption.getString("overwrite");
				callback = mediaOption.getString("callback");
			}
			//cannot save to asset or bundle
			 String fullPath = IOUtils.getRealPath(callerObject,path);
			 if(IOUtils.isAssetResource(fullPath) || IOUtils.isExtLink(path) || IOUtils.isMediaLink(path) || path.contains("/res")){
				 returnValue.put("status", "FAIL");
				 returnValue.put("error", "Can't create file or directory in the area!!");
				 return returnValue.toString();
			 }
			
			wn2MediaVoice(path, filename, callback, overwrite);
		} catch (Exception e) {
			try {
				returnValue.put("status", "FAIL");
				returnValue.put("error", "Recoding is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return returnValue.toString();
	}
	
	public void wn2MediaVoice(String path, String fileName, String callback, String overwrite) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = "sample_1";
		}
		
		Parameters parameters = new Parameters();
		parameters.putParam("path", IOUtils.removeSCHEME(path));
		parameters.putParam("FileName", fileName);
		parameters.putParam("overwrite", overwrite);
		PLog.d("NAVITE_INTERFACE","TakeVoice_Callback:: "+callback);
		callerObject.getParameters().putParam("TakeVoice_Callback", callback);
		boolean isExternal = false;
		if (!TextUtils.isEmpty(path) && !path.startsWith("/media/voice")) {
	
			if (IOUtils.isMediaLink(path) || IOUtils.isMediaPath(path) || IOUtils.isExtLink(path) || path.contains("ext://")) {
				isExternal = true;
			} 
		} else {
			// This reset affects only the storage decision; the path parameter was already stored
			// above.
			path = "/";
		}
		
		if (isExternal) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		}
		
		CommonLibHandler.getInstance().getController().actionMoveActivity(61450, CommonLibUtil.getActionType(null), callerObject,
				null, parameters);
	}
	
	/**
	 * Returns the text after the last '/': "a/b/c.jpg" gives "c.jpg", "c.jpg" is returned as it
	 * is, and "a/b/" gives "".
	 */
	public String getFileNameFromPath(String path) {
		String fileName = path;
		
		if (path.contains("/")) {
			fileName = path.substring(path.lastIndexOf("/")+1);
		}
		
		return fileName;
	}
	
	/**
	 * Copies the file at path into the shared media area, makes it visible to the media index,
	 * then calls back with its new location. The returned string stays PROCESSING even on success,
	 * because the SUCCESS object goes only to the callback. Errors, including a name without a
	 * dot, turn the return value into FAIL with the message.
	 */
	public String wn2MediaAlbum(String options) {
		JSONObject processingValue = new JSONObject();
		String path = "";
		String callback = "";
		String isMAM = "N";
		
		try {
			processingValue.put("status", "PROCESSING");
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				path = mediaOption.getString("path");
				callback = mediaOption.getString("callback");
				if (mediaOption.has("isMAM")){
					isMAM = mediaOption.getString("isMAM");
				}
			}
			
			File saveFile = null;
			
			
			String fullPath = IOUtils.getRealPath(callerObject,path);
			String fileNameWithExtension = getFileNameFromPath(fullPath);
			PLog.d("fileNameWithExtension","fileNameWithExtension: "+fileNameWithExtension);
			// The split is at the first dot: "a.b.jpg" gives name "a" and extension ".b.jpg". A
			// name with no dot makes idx -1, and substring throws, ending in FAIL.
			int idx = fileNameWithExtension.indexOf(".");
			String fileName = fileNameWithExtension.substring(0, idx);
			String extenstion = fileNameWithExtension.substring(idx, fileNameWithExtension.length());
			
			// getMeidaPath with flag "Y" supplies the destination path in the media area for this
			// name and extension.
			String copyPath = CommonLibUtil.getMeidaPath(fileName, extenstion, "Y");
			
			try {
				FileIoUtil.copyFile(fullPath, copyPath, "YES");
				saveFile = new File(copyPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Unless isMAM is set, the package's MediaScanner indexes the copy. Otherwise a scan
			// broadcast is sent: on KITKAT and later for the single file through a content URI
			// from FileUtil, on older versions as a media-mounted broadcast for the whole external
			// storage.
			if (TextUtils.isEmpty(isMAM) || isMAM.equals("N")) {
				MediaScanner scanner = MediaScanner.newInstance(callerObject);
				scanner.mediaScanning(saveFile.getPath());
				
			} else {
				Uri contentUri = FileUtil.getUri(callerObject.getApplicationContext(), saveFile.getAbsolutePath());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// Broadcast to the system
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(contentUri);
					callerObject.sendBroadcast(mediaScanIntent);
				} else {
					callerObject.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				}
			}
			
			JSONObject returnValue = new JSONObject();
			returnValue.put("status", "SUCCESS");
			// path and alias come from IOUtils for the copied file, and source is its absolute
			// path.
			returnValue.put("path", IOUtils.getRelativePathFromFullpath(copyPath));
			returnValue.put("alias", IOUtils.getSchemeFromFullpath(copyPath));
			returnValue.put("source", copyPath);
			
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append(callback);
			sb.append("(");
			sb.append(returnValue.toString());
			sb.append(")");
			
			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					Log.d("NAVITE_INTERFACE","wn2MediaAlbum callback:: "+sb.toString());
					webView.loadUrl(sb.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				processingValue.put("status", "FAIL");
				processingValue.put("error", "Error message: "+e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return processingValue.toString();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	private String getJSONResult(String resultCode, String resultMsg, String path) {
		// Builds {"resultCode","resultMsg","path"}; a JSONException is logged and the partly
		// filled object is still returned.
		JSONObject object = new JSONObject();

		try {
			object.put("resultCode", resultCode);
			object.put("resultMsg", resultMsg);
			object.put("path", path);
		} catch (JSONException e) {
			PLog.d("exWNResizeImage", e.getMessage());
		}

		return object.toString();
	}
	
	/**
	 * 비트맵 이미지 회전.
	 * 
	 * @param bitmap
	 * @param degrees
	 * @return
	 */
	private synchronized Bitmap exWNResizeImageUtilGetRotatedBitmap(Bitmap bitmap, int degrees) {
		// Rotation is about the centre, and createBitmap sizes the result to the rotated bounds,
		// so 400x300 turned 90 degrees gives 300x400. The source is recycled only when a new
		// bitmap came back, and on OutOfMemoryError the original is returned unrotated. Zero
		// degrees or a null bitmap return the input.
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, ((float) bitmap.getWidth() / 2), ((float) bitmap.getHeight() / 2));
			try {
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != b2) {
					bitmap.recycle();
					bitmap = b2;
				}
			} catch (OutOfMemoryError ex) {
				PLog.e("exWNResizeImage", "OutOfMemoryError");
			}
		}
		return bitmap;
	}

	/**
	 * Exif Orientation.
	 * 
	 * @param filepath
	 * @return
	 */
	private synchronized int exWNResizeImageUtilGetExifOrientation(String filepath) {

		// Only the three plain rotations map to degrees; normal, mirrored and transposed
		// orientations, files without EXIF and unreadable files all yield 0.
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			PLog.e("exWNResizeImage", "cannot read exif");
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}

			}
		}

		return degree;
	}
	
	/**
	 * Resizes and re-encodes an image from source to destination, then calls back and returns the
	 * same JSON. dimension is an object with width and height, each a number or "auto"; quality is
	 * a 0..1 fraction used for JPEG; format is png, jpg or jpeg. The steps run in order: pick the
	 * destination, ensure its folder, compute the output size, decode subsampled, scale, rotate by
	 * EXIF, compress. A missing source maps to the file-not-found message, and other failures map
	 * to the save-error message.
	 */
	public String wn2MediaOptimize(String options) {
		String destinationFolder = "";
		JSONObject processingValue = new JSONObject();
		String source = "";
		String callback = "";
		String destination = "";
		String overwrite = "false";
		String dimension = null;
		String quality = "1.0";
		String format = "png";
		String outWidth = "0";
		String outHeight = "0";
		String realSourcePath = "";

		try {
			processingValue.put("status", "PROCESSING");
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				source = getJsonString(mediaOption, "source", "");
				callback = getJsonString(mediaOption, "callback", "");
				destination = getJsonString(mediaOption, "destination", "");
				// Lowercasing lets Boolean.parseBoolean below accept "TRUE"; any value other than
				// "true" keeps an existing file.
				overwrite = getJsonString(mediaOption, "overwrite" , "false").toLowerCase();
				dimension = getJsonString(mediaOption, "dimension", "{}");
				JSONObject jsonDimension = new JSONObject(dimension);
				outWidth = getJsonString(jsonDimension, "width" , "auto").toLowerCase();
				outHeight = getJsonString(jsonDimension, "height" , "auto").toLowerCase();
				quality = getJsonString(mediaOption, "quality", "1.0");
				format = getJsonString(mediaOption, "format", "png").toLowerCase();
			}
			realSourcePath = IOUtils.getRealPath(callerObject, source);
		} catch (Exception e) {
		}
	
		String destinationPath = IOUtils.getRealPath(callerObject.getApplicationContext(), destination);
		File file = new File(destinationPath);
		
		// When overwrite is not true, an existing destination is kept and a new name is made
		// instead. File.createTempFile creates a file with the old extension, its canonical path
		// has "/cache" replaced by "/files", and the temp file is deleted so that only its name is
		// reused. With overwrite true, the old file is removed first.
		if(file.exists()){
			if(!Boolean.parseBoolean(overwrite)){
				int pos = destinationPath.lastIndexOf(".");
				String ext = destinationPath.substring(pos+1);
				try{
					File _file = File.createTempFile("TEMP", "." + ext);
					destinationPath = _file.getCanonicalPath().replace("/cache", "/files");
					_file.delete();
					destination = IOUtils.getFullpathFromSCHEME(destinationPath);
				}catch(IOException e){
					e.printStackTrace();
				}
				
			}else{
				FileIoUtil.removeFile(destinationPath);
			}
		}
		
		// Takes the folder part before the last '/' and creates it with its parents when missing,
		// so FileOutputStream can open the file.
		destinationFolder = destinationPath.substring(0, destinationPath.lastIndexOf("/")); 
		File destinationDir = new File(destinationFolder);
		if (!destinationDir.exists()) {
			destinationDir.mkdirs();
		}
		
		try {
			JSONObject _ImageSize = new JSONObject(getBitmapOfWidthHeight(realSourcePath));
			String oriWidth = getJsonString(_ImageSize, "width" , "0");
			String oriHeight = getJsonString(_ImageSize, "height" , "0");
			
			int nWidth = Integer.valueOf(oriWidth);
			int nHeight = Integer.valueOf(oriHeight);
			
			// An auto side follows the original aspect with integer division: an original of
			// 4000x3000 with width 800 and height auto gives 800*3000/4000 = 600. When both sides
			// are auto, the original size is kept.
			if(outWidth.equals("auto") && outHeight.equals("auto")){
				outWidth = oriWidth;
				outHeight = oriHeight;
			}else{
				if(outWidth.equals("auto")){
					int _outHeight = Integer.valueOf(outHeight);
					int _outWidth = (_outHeight*nWidth)/nHeight;
					outWidth = String.valueOf(_outWidth);
				}else if(outHeight.equals("auto")){
					int _outWidth = Integer.valueOf(outWidth);
					int _outHeight = (_outWidth*nHeight)/nWidth;
					outHeight = String.valueOf(_outHeight);
				}
			}
			
			int nOutWidth = Integer.valueOf(outWidth);
			int nOutHeight = Integer.valueOf(outHeight);
			double dQuality = Double.valueOf(quality);
			// A quality of "0.8" becomes 80.
			int nQuality = (int) (dQuality * 100) ;
			double dwScale = (double)nOutWidth/nWidth;
			double dhScale = (double)nOutHeight/nHeight;
			double dScale;
			
			// The larger ratio is kept so that the decoded image is at least as big as the target
			// on both sides.
			if(dwScale>dhScale){
				dScale = dwScale;
			}else{
				dScale = dhScale;
			}
			
			InputStream in = new FileInputStream(realSourcePath);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// inSampleSize is the floor of 1/scale: scale 0.2 gives 5, which BitmapFactory rounds
			// down to the power of two 4. That decodes 4000x3000 as 1000x750 before the exact
			// scale to 800x600. Scales above 1 give 0, which decodes at full size.
			o.inSampleSize = (int) (1 / dScale);
			Bitmap b = BitmapFactory.decodeStream(in, null, o);
			in.close();
			
			// The exact output size is applied here, and the decoded bitmap is recycled unless
			// createScaledBitmap returned the same object.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, nOutWidth, nOutHeight, true);
			if (b != scaledBitmap) {
				b.recycle();
			}
			
			try (FileOutputStream out = new FileOutputStream(destinationPath)) {
				
				// The EXIF rotation is read from the source file and applied after scaling, so a
				// 90-degree photo requested at 800x600 is written as 600x800.
				int nDegree = exWNResizeImageUtilGetExifOrientation(realSourcePath);
				
				PLog.d("exWNResizeImage", "GetExifOrientation:" + nDegree);
				if (nDegree != 0) {

					scaledBitmap =  exWNResizeImageUtilGetRotatedBitmap(scaledBitmap, nDegree);
				}
				
				// PNG ignores the quality setting and is written at 100, and JPEG uses nQuality.
				// Any other format throws, which the catch turns into FAIL.
				if(format.toLowerCase().equals("png"))
					scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				else if(format.toLowerCase().equals("jpg") || format.toLowerCase().equals("jpeg"))
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, out);
				else
					throw new IllegalArgumentException("format: " + format);
				
				
				out.flush();
				out.close();
				
				PLog.d("exWNResizeImage", " save image: " + destinationPath);
				scaledBitmap.recycle();
				System.gc();
				
				// processingValue serves as both the callback argument and the return value, e.g.
				// javascript:cb( {"status":"SUCCESS","path":...}).
				processingValue.put("status", "SUCCESS");
				processingValue.put("path", IOUtils.getRelativePathFromFullpath(destinationPath));
				processingValue.put("alias", IOUtils.getSchemeFromFullpath(destinationPath));
				processingValue.put("source", destinationPath);
				processingValue.put("fullpath", destinationPath);
				
				StringBuffer sb = new StringBuffer();
				
				sb.append("javascript:");
				sb.append(callback);
				sb.append("( ");
				sb.append(processingValue.toString());
				sb.append(")");
				
				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						webView.loadUrl(sb.toString());
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
				processingValue.put("status", "FAIL");
				processingValue.put("error", "이미지를 저장중 오류가 발생하였습니다.");
			}
			
		} catch (IOException e) {
			try{
				processingValue.put("status", "FAIL");
				processingValue.put("error", "파일을 찾을 수 없습니다.");
			}catch(JSONException e1){
				e1.printStackTrace();
			}
		} catch (Exception e) {
			try{
				processingValue.put("status", "FAIL");
				processingValue.put("error", "이미지를 저장중 오류가 발생하였습니다.");
			}catch(JSONException e1){
				e1.printStackTrace();
			}
		}
		
		return processingValue.toString();
	}
	
	/**
	 * inJustDecodeBounds reads only the header, so no pixels are allocated. BitmapFactory sets
	 * outWidth and outHeight to -1 when the file cannot be decoded, so a non-image reports "-1",
	 * and the catch covers thrown errors. Sizes are stored as strings.
	 */
	private String getBitmapOfWidthHeight(String fileName) throws JSONException  {
		
		JSONObject result =new JSONObject();
		
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			result.put("width", String.valueOf(options.outWidth));
			result.put("height", String.valueOf(options.outHeight));
		}catch(Exception e){
			result.put("width", "0");
			result.put("height", "0");
		}
		
		return result.toString();
	}
	
	
	/**
	 * Reads file details for path and returns them synchronously. Asset resources use
	 * IOUtils.getAssetFileInfo, other paths IOUtils.getFileInfo; each field is copied with "" as
	 * default, and fullpath repeats source. orientation comes from EXIF, pixel sizes from the
	 * image header, and duration starts at "0". type and format come from the MIME type for the
	 * extension, and videos overwrite duration, size and orientation from their metadata. Any
	 * exception sets status to FAIL with the exception text.
	 */
	public String wn2MediaGet(String options) {
	
			
		JSONObject returnValue = new JSONObject();
		
		try {
			String path = "";
			if (!TextUtils.isEmpty(options)) {
				JSONObject mediaOption = new JSONObject(options);
				path = mediaOption.getString("path");
			}
			String fullPath = IOUtils.getRealPath(callerObject,path);
			returnValue.put("error", ""); 
			returnValue.put("status", "SUCCESS");
			 JSONObject fileInfo = null;
			 if(IOUtils.isAssetResource(fullPath)){
				 fileInfo = new JSONObject(IOUtils.getAssetFileInfo(callerObject.getApplicationContext(), fullPath));
			 }else{
				 fileInfo = new JSONObject(IOUtils.getFileInfo(fullPath));
			 }
			 
			 
			 returnValue.put("created",getJsonString(fileInfo,"created", ""));
			 returnValue.put("updated",getJsonString(fileInfo,"updated", ""));
			 returnValue.put("path",getJsonString(fileInfo,"path", ""));
			 returnValue.put("alias",getJsonString(fileInfo,"alias", ""));
			 returnValue.put("source",getJsonString(fileInfo,"source", ""));
			 returnValue.put("name",getJsonString(fileInfo,"name", ""));
			 returnValue.put("size",getJsonString(fileInfo,"size", ""));
			 
			 returnValue.put("fullpath",getJsonString(fileInfo,"source", ""));
			 
			 returnValue.put("orientation", exWNResizeImageUtilGetExifOrientation(fullPath));
			 returnValue.put("duration", "0");
			 String imageSize = getBitmapOfWidthHeight(fullPath);
			 JSONObject obj = new JSONObject(imageSize);
			 returnValue.put("pixelWidth", getJsonString(obj,"width", "0"));
			 returnValue.put("pixelHeight", getJsonString(obj,"height", "0"));
			 
			 // Uri.fromFile always has the file scheme, so getMimeType takes its extension branch
			 // here.
			 Uri uri = Uri.fromFile(new File(fullPath));
			 String mimeType = getMimeType(uri);
			 
			 String type = "";
			 String format = "";
			 
			 if(mimeType!=null){
				try{
					// format is the part after the last '/': "image/jpeg" gives "jpeg".
					String[] _format = mimeType.split("/");
					 format = _format[_format.length-1];
				}catch(Exception e){
					Logger.e("unknown mimetype");
				}
				 
				 // Types other than image and video, audio included, leave type empty while format
				 // is still filled.
				 if(mimeType.contains("image/")){
					 type = "PHOTO";
				 }else if(mimeType.contains("video/")){
					 type = "VIDEO";
					 try{
						 JSONObject videoInfo = new JSONObject(getVideoInfo(fullPath));
						 returnValue.put("duration", getJsonString(videoInfo,"duration", "0"));
						 returnValue.put("pixelHeight", getJsonString(videoInfo,"height", "0"));
						 returnValue.put("pixelWidth", getJsonString(videoInfo,"width", "0"));
						 // Metadata the retriever lacks was stored as null, which removes the key
						 // from the JSON, so getJsonString falls back to "0". Errors are ignored,
						 // keeping the image-based values.
						 returnValue.put("orientation", getJsonString(videoInfo,"rotation", "0"));
					 }catch(JSONException e){
						 
					 }catch(Exception e){
						 
					 }
				 }
				 
			 }
				 
			 returnValue.put("type", type);
			 returnValue.put("format",format);
			 
		} catch (Exception e) {
			e.printStackTrace();
			try {
				returnValue.put("status", "FAIL");
				returnValue.put("error",e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return returnValue.toString();
	}
	

	
	private String getMimeType(Uri uri) {
	    String mimeType = null;
	    // A content URI is resolved through the ContentResolver; anything else maps the lowercased
	    // URL extension through MimeTypeMap. No extension gives an empty string and a null MIME
	    // type, which leaves type and format empty in wn2MediaGet.
	    if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
	        ContentResolver cr = callerObject.getApplicationContext().getContentResolver();
	        mimeType = cr.getType(uri);
	    } else {
	        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
	                .toString());
	        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
	                fileExtension.toLowerCase());
	    }
	    return mimeType;
	}
	
	
	
	/**
	 * Reads duration, height, width and rotation as strings, and a null value drops its key from
	 * the object. The retriever is released in finally. An invalid path makes setDataSource throw
	 * out of this method, and wn2MediaGet's handler swallows the error.
	 */
	private String getVideoInfo(String filepath) throws IOException {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();

	
		JSONObject obj = new JSONObject();
		
		try {
			mmr.setDataSource(filepath);
			obj.put("duration", mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			obj.put("height", mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			obj.put("width", mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			obj.put("rotation", mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

		} catch (JSONException e) {
		    e.printStackTrace();
		}
		finally{
			mmr.release();
		}
		
		return obj.toString();
	}

    /**
     * Starts CropImageActivity for a result with request code 61468, passing the raw options text
     * unparsed under req-json-object, and returns PROCESSING at once. The reply is FAIL only if
     * starting the activity throws.
     */
    public String wn2MediaCrop(String options) {
    	
        JSONObject returnValue = new JSONObject();
        try {
        	returnValue.put("status", "PROCESSING");
            Intent intent = new Intent(callerObject,CropImageActivity.class);
            intent.putExtra("req-json-object",options);
            callerObject.startActivityForResult(intent, 61468);

        } catch (Exception e) {
            e.printStackTrace();
	 
            try {
                returnValue.put("status", "FAIL");
                returnValue.put("error",
                                "포멧 오류");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return returnValue.toString();
    }
    
}
