/*
 * Connects native code to a voice room SDK and to AMR file recording and playback services. Native
 * code calls the methods in the upper section, and the SDK's responses come back through
 * VoiceDelegate into the lower section, which reports results through the native callbacks. The
 * SDK and both services are static fields set in onCreate and cleared in onDestroy. Each
 * native-facing method checks its field for null, so calls made before onCreate or after onDestroy
 * do nothing. After enterRoom, onLoginResp either requests a mode setting and applies the mic in
 * onModeSettingResp, or applies the mic at once.
 */
package com.jalbefen.snow;

import android.app.Activity;

import com.fenberix.video.sdk.FenberixVideoTroops;
import com.fenberix.video.sdk.interfaces.logic.model.LoginResp;
import com.fenberix.video.sdk.interfaces.logic.model.ModeSettingResp;
import com.fenberix.video.sdk.interfaces.logic.model.UploadVoiceResp;
import com.fenberix.video.sdk.media.voice.AudioAmrFilePlayService;
import com.fenberix.video.sdk.media.voice.AudioAmrFileRecordService;
import com.fenberix.video.sdk.media.voice.RecordOnCompleteListener;
import com.fenberix.video.sdk.media.voice.VoicePlayCompletionListener;

public class Voice{
	
	/**
	 * Created in onCreate and cleared in onDestroy; startRecord and stopRecord do nothing while it
	 * is null.
	 */
	private static AudioAmrFileRecordService record_service;
	private static AudioAmrFilePlayService 	 play_service;
	/**
	 * Shared by the room, mic, speaker and upload methods and by onLoginResp.
	 */
	private static FenberixVideoTroops sdk;
	/**
	 * The same id is passed to both application setup and getInstance in onCreate.
	 */
	private static final String APP_ID = "YOUR_APP_ID";//appId
	private static final boolean IS_TEST = false;//是否是测试环境
	
	/**
	 * Called first in onCreate, before any SDK object or service is created.
	 */
	public static native void		init();
	/**
	 * An empty name means there is no room to rejoin after a disconnect or a failed login.
	 */
	public static native String 	getRoomName();
	/**
	 * Read again after each successful login or mode setting, so the current native setting is
	 * what gets applied.
	 */
	public static native boolean 	isMicEnable();
	public static native boolean 	isSpeekerEnable();
	//C++==>Java top
	public static void onCreate(Activity activity){
		init();
		
		FenberixVideoTroops.initApplicationOnCreate(activity.getApplication(), APP_ID);
		// The VoiceDelegate passed here receives the SDK responses that drive the lower section of
		// this class.
		sdk = FenberixVideoTroops.getInstance(activity,APP_ID, new VoiceDelegate(), false, IS_TEST);
		record_service 	= new AudioAmrFileRecordService(activity);
		play_service 	= new AudioAmrFilePlayService(activity);
	}

	public static void onDestroy(Activity activity){
		if(sdk != null){
			sdk.onDestroy();
			sdk = null;
		}
		record_service 	= null;
		play_service 	= null;
	}
	public static void enterRoom(String room){
		if(sdk != null){
			// The result comes back through VoiceDelegate to onLoginResp.
			sdk.login(room, false, (byte) 0, 0);
		}
	}
	public static void exitRoom(){
		if(sdk != null){
			sdk.logout();
		}
	}
	public static void setMicEnable(boolean val){		
		if(sdk != null){
			if(val){
				// The SDK takes the mic state as a string flag: true sends "1" and false sends
				// "0".
				sdk.mic("1", null);
			}else{
				sdk.mic("0", null);
			}
		}
	}
	public static void setSpeekerEnable(boolean val){
		if(sdk != null){
			// The speaker flag is the inverse of pausing playback: setSpeekerEnable(true) calls
			// setPausePlayAudio(false).
			sdk.setPausePlayAudio(!val);
		}
	}
	public static void startPlay(String url){
		if(play_service != null){
			// Only completion is reported to native code; the download progress callbacks are
			// ignored.
			play_service.playOnlineAudio(url, new VoicePlayCompletionListener() {
				@Override
				public void playCompletion(int statusCode,String statusNote,int startPlayTaskNum) { 
					// Native code receives true when the clip played to its end (statusCode 0).
					onPlayResult(statusCode == 0);
				}				
				@Override
				public void loadOnlineVoiceProgress(int finishedSize,int downloadProgress, String uri, int startPlayTaskNum) {
					//nothing to do
				}				
				@Override
				public void loadOnlineVoiceFinished(int result,String statusNote, String uri, int startPlayTaskNum) {
					//nothing to do
				}
			});
		}
	}
	public static void stopPlay(){
		if(play_service != null && play_service.isPlaying()){
			play_service.stopAudio();
		}
	}
	public static void startRecord(String path,int msmin,int msmax){
		if(record_service != null){
			record_service.startRecord(path, new RecordOnCompleteListener(){
				@Override
				public void onComplete(byte[] voiceData, long duration,String path) {
					// Success needs both data and path; on failure native code gets an empty path
					// and a duration of 0 instead of the values given.
					boolean result = (voiceData != null && path != null);
					onRecordResult(result, result ? path : "",result ? duration : 0);
				}				
				@Override
				public void onMaxDuration() {
					//nothing to do
				}
			}, msmin, msmax);
		}
	}
	public static void stopRecord(){
		if(record_service != null && record_service.isRecording()){
			record_service.stopRecord();
		}
	}
	public static void uploadVoice(String path){
		if(sdk != null){
			// The URL comes back in onUploadVoiceResp.
			sdk.uploadVoiceFile(path, "9");
		}
	}
		
	//C++==>Java bottom
	
	//Java==>C++ top
	public static void onTroopsIsDisconnectNotify() {
		if(!"".equals(getRoomName())){
			enterRoom(getRoomName());
		}
	}
	public static void onLoginResp(LoginResp resp) {
		// A result code of 0 means the login succeeded.
		boolean result = (resp.getResult() == 0);
		if(result){
			// A nonzero mode type needs a mode setting first, so the mic is applied in
			// onModeSettingResp and not here.
			if(resp.getModeType() != 0){
				//需要设置模式
				sdk.modeSettingReq((byte) 0, (byte) 0);
			}else{
				//直接设置
				setMicEnable(isMicEnable());
			}
			// The speaker is applied in both branches, without waiting for the mode setting
			// response.
			setSpeekerEnable(isSpeekerEnable());
		}else{
			// Each failed login response starts another login while native code still names a
			// room.
			if(!"".equals(getRoomName())){
				//自动重试
				enterRoom(getRoomName());
			}
		}
	}
	public static void onModeSettingResp(ModeSettingResp resp) {
		boolean result = (resp.getResult() == 0);
		// A nonzero result leaves the mic unchanged.
		if(result){
			//模式已经设置
			setMicEnable(isMicEnable());
		}
	}
	public static void onUploadVoiceResp(UploadVoiceResp resp) {
		boolean result = (resp.getResult() == 0);
		if(result){
			onUploadResult(true,resp.getVoiceUrl());
		}else{
			// Native code gets an empty URL on failure.
			onUploadResult(false,"");
		}
	}
	public static native void onUploadResult(boolean result,String url);
	public static native void onPlayResult(boolean result);
	public static native void onRecordResult(boolean result,String path,long duration);
	//Java==>C++ bottom
}
