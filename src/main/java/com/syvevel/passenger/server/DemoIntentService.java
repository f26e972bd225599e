/*
 * Receives push SDK callbacks and hands push data to the rest of the app. A pass-through payload
 * becomes a HandleTc event on EventBus. When a user is logged in, the event is posted after a
 * short delay; otherwise it is posted once a login with the stored credentials succeeds. A new
 * client id is passed to MyApplication in a Message with what set to 1, with a login started first
 * when no user is logged in. Command results are only logged: set-tag codes are turned into text
 * and feedback fields are written out.
 */
package com.syvevel.passenger.server;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.syvevel.passenger.application.MyApplication;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.UserInfo;
import com.syvevel.passenger.bean.UserInfoNew;
import com.syvevel.passenger.common.eventbus.HandleTc;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接收个推推送消息的服务<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class DemoIntentService extends GTIntentService {

    /**
     * Overwritten with the context the SDK passes on each pid or message callback.
     */
    private Context context;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        this.context = context;
        Log.d("GetuiSdkDemo", "onReceiveServicePid -> " + pid);
    }

    /**
     * 处理透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        this.context = context;

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        // The payload may be null, in which case nothing is posted.
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        System.out.println("gggggggggggg0:" + payload);

        if (payload != null) {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            LogUtil.logError("透传消息-================"+ data);

            Gson gson = new Gson();

            if(UserManager.getInstance().isLoggedIn()){
                // The post runs on a new thread after 500 ms, off the callback's thread. An
                // interrupt only cuts the wait short; the event is still posted.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new HandleTc(data));
                    }
                }).start();
            }else{
                // Nothing is posted in this branch itself. login posts the event only on success,
                // so a failed login drops the message.
                String username = UserManager.getInstance().getStoredUseract();
                String password = UserManager.getInstance().getStoredPassword();
                // the message is handed on once the login has made the session
                login(username,password,new HandleTc(data));
            }
        }
    }

    /**
     * Sends the credentials to the login endpoint, with a null value sent as the text "null". On
     * success, the returned user info becomes the logged-in user and the same credentials are
     * saved. pending, if present, is then posted on EventBus from the callback.
     */
    private void login(final String username,final String password,final HandleTc pending) {
        final Map<String, String> map = new HashMap<>();
        map.put("username", "" + username);
        map.put("password", "" + password);

        JsonResponseParser<UserInfoNew> parser = new JsonResponseParser<>(UserInfoNew.class);
        new ApiClient(this, parser).sendRequest("https://passenger-api.example/api/passenger/login", new JSONObject(map), new ResponseCallback<UserInfoNew>() {
            @Override
            public void onSuccess(UserInfoNew uin) {
                UserManager.getInstance().setLoginUserInfo(uin);
                UserInfo userInfo = new UserInfo();
                userInfo.setUseract(username);
                userInfo.setUserpwd(password);
                UserManager.getInstance().saveStoredUserInfo(userInfo);
                if (pending != null) {
                    EventBus.getDefault().post(pending);
                }
            }

            @Override
            public void onResult(Result result) {
                // Failures go to the default callback handling only, and pending is not posted.
                super.onResult(result);
            }
        });
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.logErrorTagged("GetuiSdkDemo", "onReceiveClientId -> " + "clientid = " + clientid);
        //如果登陆就向handler发送消息
        if(UserManager.getInstance().isLoggedIn()) {
            sendToHandler(clientid, 1);
        }else {
            //如果没登陆调用登陆方法
            String username = UserManager.getInstance().getStoredUseract();
            String password = UserManager.getInstance().getStoredPassword();
            // login returns before its request completes, so the client id below is sent while the
            // user may still be logged out.
            login(username,password,null);
            //登录后由handler重试绑定
            sendToHandler(clientid, 1);
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GetuiSdkDemo", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
        System.out.println("gggggggggggg2:" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        System.out.println("eeeeeeeeeee1");
        Log.d("GetuiSdkDemo", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // Action 10009 is handled as a set-tag result and 10006 as a feedback result. Any other
        // action is only logged above.
        if (action == 10009) {
            onSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            onFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void onSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // code must be numeric, since a non-numeric string throws NumberFormatException here.
        // Codes not listed keep the default text; for example, 20007 logs the unknown-error
        // message.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }

        Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void onFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d("GetuiSdkDemo", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid
                + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = "
                + timestamp);
    }

    /**
     * Takes a pooled Message, puts the client id in obj and the code in what, and leaves delivery
     * to MyApplication.sendMessage.
     */
    private void sendToHandler(String cid,int what){
        Message message = Message.obtain();
        message.what=what;
        message.obj=cid;
        MyApplication.sendMessage(message);
    }

}
