/*
 * Static entry points that turn caller input into one of the package's Runnable logic objects and
 * hand it to the shared AppNetManager instance through submit. Each call builds a fresh logic
 * object and fills its args, so no state is kept between calls. requestCmdLogic picks the Cmd
 * class by command id. The two email methods share LoginAndRegister1Logic and differ only in
 * isLogin and name. The third-party method reads the signed-in account from ShareSDK before
 * submitting, and also writes the nickname and avatar to Preferences.
 */
package com.calnolia.jingzhounews.logic;

import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.logic.net.AppNetManager;
import com.calnolia.jingzhounews.utils.AppLog;
import com.calnolia.jingzhounews.utils.Preferences;

public class LogicRequest {
    /**
     * Command id, timestamp and process type, copied unchanged onto the Cmd logic object.
     */
    public static class RequestInfo {
        public int cmdId;
        public long timeStamp;
        public int processType;
    }

    /**
     * Logs the timestamp, then copies the three RequestInfo fields into a new Cmd1Logic.
     */
    private static void requestCmd1Logic(RequestInfo ri) {

        AppLog.i("TAG", "[requestCmd1Logic][ri.timeStamp:" + ri.timeStamp + "]");

        Cmd1Logic c = new Cmd1Logic();
        c.setCmdId(ri.cmdId);
        c.setTimestamp(ri.timeStamp);
        c.setProcessType(ri.processType);

        AppNetManager.getInstance().submit(c);
    }

    private static void requestCmd2Logic(RequestInfo ri) {
        Cmd2Logic c = new Cmd2Logic();
        c.setCmdId(ri.cmdId);
        c.setTimestamp(ri.timeStamp);
        c.setProcessType(ri.processType);

        AppNetManager.getInstance().submit(c);
    }

    /**
     * cmdId 9 or 10 goes to Cmd2Logic; every other id, including 0 or negatives, goes to
     * Cmd1Logic.
     */
    public static void requestCmdLogic(RequestInfo ri) {
        if(ri.cmdId == 10 || ri.cmdId == 9) {
            requestCmd2Logic(ri);
        } else {
            requestCmd1Logic(ri);
        }
    }

    public static void requestDetail0Logic(Detail0Logic.Detail0Args args) {
        Detail0Logic logic = new Detail0Logic();
        logic.setDetail0Args(args);
        AppNetManager.getInstance().submit(logic);
    }

    public static void requestDetail2Logic(Detail2Logic.Detail2Args args) {
        Detail2Logic logic = new Detail2Logic();
        logic.setDetail2Args(args);
        AppNetManager.getInstance().submit(logic);
    }

    public static void requestCommentListLogic(CommentListLogic.CommentListArgs args) {
        CommentListLogic logic = new CommentListLogic();
        logic.setCommentListArgs(args);
        AppNetManager.getInstance().submit(logic);
    }

    public static void requestReplyLogic(ReplyLogic.ReplyLogicData args) {
        ReplyLogic logic = new ReplyLogic();
        logic.setReplyLogicData(args);
        AppNetManager.getInstance().submit(logic);
    }

    public static void requestLiuyanLogic(LiuyanLogic.LiuyanData args) {
        LiuyanLogic logic = new LiuyanLogic();
        logic.setLiuyanData(args);
        AppNetManager.getInstance().submit(logic);
    }

    /**
     * isLogin keeps its default false, so LoginAndRegister1Logic uses its registration form and
     * endpoint.
     */
    public static void requestEmailRegister(String email, String password, String name, Handler handler) {
        LoginAndRegister1Logic.DataArgs args = new LoginAndRegister1Logic.DataArgs();
        args.email = email;
        args.password = password;
        args.name = name;
        args.handler = handler;
        LoginAndRegister1Logic logic = new LoginAndRegister1Logic();
        logic.setDataArgs(args);

        AppNetManager.getInstance().submit(logic);
    }

    /**
     * isLogin is true and no name is set, so only email and password are posted.
     */
    public static void requestEmailLogin(String email, String password, Handler handler) {
        LoginAndRegister1Logic.DataArgs args = new LoginAndRegister1Logic.DataArgs();
        args.email = email;
        args.password = password;
        args.isLogin = true;
        args.handler = handler;
        LoginAndRegister1Logic logic = new LoginAndRegister1Logic();
        logic.setDataArgs(args);

        AppNetManager.getInstance().submit(logic);
    }

    public static void requestThreePartyRegisterOrLogin(String platName, Handler handler) {
        //获取用户资料
        Platform platform = ShareSDK.getPlatform(NewsApplication.getInstance(), platName);
        // All five values come from the data ShareSDK stores for this platform; platform is used
        // without a null check.
        String token = platform.getDb().getToken();//token
        String openid = platform.getDb().getUserId();//openid
        String nickname = platform.getDb().get("nickname");
        long expiration = platform.getDb().getExpiresTime();
        String avatar = platform.getDb().getUserIcon();//avatar

        LoginAndRegister0Logic logic = new LoginAndRegister0Logic();
        LoginAndRegister0Logic.DataArgs args = new LoginAndRegister0Logic.DataArgs();
        //1 表示qq 2表示新浪
        if(platName.equals(QZone.NAME)) {
            // A platform other than QZone or SinaWeibo matches neither branch and keeps the int
            // default 0.
            args.type = 1;
        } else if(platName.equals(SinaWeibo.NAME)) {
            args.type = 2;
        }
        args.token = token;
        args.openID = openid;
        args.expiration = expiration;
        args.nick = nickname;
        args.avatar = avatar;
        args.handler = handler;
        logic.setDataArgs(args);

        AppNetManager.getInstance().submit(logic);

        // These Preferences writes run after submit returns and do not depend on the server's
        // reply.
        Preferences.getInstance().setUserName(nickname);
        Preferences.getInstance().setUserAvatar(avatar);
    }

    /**
     * The handler later receives the result message posted by FindPwdLogic.
     */
    public static void requestFindPwd(String email, Handler handler) {
        FindPwdLogic.DataArgs args = new FindPwdLogic.DataArgs();
        args.email = email;
        args.handler = handler;
        FindPwdLogic logic = new FindPwdLogic();
        logic.setDataArgs(args);

        AppNetManager.getInstance().submit(logic);
    }
}
