/*
 * Keeps noble-tier data for the app in a lazily created singleton: per-level right and config
 * maps, a directory of unpacked resource pictures, and a per-user cache of noble info. Each map
 * has an online form, set from server data by setOnlineConfigs and setOnlineRights, and an offline
 * form read from DemoCache in the constructor. Readers prefer the online form and ask InitialModel
 * to run initialisation again while it is missing. setOnlineConfigs also starts a zip download,
 * which is written to noble.zip, unpacked into a folder named after the online version, and then
 * saved as the new offline version. User noble info is fetched over Retrofit and cached under the
 * instance lock.
 */
package com.dratavan.xchat_android_core.noble;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.initial.NobleResourceComponent;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class NobleDataManager {

    private static final String TAG = "NobleDataManager";
    private static volatile NobleDataManager mInstance;

    /**
     * Field initializers run before this body, so nobleRootDir is already set here. The saved
     * version selects the offline picture root, so resources unpacked in an earlier run can be
     * used before the server answers.
     */
    private NobleDataManager() {
        if (!nobleRootDir.exists()) {
            nobleRootDir.mkdirs();
        }
        offlineVersion = DemoCache.readNobleVersion();
        setPicRootDirectory(offlineVersion, false);
        mOfflineNobleRights = DemoCache.readNobleRights();
        mOfflineConfigs = DemoCache.readNobleConfigs();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from both constructing one.
     */
    public static NobleDataManager get() {
        if (mInstance == null) {
            synchronized (NobleDataManager.class) {
                if (mInstance == null) {
                    mInstance = new NobleDataManager();
                }
            }
        }
        return mInstance;
    }

    private Map<String, NobleConfig> mOnlineConfigs;
    private Map<String, NobleConfig> mOfflineConfigs;

    private Map<String, NobleRight> mOnlineNobleRights;
    private Map<String, NobleRight> mOfflineNobleRights;

    private String onlineVersion;
    private String offlineVersion;

    /**
     * Makes downloadNobleZip run one download at a time. It is reset in doFinally whether the
     * chain succeeds or fails.
     */
    private boolean isRequesting = false;

    private File nobleRootDir = new File(BasicConfig.INSTANCE.getAppContext().getFilesDir() + "/noble");
    /**
     * A single scratch file: each download deletes it and writes it again before unpacking.
     */
    private File nobleZipPath = new File(nobleRootDir.getAbsolutePath() + "/noble.zip");

    /**
     * Absolute paths of the folders that hold the picture resources. The online path is set only
     * after a successful unpack in this run; the offline path comes from the version saved by an
     * earlier run.
     */
    private String onlinePicRootDir;
    private String offlinePicRootDir;

    /**
     * Noble info keyed by user id. Only getNobleByUidFromService fills it, and every access is
     * synchronized on this instance.
     */
    private LongSparseArray<NobleInfo> mNobleInfoMap;
    private File userLevelPath = new File(BasicConfig.INSTANCE.getAppContext().getExternalCacheDir(), "http");

    /**
     * Counts the right entries in whichever map getUsableNobleRight returns, or gives 0 when
     * neither the online nor the cached map exists.
     */
    public int getNobleCounts() {
        Map<String, NobleRight> usableNobleRight = getUsableNobleRight();
        return usableNobleRight == null ? 0 : usableNobleRight.size();
    }

    /**
     * The online folder wins, then the offline one. Initialisation is requested again only when
     * both are empty, unlike the map getters, which request it whenever the online map is missing.
     */
    private String getUsableResourceRootPath() {
        String usablePath = null;
        boolean shouldInit = false;
        if (TextUtils.isEmpty(onlinePicRootDir)) {
            if (!TextUtils.isEmpty(offlinePicRootDir)) {
                usablePath = offlinePicRootDir;
            } else {
                shouldInit = true;
            }
        } else {
            usablePath = onlinePicRootDir;
        }
        if (shouldInit) {
            InitialModel.get().init(true);
        }
        return usablePath;
    }

    public Map<String, NobleRight> getAllNobleRight() {
        return getUsableNobleRight();
    }

    public Map<String, NobleConfig> getAllNobleConfig() {
        return getUsableNobleConfig();
    }

    /**
     * Returns the online map once it is set, otherwise the cached one, which may be null. Every
     * call made before the server data arrives calls InitialModel.init(true) again, even when the
     * cached map is returned.
     */
    private Map<String, NobleRight> getUsableNobleRight() {
        Map<String, NobleRight> nobleRight = null;
        boolean shouldInit = false;
        if (mOnlineNobleRights == null) {
            //未从服务器返回之前,从缓存中读取
            shouldInit = true;
            if (mOfflineNobleRights != null) {
                nobleRight = mOfflineNobleRights;
            }
        } else {
            nobleRight = mOnlineNobleRights;
        }

        if (shouldInit) {
            InitialModel.get().init(true);
        }

        return nobleRight;
    }

    /**
     * Uses the same fallback and re-initialise rule as getUsableNobleRight, applied to the config
     * maps.
     */
    private Map<String, NobleConfig> getUsableNobleConfig() {
        Map<String, NobleConfig> mConfigs = null;
        boolean shouldInit = false;
        if (mOnlineConfigs == null) {
            shouldInit = true;
            if (mOfflineConfigs != null) {
                mConfigs = mOfflineConfigs;
            }
        } else {
            mConfigs = mOnlineConfigs;
        }
        if (shouldInit) {
            InitialModel.get().init(true);
        }
        return mConfigs;
    }

    /**
     * The maps are keyed by the level as a decimal string, so level 3 looks up "3". Returns null
     * when no map is available or the level is absent.
     */
    public NobleRight getNobleRight(int level) {
        Map<String, NobleRight> nobleRight = getUsableNobleRight();
        return nobleRight == null ? null : nobleRight.get(String.valueOf(level));
    }

    public NobleConfig getNobleConfig(int level) {
        Map<String, NobleConfig> nobleConfig = getUsableNobleConfig();
        return nobleConfig == null ? null : nobleConfig.get(String.valueOf(level));
    }

    /**
     * Turns an empty path into null, so callers need only a null check.
     */
    public String getResourcePath() {
        String resourcePath = getUsableResourceRootPath();
        return TextUtils.isEmpty(resourcePath) ? null : resourcePath;
    }

    /**
     * Each part is applied only when present. A version of 0 leaves onlineVersion unchanged, an
     * empty config string keeps the previous maps, and an empty zip URL skips the download. The
     * raw config JSON is saved so the next launch's constructor reads it as the offline configs.
     * The version is set before the download starts because unpacking names its folder after
     * onlineVersion and returns false without it.
     */
    public void setOnlineConfigs(NobleResourceComponent component) {
        if (component != null && component.getVersion() != 0) {
            onlineVersion = String.valueOf(component.getVersion());
        }
        if (component != null && !TextUtils.isEmpty(component.getResourceConfig())) {
            mOnlineConfigs = new Gson().fromJson(component.getResourceConfig(),
                    new TypeToken<Map<String, NobleConfig>>() {
                    }.getType());

            DemoCache.saveNobleConfigs(component.getResourceConfig());
        }

        if (component != null && !TextUtils.isEmpty(component.getZipUrl())) {
            downloadNobleZip(component.getZipUrl());
        }

    }

    /**
     * Merges into any existing online map, keyed by each right's id as a string: a right whose id
     * is already present replaces the old one, and the rest are kept. The whole merged map is
     * saved as JSON for the offline copy. A null or empty list changes nothing.
     */
    public void setOnlineRights(List<NobleRight> nobleRights) {
        if (!CollectionUtils.isEmpty(nobleRights)) {
            if (mOnlineNobleRights == null) {
                mOnlineNobleRights = new HashMap<>(nobleRights.size());
            }
            for (NobleRight right : nobleRights) {
                mOnlineNobleRights.put(String.valueOf(right.getId()), right);
            }
            DemoCache.saveNobleRights(new Gson().toJson(mOnlineNobleRights));
        }
    }

    /**
     * Ignores the call while a download is running. On the io scheduler it streams the body into
     * noble.zip and unpacks it. Then, on the main thread, it posts a RoomEvent with code 41 to the
     * chat room observable, but only when unpacking returned true. Errors are only logged.
     */
    private void downloadNobleZip(final String url) {
        if (!TextUtils.isEmpty(url) && !isRequesting) {
            isRequesting = true;

            RetrofitServiceCreator.create(Api.class)
                    .downloadFile(url)
                    .subscribeOn(Schedulers.io())
                    .doFinally(new Action() { // b(Action): doFinally by Single's declaration order
                        @Override
                        public void run() throws Exception {
                            isRequesting = false;
                        }
                    })
                    .flatMap(new Function<ResponseBody, SingleSource<Boolean>>() {
                        @Override
                        public SingleSource<Boolean> apply(ResponseBody response) throws Exception {
                            int byteread;
                            InputStream inStream = null;
                            FileOutputStream fos;

                            inStream = response.byteStream();
                            if (inStream != null) {
                                // An old zip is removed first; otherwise the parent folder is
                                // created if it is absent.
                                if (nobleZipPath.exists()) {
                                    nobleZipPath.delete();
                                } else {
                                    if (!nobleZipPath.getParentFile().exists()) {
                                        nobleZipPath.getParentFile().mkdirs();
                                    }
                                }
                                // The nested finally blocks close the file even if the copy
                                // throws, and close the response stream even if opening the file
                                // throws.
                                try {
                                    fos = new FileOutputStream(nobleZipPath);
                                    try {
                                        byte[] buffer = new byte[1024];
                                        while ((byteread = inStream.read(buffer, 0, buffer.length)) != -1) {
                                            fos.write(buffer, 0, byteread);
                                        }
                                        fos.flush();
                                    } finally {
                                        fos.close();
                                    }
                                } finally {
                                    inStream.close();
                                }

                                // Unpacking runs synchronously on the same io thread, after the
                                // file has been fully written and closed.
                                return Single.just(unzipNobleZipFile());
                            } else {
                                return Single.error(new Exception("下载贵族资源失败"));
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean success) throws Exception {
                            if (success) {
                                // tell the room that the new noble resources are ready
                                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(41));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "", throwable);
                        }
                    });
        }

    }

    /**
     * Chooses the resource root inside noble/<version>. Example: if noble/7 holds only a non-empty
     * folder res, the root is noble/7/res. If it holds two or more entries, the root is noble/7
     * itself. If it holds nothing, one file or one empty folder, the root falls back to
     * noble/7/resources. Nothing is set when the version is empty or its folder is missing.
     * isRemote chooses whether the online or the offline root is written.
     */
    private void setPicRootDirectory(final String version, boolean isRemote) {
        if (TextUtils.isEmpty(version) || nobleRootDir == null) return;
        File file = new File(nobleRootDir.getAbsolutePath() + "/" + version);
        if (!file.exists()) return;
        final File[] files = file.listFiles();
        if (files.length == 1 && files[0].isDirectory() && files[0].list().length > 0) {
            file = files[0];
            Log.e(TAG, "files[0]: " + files[0].getAbsolutePath());
        } else if (files.length > 1) {
            Log.e(TAG, "tmp: " + file.getAbsolutePath());
        } else {
            file = null;
        }

        if (null == file) {
            file = new File(nobleRootDir.getAbsolutePath() + "/" + version + "/resources");
            Log.e(TAG, "default: " + file.getAbsolutePath());
        }
        if (isRemote) {
            onlinePicRootDir = file.getAbsolutePath();
        } else {
            offlinePicRootDir = file.getAbsolutePath();
        }
    }

    /**
     * Returns false when there is no zip or no online version. Entries go under
     * noble/<onlineVersion>, and an existing non-empty file is kept rather than overwritten, so a
     * second run only fills in missing or empty files. On success the online root is set and the
     * version saved, so later launches use this folder as the offline root. Any exception returns
     * false and leaves both unchanged.
     */
    private boolean unzipNobleZipFile() {
        if (!nobleZipPath.exists() || TextUtils.isEmpty(onlineVersion)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        ZipInputStream zipStream = null;
        try {
            zipStream = new ZipInputStream(new FileInputStream(nobleZipPath));
            BufferedInputStream bufferedInputStream = new BufferedInputStream(zipStream);

            String unzipDir = nobleRootDir.getAbsolutePath() + "/" + onlineVersion;
            ZipEntry entry;
            while ((entry = zipStream.getNextEntry()) != null) {
                Log.e(TAG, "entry.getName(): " + entry.getName() + " isDir: " + entry.isDirectory());
                if (!entry.isDirectory()) {
                    File targetFile = new File(unzipDir, entry.getName());
                    // Entries whose names resolve outside the version folder, such as ../x, are
                    // skipped.
                    if (!isInsideDirectory(new File(unzipDir), targetFile)) {
                        Log.e(TAG, "skip entry outside of target dir: " + entry.getName());
                        continue;
                    }
                    // Parent folders are created here because a file entry can arrive without a
                    // separate directory entry.
                    if (!targetFile.exists()) {
                        new File(targetFile.getParent()).mkdirs();
                    } else if (targetFile.exists() && targetFile.isFile() && targetFile.length() > 0) {
                        // keep a file that was already extracted
                        continue;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    try {
                        int c;
                        // Reads byte by byte until the stream reports -1, which marks the end of
                        // the current entry, not of the whole zip.
                        while ((c = bufferedInputStream.read()) != -1) {
                            bufferedOutputStream.write(c);
                        }
                    } finally {
                        bufferedOutputStream.close();
                        fileOutputStream.close();
                    }
                } else {
                    File targetFile = new File(unzipDir, entry.getName());
                    if (!isInsideDirectory(new File(unzipDir), targetFile)) {
                        Log.e(TAG, "skip entry outside of target dir: " + entry.getName());
                        continue;
                    }
                    // A plain file standing where a directory entry belongs is replaced by a
                    // directory.
                    if (targetFile.exists() && targetFile.isFile()) {
                        // should delete file
                        if (targetFile.delete()) {
                            targetFile.mkdirs();
                        }
                    }
                }
            }
            bufferedInputStream.close();
            zipStream.close();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            // On the success path the stream is already closed, so this second close mainly covers
            // the exception path.
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        Log.e(TAG, "total time: " + (System.currentTimeMillis() - currentTime));
        setPicRootDirectory(onlineVersion, true);
        DemoCache.saveNobleVersion(String.valueOf(onlineVersion));
        return true;
    }

    /**
     * Compares canonical paths, so .. segments are resolved first. The separator is appended so
     * that noble/3x does not count as inside noble/3.
     */
    private boolean isInsideDirectory(File dir, File target) throws IOException {
        String basePath = dir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * An empty uid gives null, and a non-numeric one throws NumberFormatException from
     * Long.valueOf.
     */
    public NobleInfo getNobleByUid(String uid) {
        return TextUtils.isEmpty(uid) ?
                null : getNobleByUid(Long.valueOf(uid));
    }

    /**
     * Reads only the cache, so it returns null until getNobleByUidFromService has stored this
     * user.
     */
    public NobleInfo getNobleByUid(long uid) {
        synchronized (this) {
            return isMapEmpty(mNobleInfoMap) ? null : mNobleInfoMap.get(uid);
        }
    }

    /**
     * A null, empty or non-numeric uid throws NumberFormatException before any request is made.
     */
    public Single<NobleInfo> getNobleByUidFromService(String uid) {
        return getNobleByUidFromService(Long.valueOf(uid));
    }

    /**
     * Stores the user's info in mNobleInfoMap on the io thread before delivering it on the main
     * thread. When the response is unsuccessful or has no data, the mapper returns null, which
     * RxJava 2 delivers as an error rather than as a value.
     */
    public Single<NobleInfo> getNobleByUidFromService(long uid) {
        return RetrofitServiceCreator.create(Api.class)
                .getNobleByUid(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ServiceResult<NobleInfo>, NobleInfo>() {
                    @Override
                    public NobleInfo apply(ServiceResult<NobleInfo> info) throws Exception {
                        NobleInfo nobleInfo = null;
                        if (info != null && info.isSuccess() && info.getData() != null) {
                            nobleInfo = info.getData();
                            synchronized (NobleDataManager.this) {
                                if (mNobleInfoMap == null) {
                                    mNobleInfoMap = new LongSparseArray<>();
                                }

                                mNobleInfoMap.put(uid, nobleInfo);
                            }

                        }
                        return nobleInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean isMapEmpty(LongSparseArray<NobleInfo> map) {
        return map == null || map.size() == 0;
    }

    private interface Api {

        @GET
        Single<ResponseBody> downloadFile(@Url String url);

        @GET("noble/users/get")
        Single<ServiceResult<NobleInfo>> getNobleByUid(@Query("uid") long uid);
    }

    /**
     * Unlike the private download, this only hands the body back on the main thread. Nothing is
     * written to disk, and the caller reads and closes the body.
     */
    public Single<ResponseBody> downloadFile(String url) {
        return RetrofitServiceCreator.create(Api.class)
                .downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Points to a folder named http under the external cache directory. This class only exposes it
     * and never writes there.
     */
    public File getUserLevelPath() {
        return userLevelPath;
    }
}
