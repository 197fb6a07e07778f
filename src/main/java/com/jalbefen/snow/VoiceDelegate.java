/*
 * Takes every SDK response and forwards the few that matter to Voice's static handlers. All state
 * lives in Voice, so this class keeps none and is created with no arguments. The forwarded
 * handlers turn results into native callbacks or new SDK requests.
 */
package com.jalbefen.snow;

import com.fenberix.video.sdk.VideoTroopsRespondListener;
import com.fenberix.video.sdk.interfaces.logic.model.AudioRecordUnavailableNotify;
import com.fenberix.video.sdk.interfaces.logic.model.InviteUserVideoNotify;
import com.fenberix.video.sdk.interfaces.logic.model.InviteUserVideoRespNotify;
import com.fenberix.video.sdk.interfaces.logic.model.LoginResp;
import com.fenberix.video.sdk.interfaces.logic.model.ModeSettingResp;
import com.fenberix.video.sdk.interfaces.logic.model.QueryBlackUserResp;
import com.fenberix.video.sdk.interfaces.logic.model.QueryHistoryMsgResp;
import com.fenberix.video.sdk.interfaces.logic.model.QueryUserListResp;
import com.fenberix.video.sdk.interfaces.logic.model.RealTimeVoiceMessageNotify;
import com.fenberix.video.sdk.interfaces.logic.model.SendRichMessageResp;
import com.fenberix.video.sdk.interfaces.logic.model.SpeechDiscernResp;
import com.fenberix.video.sdk.interfaces.logic.model.TextMessageNotify;
import com.fenberix.video.sdk.interfaces.logic.model.TextMessageResp;
import com.fenberix.video.sdk.interfaces.logic.model.TroopsModeChangeNotify;
import com.fenberix.video.sdk.interfaces.logic.model.TroopsUser;
import com.fenberix.video.sdk.interfaces.logic.model.UploadPicResp;
import com.fenberix.video.sdk.interfaces.logic.model.UploadVoiceResp;
import com.fenberix.video.sdk.interfaces.logic.model.UserLoginNotify;
import com.fenberix.video.sdk.interfaces.logic.model.UserStateNotify;
import com.fenberix.video.sdk.interfaces.logic.model.VideoStateNotify;
import com.fenberix.video.sdk.interfaces.logic.model.VoiceMessageNotify;

import java.util.List;

/**
 * Listener handed to the SDK in Voice.onCreate. Only login, mode setting, disconnect and voice
 * upload responses are passed on to Voice; every other callback is left empty and ignored. Callbacks that arrive
 * after Voice.onDestroy still reach Voice, whose methods check for a null SDK where they call it.
 */
public class VoiceDelegate implements VideoTroopsRespondListener{
	
	/**
	 * Voice does not wait for this, because onCreate creates the record and play services right
	 * after getInstance returns.
	 */
	@Override
	public void initComplete() {
	}
	@Override
	public void onLoginResp(LoginResp loginResp) {
		// The whole response is passed on, and Voice chooses between a mode setting request and
		// applying the mic directly.
		Voice.onLoginResp(loginResp);
	}
	/**
	 * exitRoom gets no reply, so native code is never told whether logout succeeded.
	 */
	@Override
	public void onLogoutResp(int result, String msg) {		
	}
	/**
	 * A failed mic change is dropped here and never reaches native code.
	 */
	@Override
	public void onMicResp(int result, String msg, String oSid) {		
	}
	@Override
	public void onModeSettingResp(ModeSettingResp modeSettingResp) {
		// Passes the mode setting result on so that Voice can apply the mic once the mode is set.
		Voice.onModeSettingResp(modeSettingResp);
	}
	@Override
	public void onSendTextMessageResp(TextMessageResp textMessageResp) {		
	}
	/**
	 * Text messages are ignored because Voice handles only voice.
	 */
	@Override
	public void onTextMessageNotify(TextMessageNotify textMessageNotify) {
	}
	@Override
	public void onSendRealTimeVoiceMessageResp(int result, String msg) {		
	}
	@Override
	public void onRealTimeVoiceMessageNotify(
			RealTimeVoiceMessageNotify realtime) {
	}
	/**
	 * Only the mode setting response reapplies the mic, so a later mode change leaves the mic
	 * state as it was.
	 */
	@Override
	public void onTroopsModeChangeNotify(TroopsModeChangeNotify notify) {
	}
	/**
	 * Recording goes through the AMR record service, whose listener in Voice.startRecord reports
	 * failures on its own.
	 */
	@Override
	public void AudioRecordUnavailableNotify(
			AudioRecordUnavailableNotify notify) {		
	}
	@Override
	public void httpVoiceRecognizeResp(SpeechDiscernResp discernResp) {		
	}
	@Override
	public void onUploadBdVoiceMessageResp(int result, String url, String iNo,
			long duration, String msg, String iSid, String filePath) {
	}
	@Override
	public void onBdMineTxtMsg(String str) {		
	}
	@Override
	public void onVoiceMessageNotify(VoiceMessageNotify voiceMessageNotify) {		
	}
	@Override
	public void onAuthResp(int result, String msg) {		
	}
	/**
	 * Voice reads upload results only from onUploadVoiceResp, so this callback is dropped.
	 */
	@Override
	public void onUploadVoiceMessageResp(int result, String msg, String voiceUrl,
			long voiceDuration, String filePath, String expand) {		
	}
	@Override
	public void onOnlyUploadVoiceMessageResp(int result, String iSid) {		
	}
	@Override
	public void onInviteUserVideoNotify(InviteUserVideoNotify req) {
	}
	@Override
	public void onInviteUserVideoRespNotify(InviteUserVideoRespNotify resp) {
	}
	@Override
	public void onVideoStateNotify(VideoStateNotify state) {
	}
	@Override
	public void onUserVideoManageNotify(int code) {
	}
	@Override
	public void onQueryUserListResp(QueryUserListResp resp) {
	}
	@Override
	public void onUserLoginNotify(UserLoginNotify req) {
	}
	@Override
	public void onUsersVideoStateNotify(List<TroopsUser> troopsUserList) {
	}
	@Override
	public void onQueryBlackUserResp(QueryBlackUserResp resp) {
	}
	@Override
	public void onUserStateNotify(UserStateNotify notify) {
	}
	/**
	 * Unlike a disconnect, a kick-out does not lead to a rejoin attempt.
	 */
	@Override
	public void onTroopsKickOutNotify(String msg) {
	}
	@Override
	public void onQueryHistoryMsgResp(QueryHistoryMsgResp resp) {
	}
	@Override
	public void onVoicePathOrTextResp(int status, String msg, int hisId,
			int direct, boolean playStatus, String voicePathOrTxt, String time,Long voiceEnergy) {		
	}
	/**
	 * Voice does not track these attempts; it starts its own logins after a disconnect or a failed
	 * login.
	 */
	@Override
	public void onBeginAutoReLoginWithTryTimes(int reTryTimes) {
	}
	@Override
	public void onTroopsIsDisconnectNotify() {
		// Voice rejoins the room that native code names, unless that name is empty.
		Voice.onTroopsIsDisconnectNotify();
	}
	@Override
	public void onSendRichMessageResp(SendRichMessageResp richMessageResp) {
		
	}
	@Override
	public void onUploadVoiceResp(UploadVoiceResp resp) {
		// Voice turns the result code into a boolean and passes the URL on to native code.
		Voice.onUploadVoiceResp(resp);
	}
	@Override
	public void onUploadPicResp(UploadPicResp resp) {
		
	}
}
