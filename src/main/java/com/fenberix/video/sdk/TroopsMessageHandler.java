/*
 * Dispatches messages, by numeric what code, to the listener and SDK of the FenberixVideoTroops
 * instance given at construction. Most codes carry a JSON string in obj, which Gson parses into a
 * response or notify model before it is forwarded. Others carry a result in arg1, a '|'-separated
 * record, or only trigger heartbeat start and stop on troops. Incoming voice messages can also be
 * auto-played from a local AMR cache, or downloaded into it through AmrDownloadCallback. Most
 * branches do nothing without a listener and swallow parse or callback exceptions.
 */
package com.fenberix.video.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.github.snowdream.android.util.Log;
import com.yaya.gson.Gson;
import com.fenberix.video.sdk.interfaces.cache.CacheManager;
import com.fenberix.video.sdk.interfaces.logic.net.download.VoiceDownloadTask;
import com.fenberix.video.sdk.interfaces.logic.model.AudioRecordUnavailableNotify;
import com.fenberix.video.sdk.interfaces.logic.model.AuthResp;
import com.fenberix.video.sdk.interfaces.logic.model.InviteUserVideoNotify;
import com.fenberix.video.sdk.interfaces.logic.model.InviteUserVideoRespNotify;
import com.fenberix.video.sdk.interfaces.logic.model.LoginResp;
import com.fenberix.video.sdk.interfaces.logic.model.LoginVideoResp;
import com.fenberix.video.sdk.interfaces.logic.model.MicResp;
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
import com.fenberix.video.sdk.interfaces.logic.model.UploadPicResp;
import com.fenberix.video.sdk.interfaces.logic.model.UploadVoiceResp;
import com.fenberix.video.sdk.interfaces.logic.model.UserLoginNotify;
import com.fenberix.video.sdk.interfaces.logic.model.UserStateNotify;
import com.fenberix.video.sdk.interfaces.logic.model.VideoStateNotify;
import com.fenberix.video.sdk.interfaces.logic.model.VoiceMessageNotify;
import com.fenberix.video.sdk.interfaces.service.VioceService;
import com.fenberix.video.sdk.interfaces.util.FileUtil;
import com.fenberix.video.sdk.interfaces.util.StringUtil;

import java.io.File;

/**
 * 功能：消息处理
 */
class TroopsMessageHandler extends Handler {
    /**
     * Shared owner whose listener, SDK, gson, heartbeat methods and bd fields the cases below read
     * or update.
     */
    final FenberixVideoTroops troops;

    /**
     * The no-argument Handler super constructor binds this handler to the Looper of the
     * constructing thread, so handleMessage runs on that thread.
     */
    TroopsMessageHandler(FenberixVideoTroops fenberixVideoTroops) {
        troops = fenberixVideoTroops;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler's own handleMessage is empty, so this call does not affect dispatch.
        super.handleMessage(msg);
        // Only case 5 assigns this.
        VoiceMessageNotify voiceMessageNotify = null;
        // Duration parsed in cases 4 and 25; each message starts from 0, and it stays 0 when the
        // third field is missing or not numeric.
        long time = 0l;

        switch (msg.what) {
        case 1:
            // arg1 and obj are forwarded as they are, with obj cast to String.
            if (troops.listener != null) {
                troops.listener.onLogoutResp(msg.arg1, (String) msg.obj);
            }
            break;
        case 2:
            if (troops.listener != null) {
                try {
                    // A new Gson is built per message here, unlike the cases that reuse
                    // troops.gson.
                    MicResp resp = new Gson().fromJson((String) msg.obj, MicResp.class);
                    troops.listener.onMicResp(resp.getResult().intValue(), resp.getMsg(), resp.getActionType());
                    // Action type "1" with result 0 is the only combination that starts real-time
                    // voice on the SDK; case 6 stops it.
                    if ("1".equals(resp.getActionType()) && resp.getResult().intValue() == 0) {
                        if (troops.fenberixVideoTroopsSdk != null) {
                            troops.fenberixVideoTroopsSdk.startRealTimeVoice();
                        }
                    }
                } catch (Exception e) {

                }
            }
            break;
        case 3:
            // The instanceof check guards the String cast; a null or non-String obj skips the
            // callback.
            if (troops.listener != null && msg.obj != null && msg.obj instanceof String) {
                TextMessageResp resp = new Gson().fromJson((String) msg.obj, TextMessageResp.class);
                troops.listener.onSendTextMessageResp(resp);
            }
            break;
        case 4: {
            try {
                if (troops.listener != null) {
                    // arg1 0 means success with obj as a '|'-separated record; any other arg1 is
                    // an error code, with obj as its text.
                    if (msg.arg1 == 0) {
                        String filePathId = (String) msg.obj;
                        if (StringUtil.isNotEmpty(filePathId)) {
                            // Field 0 is not read; p[1], the parsed p[2], p[3] and an optional
                            // p[4] are forwarded. For example "a|b|3000|x" has 4 fields, giving
                            // time 3000 and a null last argument. With fewer than 4 fields, p[3]
                            // throws and the outer catch drops the reply.
                            String[] p = filePathId.split("\\|");
                            try {
                                // A missing or non-numeric third field leaves time at 0, and the
                                // reply still goes out.
                                time = Long.parseLong(p[2]);
                            } catch (Exception e) {

                            }
                            if (p.length > 4) {
                                troops.listener.onUploadVoiceMessageResp(msg.arg1, null, p[1], time, p[3], p[4]);
                            } else {
                                troops.listener.onUploadVoiceMessageResp(msg.arg1, null, p[1], time, p[3], null);
                            }
                        } else {
                            // An empty success payload is reported as result -1 with a fixed
                            // failure message.
                            troops.listener.onUploadVoiceMessageResp(-1, "上传失败.", null, 0l, null, null);
                        }
                    } else {
                        troops.listener.onUploadVoiceMessageResp(msg.arg1, (String) msg.obj, null, 0l, null, null);
                    }
                }
            } catch (Exception e) {

            }

            break;
        }
        case 5: {
            if (troops.listener != null) {
                try {
                    // obj must be a String JSON payload; a cast or parse failure is swallowed by
                    // the catch below.
                    TextMessageNotify textMessage = new Gson().fromJson((String) msg.obj, TextMessageNotify.class);
                    // A voice marker in richText goes to onVoiceMessageNotify; any other message
                    // goes to onTextMessageNotify.
                    if (StringUtil.isNotEmpty(textMessage.getRichText())) {
                        String[] richText = textMessage.getRichText().split("\\|");
                        // "01|url|duration" marks a voice message
                        if (richText != null && richText.length > 1 && "01".equals(richText[0])) {
                            String text = textMessage.getText();
                            String url = richText[1];
                            // The duration field is optional: "01|u" yields url "u" and no voice
                            // time, while "01|u|5" yields a voice time of 5.
                            String timeStr = richText.length > 2 ? richText[2] : null;
                            voiceMessageNotify = new VoiceMessageNotify();
                            voiceMessageNotify.setTroopsId(textMessage.getTroopsId());
                            voiceMessageNotify.setFenberixId(textMessage.getFenberixId());
                            voiceMessageNotify.setText(text);
                            voiceMessageNotify.setVoiceUrl(url);
                            if (timeStr != null) {
                                try {
                                    // A non-numeric duration leaves the voice time unset rather
                                    // than dropping the message.
                                    voiceMessageNotify.setVoiceTime(Long.parseLong(timeStr));
                                } catch (Exception e) {
                                }
                            }
                            voiceMessageNotify.setTime(textMessage.getTime());
                            voiceMessageNotify.setExpand(textMessage.getExpand());
                            // The listener hears about the voice message before any auto-play or
                            // download begins.
                            troops.listener.onVoiceMessageNotify(voiceMessageNotify);
                            // Auto-play needs both the troops flag and a play service instance.
                            if (troops.isAutoPlayVoiceMessage && troops.audioAmrFilePlayService != null) {
                                // The path is the voice cache directory plus
                                // FileUtil.toFileName(url) plus ".amr", and both the existence
                                // check and the download below use it.
                                String targetPath = CacheManager.getInstance().getVoiceCacheDir() + File.separator + FileUtil.toFileName(url) + ".amr";
                                File targetFile = new File(targetPath);
                                if (targetFile.exists()) {
                                    // Current playback is stopped before the cached file is
                                    // played.
                                    troops.audioAmrFilePlayService.stopAudio();
                                    troops.audioAmrFilePlayService.playAudio(targetPath, new CachedVoicePlayListener(this));
                                } else {
                                    // On a cache miss, the file is downloaded to targetPath;
                                    // AmrDownloadCallback plays it on success or passes it to
                                    // FileUtil.deleteFile on failure.
                                    VoiceDownloadTask voiceDownloadTask = new VoiceDownloadTask("1", url, targetPath, new AmrDownloadCallback(this), 0);
                                    voiceDownloadTask.start();
                                }
                            }
                        } else {
                            // richText whose first field is not "01", or which has only one field,
                            // falls back to a plain text notify.
                            troops.listener.onTextMessageNotify(textMessage);
                        }
                    } else {
                        troops.listener.onTextMessageNotify(textMessage);
                    }
                } catch (Exception e) {

                }
            }
            break;
        }
        case 6:
            if (troops.listener != null) {
                // The send result is forwarded first, then real-time voice is stopped on the SDK,
                // pairing with the start in case 2; both happen only when a listener is set.
                troops.listener.onSendRealTimeVoiceMessageResp(msg.arg1, (String) msg.obj);
                if (troops.fenberixVideoTroopsSdk != null) {
                    troops.fenberixVideoTroopsSdk.stopRealTimeVoice();
                }
            }
            break;
        case 7:
            // Codes 7 and 8 start and stop the troops heartbeat, and 10 and 11 the video
            // heartbeat; none of them needs a listener.
            troops.startSendTroopsHeartbeat();
            break;
        case 8:
            troops.stopSendTroopsHeartbeat();
            break;
        case 9:
            // This case and the JSON cases up to 23 reuse troops.gson and skip when it is null;
            // toString on a null obj throws here and is swallowed.
            if (troops.listener != null && troops.gson != null) {
                try {
                    RealTimeVoiceMessageNotify rtNotify = troops.gson.fromJson(msg.obj.toString(), RealTimeVoiceMessageNotify.class);
                    troops.listener.onRealTimeVoiceMessageNotify(rtNotify);
                } catch (Exception e) {
                }
            }
            break;
        case 10:
            troops.startSendVideoHeartbeat();
            break;
        case 11:
            troops.stopSendVideoHeartbeat();
            break;
        case 12:
            if (troops.listener != null && troops.gson != null) {
                try {
                    VideoStateNotify videoStateNotify = troops.gson.fromJson(msg.obj.toString(), VideoStateNotify.class);
                    troops.listener.onVideoStateNotify(videoStateNotify);
                } catch (Exception e) {
                }
            }
            break;
        case 13:
            if (troops.listener != null && troops.gson != null) {
                try {
                    InviteUserVideoNotify videoNotify = troops.gson.fromJson(msg.obj.toString(), InviteUserVideoNotify.class);
                    troops.listener.onInviteUserVideoNotify(videoNotify);
                } catch (Exception e) {
                }
            }
            break;
        case 14:
            if (troops.listener != null && troops.gson != null) {
                try {
                    InviteUserVideoRespNotify videoRespNotify = troops.gson.fromJson(msg.obj.toString(), InviteUserVideoRespNotify.class);
                    troops.listener.onInviteUserVideoRespNotify(videoRespNotify);
                } catch (Exception e) {
                }
            }
            break;
        case 15:
            if (troops.listener != null) {
                // Only arg1 is forwarded; obj is not read.
                troops.listener.onUserVideoManageNotify(msg.arg1);
            }
            break;
        case 16:
            if (troops.listener != null && troops.gson != null) {
                try {
                    LoginVideoResp videoResp = troops.gson.fromJson(msg.obj.toString(), LoginVideoResp.class);
                    // Only the users list of the parsed LoginVideoResp reaches the listener.
                    troops.listener.onUsersVideoStateNotify(videoResp.getUsers());
                } catch (Exception e) {
                }
            }
            break;
        case 17:
            if (troops.listener != null && troops.gson != null) {
                try {
                    UserLoginNotify userLoginNotify = troops.gson.fromJson(msg.obj.toString(), UserLoginNotify.class);
                    troops.listener.onUserLoginNotify(userLoginNotify);
                } catch (Exception e) {
                }
            }
            break;
        case 18:
            // Cases 18 to 23 also check obj for null before using it.
            if (troops.listener != null && troops.gson != null && msg.obj != null) {
                try {
                    QueryUserListResp queryUserListResp = troops.gson.fromJson(msg.obj.toString(), QueryUserListResp.class);
                    troops.listener.onQueryUserListResp(queryUserListResp);
                } catch (Exception e) {
                }
            }
            break;
        case 19:
            if (troops.listener != null && troops.gson != null && msg.obj != null) {
                try {
                    QueryBlackUserResp queryBlackUserResp = troops.gson.fromJson(msg.obj.toString(), QueryBlackUserResp.class);
                    troops.listener.onQueryBlackUserResp(queryBlackUserResp);
                } catch (Exception e) {
                }
            }
            break;
        case 20:
            if (troops.listener != null && troops.gson != null && msg.obj != null) {
                try {
                    UserStateNotify userStateNotify = troops.gson.fromJson(msg.obj.toString(), UserStateNotify.class);
                    troops.listener.onUserStateNotify(userStateNotify);
                } catch (Exception e) {
                }
            }
            break;
        case 21:
            if (troops.listener != null && troops.gson != null && msg.obj != null) {
                // obj is passed on as a String without parsing, though troops.gson must still be
                // non-null to reach this call.
                troops.listener.onTroopsKickOutNotify((String) msg.obj);
            }
            break;
        case 22:
            if (troops.listener != null && troops.gson != null && msg.obj != null) {
                try {
                    ModeSettingResp modeSettingResp = troops.gson.fromJson(msg.obj.toString(), ModeSettingResp.class);
                    troops.listener.onModeSettingResp(modeSettingResp);
                } catch (Exception e) {
                }
            }
            break;
        case 23:
            if (troops.listener != null && troops.gson != null && msg.obj != null) {
                try {
                    TroopsModeChangeNotify modeChangeNotify = troops.gson.fromJson(msg.obj.toString(), TroopsModeChangeNotify.class);
                    troops.listener.onTroopsModeChangeNotify(modeChangeNotify);
                } catch (Exception e) {
                }
            }
            break;
        case 24:
            // obj is expected as "path|duration": for example "v.amr|4200" stores bdPath "v.amr"
            // and bdVoiceDuration 4200. A second field must be present and must parse as a long.
            if (msg.obj != null && msg.obj instanceof String) {
                String pathStr = (String) msg.obj;
                if (pathStr != null) {
                    String[] strs = pathStr.split("\\|");
                    troops.bdPath = strs[0];
                    String dur = strs[1];
                    if (dur != null) {
                        troops.bdVoiceDuration = Long.valueOf(dur);
                    }
                    // Both values are stored on troops before sendBdTextMessage is called with the
                    // pending troops.bdTxt.
                    troops.sendBdTextMessage(troops.bdTxt, null, null);
                }
            }
            break;
        case 25: {
            try {
                if (troops.listener != null) {
                    // Same record format as case 4, but for the bd flow. A record with 5 or more
                    // fields goes to onUploadBdVoiceMessageResp along with troops.bdTxt. For
                    // example "a|b|3000|x" has only 4 fields, so sendBdTextMessage(bdTxt,
                    // "a|b|3000|x", null) runs instead and no upload callback fires.
                    if (msg.arg1 == 0) {
                        String filePathId = (String) msg.obj;
                        if (StringUtil.isNotEmpty(filePathId)) {
                            String[] p = filePathId.split("\\|");
                            try {
                                time = Long.parseLong(p[2]);
                            } catch (Exception e) {
                            }
                            if (p.length > 4) {
                                troops.listener.onUploadBdVoiceMessageResp(msg.arg1, null, p[1], time, p[3], p[4], troops.bdTxt);
                            } else {
                                troops.sendBdTextMessage(troops.bdTxt, filePathId, null);
                            }
                        } else {
                            troops.listener.onUploadBdVoiceMessageResp(-1, "上传失败.", null, 0l, null, null, troops.bdTxt);
                            // Both failure paths clear troops.bdRichTxt after reporting; the
                            // success paths leave it as it is.
                            troops.bdRichTxt = null;
                        }
                    } else {
                        troops.listener.onUploadBdVoiceMessageResp(msg.arg1, (String) msg.obj, null, 0l, null, null, troops.bdTxt);
                        troops.bdRichTxt = null;
                    }
                }
            } catch (Exception e) {
            }

            break;
        }
        case 26:
            if (troops.listener != null) {
                // A null or non-String obj is forwarded as null rather than skipping the callback.
                String filePathId = (msg.obj != null && msg.obj instanceof String) ? (String) msg.obj : null;
                troops.listener.onOnlyUploadVoiceMessageResp(msg.arg1, filePathId);
            }
            break;

        case 27:
            if (troops.listener != null) {
                try {
                    if (msg.obj != null) {
                        // Cases 27 to 29 call troops.gson without a null check; any exception
                        // raised inside the try, a null gson included, drops the message.
                        UploadVoiceResp uploadVoiceResp = troops.gson.fromJson(msg.obj.toString(), UploadVoiceResp.class);
                        troops.listener.onUploadVoiceResp(uploadVoiceResp);
                    }
                } catch (Exception e) {

                }
            }
            break;
        case 28:
            if (troops.listener != null) {
                try {
                    if (msg.obj != null) {
                        // This case logs the raw JSON before parsing, and the exception message on
                        // failure, unlike its silent neighbours.
                        Log.d("FenberixLive", "UploadPicResp : " + msg.obj.toString());
                        UploadPicResp uploadPicResp = troops.gson.fromJson(msg.obj.toString(), UploadPicResp.class);
                        troops.listener.onUploadPicResp(uploadPicResp);
                    }
                } catch (Exception e) {
                    Log.e("FenberixLive", "UploadPicResp Exception e : " + e.getMessage());
                }
            }
            break;
        case 29:
            if (troops.listener != null) {
                try {
                    if (msg.obj != null) {
                        QueryHistoryMsgResp queryHistoryMsgResp = troops.gson.fromJson(msg.obj.toString(), QueryHistoryMsgResp.class);
                        troops.listener.onQueryHistoryMsgResp(queryHistoryMsgResp);
                    }
                } catch (Exception e) {

                }
            }
            break;
        case 30:
            if (troops.listener != null) {
                try {
                    if (msg.obj != null && msg.obj instanceof String) {
                        // Cases 30 to 32 build a fresh Gson and need a String obj.
                        SendRichMessageResp sendRichMessageResp = new Gson().fromJson(msg.obj.toString(), SendRichMessageResp.class);
                        troops.listener.onSendRichMessageResp(sendRichMessageResp);
                    }
                } catch (Exception e) {

                }
            }
            break;
        case 31:
            if (troops.listener != null) {
                try {
                    if (msg.obj != null && msg.obj instanceof String) {
                        AudioRecordUnavailableNotify audioUnavailableNotify = new Gson().fromJson(msg.obj.toString(), AudioRecordUnavailableNotify.class);
                        troops.listener.AudioRecordUnavailableNotify(audioUnavailableNotify);
                    }
                } catch (Exception e) {

                }
            }
            break;
        case 32:
            if (troops.listener != null) {
                try {
                    if (msg.obj != null && msg.obj instanceof String) {
                        SpeechDiscernResp speechDiscernResp = new Gson().fromJson(msg.obj.toString(), SpeechDiscernResp.class);
                        troops.listener.httpVoiceRecognizeResp(speechDiscernResp);
                    }
                } catch (Exception e) {

                }
            }
            break;
        case 100:
            if (troops.listener != null) {
                try {
                    if (msg.obj != null && msg.obj instanceof String) {
                        // Only a String obj is parsed; anything else produces no login callback.
                        LoginResp loginResp = new Gson().fromJson((String) msg.obj, LoginResp.class);
                        troops.listener.onLoginResp(loginResp);
                    }
                } catch (Exception e) {
                    // Any exception in the try, including one thrown by onLoginResp itself, leads
                    // to a second onLoginResp call carrying result -10 and a fixed error message.
                    e.printStackTrace();
                    LoginResp loginResp = new LoginResp();
                    loginResp.setResult(-10l);
                    loginResp.setMsg("登录异常");
                    troops.listener.onLoginResp(loginResp);
                }
            }

            break;
        case 101:
            if (troops.listener != null && msg.obj != null && msg.obj instanceof String) {
                try {
                    AuthResp auth = new Gson().fromJson((String) msg.obj, AuthResp.class);
                    // A missing result is reported as -1; msg is passed on as parsed.
                    troops.listener.onAuthResp(auth.getResult() != null ? auth.getResult().intValue() : -1, auth.getMsg());
                } catch (Exception e) {

                }
            }
            break;
        case 102:
            // The service receives troops.appId as the "appId" extra and is started before
            // initComplete is delivered; with no context, only the callback runs.
            if (troops.context != null) {// 启动服务
                Intent intent = new Intent(troops.context, VioceService.class);
                intent.putExtra("appId", troops.appId);
                troops.context.startService(intent);
            }
            if (troops.listener != null) {
                troops.listener.initComplete();
            }
            break;
        case 103:
            // 网络断开
            if (troops.listener != null) {
                troops.listener.onTroopsIsDisconnectNotify();
            }
            break;
        case 104:
            if (troops.listener != null) {
                // obj is cast to Integer and passed on.
                troops.listener.onBeginAutoReLoginWithTryTimes((Integer) msg.obj);
            }
            break;
        // Unknown codes, including 33 to 99, are ignored.
        default:
            break;
        }

    }

}
