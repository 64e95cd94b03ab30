// Stand-in for ShareSDK (cn.sharesdk), not served by Maven: a sign-in and share platform. No real account can be had
// here, so showUser and share end in the listener's onCancel, on the main thread; only an account a test gives with
// ShareSDK.setTestAccount lets showUser sign in with it (onComplete with ACTION_USER_INFOR) and share complete.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /** The stand-in is itself the platform's client, so it is always there. */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null && db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and reads the user (account is null for the signed-in user). */
    public void showUser(String account) {
        Map<String, String> testAccount = ShareSDK.testAccount(getName());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (testAccount == null) {
                listener.onCancel(this, ACTION_USER_INFOR);
                return;
            }
            HashMap<String, Object> res = new HashMap<>();
            for (Map.Entry<String, String> entry : testAccount.entrySet()) {
                db.put(entry.getKey(), entry.getValue());
                res.put(entry.getKey(), entry.getValue());
            }
            listener.onComplete(this, ACTION_USER_INFOR, res);
        });
    }

    public void share(ShareParams params) {
        boolean signedIn = ShareSDK.testAccount(getName()) != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (signedIn) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<>());
            } else {
                listener.onCancel(this, ACTION_SHARE);
            }
        });
    }

    public static class ShareParams {
        private final Map<String, Object> values = new HashMap<>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
