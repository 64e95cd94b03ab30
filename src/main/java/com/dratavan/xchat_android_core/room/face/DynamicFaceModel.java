/*
 * Keeps the dynamic face package on disk and in memory, and sends and shows face messages in the
 * current room. setFaceComponent downloads a new package version on an io thread, unzips it into
 * files/face/<version>, parses the face list and records the JSON and version in
 * SharedPreferences, which the constructor reads back on the next start. sendFace and sendAllFace
 * build one FaceReceiveInfo per receiver with freshly drawn results and send them in a single chat
 * room message. Faces sent by this user and faces received from others both go through
 * showFaceMessage, which posts a ReceiveFaceEvent and adds the message to the public screen.
 */
package com.dratavan.xchat_android_core.room.face;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.initial.FaceComponent;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.noble.NobleDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.event.ReceiveFaceEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * The dynamic faces users send on their seats: the face package the start-up configuration names
 * (downloaded and unzipped once per version), and the face messages of the room.
 */
public class DynamicFaceModel extends BaseModel {
    /**
     * Both keys are written only after a package has been downloaded, unzipped and parsed, so the
     * stored JSON always belongs to the stored version.
     */
    private static final String KEY_FACE_JSON = "dynamic_face_json";
    private static final String KEY_FACE_VERSION = "dynamic_face_version";

    /**
     * Volatile so the double-checked locking in get() never hands out a half-built instance.
     */
    private static volatile DynamicFaceModel instance;

    /**
     * Each version gets its own folder named by its number, e.g. version 3 lives in files/face/3.
     */
    private final File faceRootDir;
    private final Random random = new Random();
    /**
     * Null until a face package is ready.
     */
    private List<FaceInfo> faceInfos;
    /**
     * True from the moment a send starts until it fails or until the face's show time has passed
     * after it succeeded.
     */
    private boolean showingFace;

    public static DynamicFaceModel get() {
        if (instance == null) {
            synchronized (DynamicFaceModel.class) {
                if (instance == null) {
                    instance = new DynamicFaceModel();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the last installed package without any network call; a stored version of 0 means
     * none was installed. If that version's folder is gone, faceInfos stays null until
     * setFaceComponent downloads it again.
     */
    private DynamicFaceModel() {
        faceRootDir = new File(getContext().getFilesDir(), "face");
        int version = (int) SharedPreferenceUtils.get(KEY_FACE_VERSION, 0);
        File dir = new File(faceRootDir, String.valueOf(version));
        if (version != 0 && dir.exists()) {
            faceInfos = parseFaces((String) SharedPreferenceUtils.get(KEY_FACE_JSON, ""), dir);
        }
    }

    /**
     * Takes the face package of the start-up configuration; a new version is downloaded first.
     */
    public void setFaceComponent(FaceComponent component) {
        if (component == null || TextUtils.isEmpty(component.getJson()) || TextUtils.isEmpty(component.getZipUrl())) {
            return;
        }
        // Skips the download only when this version's folder exists, faces are loaded and the
        // stored version matches. For example, with version 3 stored and loaded, a component with
        // version 3 returns here, while version 4 is downloaded into files/face/4.
        File dir = new File(faceRootDir, String.valueOf(component.getVersion()));
        if (dir.exists() && faceInfos != null
                && component.getVersion() == (int) SharedPreferenceUtils.get(KEY_FACE_VERSION, 0)) {
            return;
        }
        // The unzip and parse in map run on an io thread, and the result is applied on the main
        // thread. If the download, unzip or parse fails, the error is only printed, and both the
        // preferences and faceInfos keep the previous package.
        NobleDataManager.get().downloadFile(component.getZipUrl())
                .observeOn(Schedulers.io())
                .map(body -> {
                    // Unzipping comes first, so a failed unzip throws before any faces are parsed
                    // or stored.
                    unzip(body.byteStream(), dir);
                    return parseFaces(component.getJson(), dir);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(faces -> {
                    // The preferences are written before faceInfos changes, so the constructor on
                    // the next start finds the same version that is in use now.
                    SharedPreferenceUtils.put(KEY_FACE_JSON, component.getJson());
                    SharedPreferenceUtils.put(KEY_FACE_VERSION, component.getVersion());
                    faceInfos = faces;
                }, Throwable::printStackTrace);
    }

    /**
     * Gson turns the JSON array into FaceInfo objects, and each one gets dir as its rootPath so
     * that getFacePath resolves inside this version's folder. A null result from Gson is returned
     * as it is.
     */
    private static List<FaceInfo> parseFaces(String json, File dir) {
        List<FaceInfo> faces = new Gson().fromJson(json, new TypeToken<List<FaceInfo>>() {
        }.getType());
        if (faces != null) {
            for (FaceInfo face : faces) {
                face.setRootPath(dir.getAbsolutePath());
            }
        }
        return faces;
    }

    private static void unzip(InputStream in, File dir) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // An entry whose canonical path does not lie under dir, such as one named "../x",
                // is skipped. The separator is appended so that a sibling folder like face/30 does
                // not pass the check for face/3.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Directory entries only create folders; they have no bytes to copy.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here too, because an entry's file can come without,
                // or before, its directory entry.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies one entry only.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    public List<FaceInfo> getFaceInfos() {
        return faceInfos;
    }

    /**
     * Linear search that returns the first face with this id, or null when none matches or no
     * package is loaded.
     */
    public FaceInfo findFaceInfoById(int faceId) {
        if (faceInfos != null) {
            for (FaceInfo face : faceInfos) {
                if (face.getId() == faceId) {
                    return face;
                }
            }
        }
        return null;
    }

    public FaceInfo getPlayTogetherFace() {
        if (faceInfos != null) {
            for (FaceInfo face : faceInfos) {
                if (face.isPlayTogether()) {
                    return face;
                }
            }
        }
        return null;
    }

    /**
     * Whether the faces this user last sent are still playing.
     */
    public boolean isShowingFace() {
        return showingFace;
    }

    /**
     * Sends the face on the current user's seat.
     */
    public void sendFace(FaceInfo faceInfo) {
        // Nothing is sent when no login user is cached.
        UserInfo me = UserModel.get().getCacheLoginUserInfo();
        if (me != null) {
            send(faceInfo, Collections.singletonList(newReceiveInfo(faceInfo, me.getUid(), me.getNick())));
        }
    }

    /**
     * Sends the face for everyone on a seat ("play together"), each with his own random results.
     */
    public void sendAllFace(FaceInfo faceInfo) {
        List<FaceReceiveInfo> receiveInfos = new ArrayList<>();
        // Walks every seat by index. Seats with no queue info or no member are skipped, and each
        // seated member gets his own call to drawResults.
        for (int i = 0; i < AvRoomDataManager.get().mMicQueueMemberMap.size(); i++) {
            RoomQueueInfo queueInfo = AvRoomDataManager.get().mMicQueueMemberMap.valueAt(i);
            if (queueInfo != null && queueInfo.mChatRoomMember != null) {
                receiveInfos.add(newReceiveInfo(faceInfo, Long.parseLong(queueInfo.mChatRoomMember.getAccount()),
                        queueInfo.mChatRoomMember.getNick()));
            }
        }
        send(faceInfo, receiveInfos);
    }

    private FaceReceiveInfo newReceiveInfo(FaceInfo faceInfo, long uid, String nick) {
        FaceReceiveInfo receiveInfo = new FaceReceiveInfo();
        receiveInfo.setUid(uid);
        receiveInfo.setNick(nick);
        receiveInfo.setFaceId(faceInfo.getId());
        receiveInfo.setResultIndexes(drawResults(faceInfo));
        return receiveInfo;
    }

    /**
     * Nothing is sent outside a room or with no receivers, e.g. when every seat is empty for
     * sendAllFace.
     */
    private void send(FaceInfo faceInfo, List<FaceReceiveInfo> receiveInfos) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || receiveInfos.isEmpty()) {
            return;
        }
        FaceAttachment attachment = new FaceAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_FACE,
                CustomAttachment.CUSTOM_MSG_SUB_TYPE_FACE_SEND);
        attachment.setUid(AuthModel.get().getCurrentUid());
        attachment.setFaceReceiveInfos(receiveInfos);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), attachment);
        // Set before the message goes out, so isShowingFace already reports true while the send is
        // in flight.
        showingFace = true;
        IMNetEaseManager.get().sendChatRoomMessage(message, false)
                .subscribe(sent -> {
                    // Our own message is shown through the same path as received ones. The flag is
                    // cleared on the main thread once getShowTime has elapsed; on a send error it
                    // is cleared at once.
                    showFaceMessage(sent, receiveInfos);
                    Completable.timer(getShowTime(faceInfo), TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> showingFace = false);
                }, e -> showingFace = false);
    }

    /**
     * Draws resultCount indexes, each uniform over resultIndexStart..resultIndexEnd inclusive, and
     * repeats are allowed. For example, start 1, end 6 and count 2 give a range of 6; nextInt(6)
     * yields 0..5, so both results fall in 1..6. When end is below start the range is 0 or less,
     * and the list stays empty.
     */
    private List<Integer> drawResults(FaceInfo faceInfo) {
        List<Integer> results = new ArrayList<>();
        int range = faceInfo.getResultIndexEnd() - faceInfo.getResultIndexStart() + 1;
        for (int i = 0; i < faceInfo.getResultCount() && range > 0; i++) {
            results.add(faceInfo.getResultIndexStart() + random.nextInt(range));
        }
        return results;
    }

    /**
     * Total play time in milliseconds: the animation played max(repeatCount, 1) times, plus the
     * result display. For example, 800 × 3 + 1500 = 3900 ms, and a repeatCount of 0 counts as one
     * play. The cast to long makes the multiplication run in long.
     */
    private static long getShowTime(FaceInfo faceInfo) {
        return (long) faceInfo.getAnimationDuration() * Math.max(faceInfo.getRepeatCount(), 1)
                + faceInfo.getResultDuration();
    }

    /**
     * Face messages received in the room: their faces are shown on the seats and their results
     * on the public screen.
     */
    public void onReceiveChatRoomMessages(List<ChatRoomMessage> messages) {
        // A null list is ignored. Only custom messages whose attachment is a FaceAttachment are
        // shown; all others are passed over.
        if (messages == null) {
            return;
        }
        for (ChatRoomMessage message : messages) {
            if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() instanceof FaceAttachment) {
                showFaceMessage(message, ((FaceAttachment) message.getAttachment()).getFaceReceiveInfos());
            }
        }
    }

    private void showFaceMessage(ChatRoomMessage message, List<FaceReceiveInfo> receiveInfos) {
        // An empty or null receiver list produces neither an event nor a public screen entry.
        if (receiveInfos == null || receiveInfos.isEmpty()) {
            return;
        }
        EventBus.getDefault().post(new ReceiveFaceEvent(receiveInfos));
        IMNetEaseManager.get().addMessages(message);
    }
}
