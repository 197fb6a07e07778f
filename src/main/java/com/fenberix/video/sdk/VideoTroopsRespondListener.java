/*
 * Declares every event the SDK reports to the app. These are replies to its requests, such as
 * login, logout, mic, mode setting, text and uploads, and notices about members, messages and
 * video state. There are also events named for re-login attempts and disconnection. No method has
 * a default body, so an app must implement each one and can leave unneeded ones empty. Some
 * replies arrive as a model object, others as separate result and message values.
 */
package com.fenberix.video.sdk;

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
 * 功能：SDK回调, delivered on the thread that created the SDK.
 */
public interface VideoTroopsRespondListener {

    /**
     * Along with onTroopsIsDisconnectNotify, this is one of the only two callbacks that take no
     * arguments.
     */
    void initComplete();

    /**
     * LoginResp exposes a boxed result that may be null, plus modeType; its msg can be set but not
     * read.
     */
    void onLoginResp(LoginResp loginResp);

    void onLogoutResp(int result, String msg);

    void onMicResp(int result, String msg, String oSid);

    /**
     * ModeSettingResp carries only a boxed result.
     */
    void onModeSettingResp(ModeSettingResp modeSettingResp);

    void onSendTextMessageResp(TextMessageResp textMessageResp);

    void onTextMessageNotify(TextMessageNotify textMessageNotify);

    void onSendRealTimeVoiceMessageResp(int result, String msg);

    void onRealTimeVoiceMessageNotify(RealTimeVoiceMessageNotify realtime);

    void onTroopsModeChangeNotify(TroopsModeChangeNotify notify);

    /**
     * Unlike the others, this method name starts with a capital letter and matches its parameter's
     * type, so implementations must override it by that exact name.
     */
    void AudioRecordUnavailableNotify(AudioRecordUnavailableNotify notify);

    void httpVoiceRecognizeResp(SpeechDiscernResp discernResp);

    void onUploadBdVoiceMessageResp(int result, String url, String iNo, long duration, String msg, String iSid,
            String filePath);

    void onBdMineTxtMsg(String str);

    void onVoiceMessageNotify(VoiceMessageNotify voiceMessageNotify);

    void onAuthResp(int result, String msg);

    void onUploadVoiceMessageResp(int result, String msg, String voiceUrl, long voiceDuration, String filePath,
            String expand);

    void onOnlyUploadVoiceMessageResp(int result, String iSid);

    void onInviteUserVideoNotify(InviteUserVideoNotify req);

    void onInviteUserVideoRespNotify(InviteUserVideoRespNotify resp);

    void onVideoStateNotify(VideoStateNotify state);

    void onUserVideoManageNotify(int code);

    void onQueryUserListResp(QueryUserListResp resp);

    void onUserLoginNotify(UserLoginNotify req);

    /**
     * TroopsUser declares no fields, so each entry carries nothing beyond its place in the list.
     */
    void onUsersVideoStateNotify(List<TroopsUser> troopsUserList);

    void onQueryBlackUserResp(QueryBlackUserResp resp);

    void onUserStateNotify(UserStateNotify notify);

    void onTroopsKickOutNotify(String msg);

    void onQueryHistoryMsgResp(QueryHistoryMsgResp resp);

    /**
     * voiceEnergy is a boxed Long, so it may be null, and time is passed as a String, not a
     * number.
     */
    void onVoicePathOrTextResp(int status, String msg, int hisId, int direct, boolean playStatus,
            String voicePathOrTxt, String time, Long voiceEnergy);

    void onBeginAutoReLoginWithTryTimes(int reTryTimes);

    void onTroopsIsDisconnectNotify();

    void onSendRichMessageResp(SendRichMessageResp richMessageResp);

    /**
     * UploadVoiceResp carries a boxed result and a voiceUrl. This callback is separate from
     * onUploadVoiceMessageResp and onOnlyUploadVoiceMessageResp, which take plain arguments.
     */
    void onUploadVoiceResp(UploadVoiceResp resp);

    void onUploadPicResp(UploadPicResp resp);
}
