// Stand-in for ShareSDK (cn.sharesdk), not served by Maven: hands out one Platform per name. Accounts exist only when
// a test gives one with setTestAccount; then that platform's sign-in completes with it.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final Map<String, Map<String, String>> testAccounts = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = Wechat.NAME.equals(name) ? new Wechat()
                    : WechatMoments.NAME.equals(name) ? new WechatMoments()
                    : QQ.NAME.equals(name) ? new QQ()
                    : QZone.NAME.equals(name) ? new QZone() : null;
            if (platform != null) {
                platforms.put(name, platform);
            }
        }
        return platform;
    }

    /** For tests only: the account the named platform signs in with (null takes it away again). */
    public static synchronized void setTestAccount(String platformName, String userId, String unionId, String token, String nickname) {
        if (userId == null) {
            testAccounts.remove(platformName);
            return;
        }
        Map<String, String> account = new HashMap<>();
        account.put("userID", userId);
        account.put("unionid", unionId);
        account.put("token", token);
        account.put("nickname", nickname);
        testAccounts.put(platformName, account);
    }

    static synchronized Map<String, String> testAccount(String platformName) {
        return testAccounts.get(platformName);
    }
}
