/*
 * Manages the user's presence in one multi-user chat room: joining it, sending messages with the
 * sender id attached, and reacting to members' presence changes. Joining runs on a single
 * background thread, and its outcome is posted back to the app's main handler. Presence packets
 * become IMChatroomUserPresenceEvent posts. processUsersOnlineStatus then updates a caller-owned
 * member list from such events, fetching profiles over REST for members coming online. Profiles
 * seen with messages are cached by id and username so blockUser and unBlockUser can flip their
 * blocked flag.
 */
package com.norrovel.dating.message.manager;

import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jxmpp.jid.parts.Resourcepart;

import retrofit2.Call;

public class ChatroomManager implements PresenceListener, MessageListener {
    public final static String INVISIBLE = "invisible";
    public final static String ONLINE = "online";

    /**
     * Created lazily under the class lock by getInstance, so every caller shares one room,
     * listener and profile cache.
     */
    private static ChatroomManager instance;
    /**
     * Set by joinChatRoom. It stays null until a join attempt fetches the room, and until then
     * sendRoomMessage does nothing.
     */
    private MultiUserChat multiUserChat;
    private ProcessRoomMessageListener processRoomMessageListener;
    /**
     * Keyed by user id and, when present, by both the exact and the lower-cased username. One
     * profile can therefore be reached under up to three keys.
     */
    private HashMap<String, UserProfileBean> cacheUser = new HashMap<String, UserProfileBean>();

    /**
     * The cache key's end; the key starts with the id of the user signed in when it is read.
     */
    public static String offline_status = "_chatroom_offline";

    /**
     * A single worker means overlapping join requests run one after another instead of racing on
     * the room field.
     */
    private ExecutorService singleThread = Executors.newSingleThreadExecutor();


    private ChatroomManager() {

    }

    public static synchronized ChatroomManager getInstance() {
        if (instance == null) {
            instance = new ChatroomManager();
        }
        return instance;
    }

    /**
     * 加入聊天室
     */
    public void joinChatRoom(final JoinChatroomCallBack callBack) {
        // The join runs off the calling thread because it waits on network replies.
        singleThread.submit(new Runnable() {
            @Override
            public void run() {
                // When not connected, the join is not attempted and the callback gets failue.
                if (IMManager.getInstance().isConnected()) {
                    try {
                        multiUserChat = IMManager.getMultiUserChat();
                        // Without a room the caller hears of the failure.
                        if (multiUserChat == null) {
                            result(false);
                            return;
                        }
                        // A room already joined is reported once, below.
                        if (!multiUserChat.isJoined()) {
                            // 以用户名为昵称加入聊天室
                            multiUserChat.join(Resourcepart.from(App.getCurrentUser().getUsername()));
                        }
                        // Listeners are added whether the room was just joined or already joined,
                        // so both paths receive presence and messages.
                        multiUserChat.addParticipantListener(ChatroomManager.this);
                        multiUserChat.addMessageListener(ChatroomManager.this);
                        if (multiUserChat != null && multiUserChat.isJoined()) {
                            result(true);
                        } else if (multiUserChat != null) {
                            result(true);
                        } else {
                            result(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from the join, including a rejected nickname, is printed
                        // and reported as failure.
                        result(false);
                    }

                } else {
                    result(false);
                }
            }

            // Posts to the main handler so callbacks always run on that thread. multiUserChat is
            // read when the post runs, not when the result was decided.
            public void result(final boolean result) {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result && callBack != null && multiUserChat != null) {
                            callBack.success();
                        } else if (callBack != null) {
                            callBack.failue();
                        }
                    }
                });
            }
        });

    }

    /**
     * 获取聊天室历史记录
     */
    public void getChatroomHistory(SyncHistoryCallBack callBack) {

    }

    /**
     * 获取在线的用户
     */
    public void getOnlineUsers(OnLineUserCallBack callBack) {

    }

    public interface OnLineUserCallBack {
        void onLineUsers(List<UserProfileItemBean> datas);

        void onFailure(BaseBean baseBean);
    }

    public void sendRoomMessage(String body) throws Exception {
        // Does nothing while no room has been fetched or when the body is empty or null.
        if (multiUserChat == null || TextUtils.isEmpty(body)) return;
        Message message = multiUserChat.createMessage();
        SenderIDExtension senderid = new SenderIDExtension();
        // The sender id travels as its decimal string in the extension, e.g. user id 42 is sent as
        // "42".
        senderid.setValue("" + App.getCurrentUser().getUsr_id());
        message.addExtension(senderid);
        message.setBody(body);
        multiUserChat.sendMessage(message);
    }

    /**
     * Caches the sender's profile and turns a room message into a RoomMsg for the registered
     * listener. A profile without an account or user id is dropped before anything is cached.
     */
    private void processMessage(UserProfileBean userBasic, Message message) {
        if (userBasic == null || userBasic.getAccount() == null || TextUtils.isEmpty(userBasic.getAccount().getUsr_id()))
            return;
        // Cached under id and username so blockUser can later reach this profile by id.
        cacheUser.put(userBasic.getAccount().getUsr_id(), userBasic);
        if (!TextUtils.isEmpty(userBasic.getAccount().getReal_username())) {
            cacheUser.put(userBasic.getAccount().getReal_username().toLowerCase(), userBasic);
            cacheUser.put(userBasic.getAccount().getReal_username(), userBasic);
        }
        final RoomMsg chatRoomMessageBean = new RoomMsg();
        // Uses the message id extension when present, otherwise a random UUID, so each RoomMsg has
        // an id.
        ExtensionElement extensionElement = message.getExtension(MessageIDExtension.NameSpace);
        if (extensionElement != null)
            chatRoomMessageBean.setMessageid(((MessageIDExtension) extensionElement).getValue());
        else chatRoomMessageBean.setMessageid(UUID.randomUUID().toString());
        // Ids are compared as strings, so the current user's numeric id is converted first.
        if (("" + App.getCurrentUser().getUsr_id()).equals(userBasic.getAccount().getUsr_id()))
            chatRoomMessageBean.setFromMe(1);
        else chatRoomMessageBean.setFromMe(0);
        chatRoomMessageBean.setType(MsgType.TYPE.CHAT.toString());
        chatRoomMessageBean.setBody(message.getBody());

        // The sender id must parse as an int. A non-numeric id throws NumberFormatException here
        // and no message is delivered.
        IMUserBean imUserBean = new IMUserBean(App.getCurrentUser().getUsr_id(), Integer.parseInt(userBasic.getAccount().getUsr_id()));
        imUserBean.setUsername(userBasic.getAccount().getReal_username());
        if (userBasic.getPhoto() != null) {
            imUserBean.setPhoto(userBasic.getPhoto().getPicture());
        }
        imUserBean.setGender(userBasic.getAccount().getGender());
        imUserBean.setAge(userBasic.getAccount().getAge());
        // Without status data the block flag defaults to "0".
        imUserBean.setBlock_by_me(userBasic.getStatus() != null ? userBasic.getStatus().getIsBlocked() : "0");
        imUserBean.setOpenProfile(userBasic.getPrivacy() != null && ("1").equals(userBasic.getPrivacy().getIsOpenProfile()));
        extensionElement = message.getExtension(TimestampExtension.NameSpace);
        // A timestamp extension's value is converted to local time. Without one, the current send
        // date is used.
        if (extensionElement != null)
            chatRoomMessageBean.setTime(DateFormatUtils.stringToDateLocal(((TimestampExtension) extensionElement).getValue()));
        else chatRoomMessageBean.setTime(TimeUtils.getMessageSendDate());
        chatRoomMessageBean.setImUserBean(imUserBean);
        if (this.processRoomMessageListener != null) {
            // Delivered on the main handler so the listener can update the interface directly.
            App.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    processRoomMessageListener.receiverRoomMessage(chatRoomMessageBean);
                }
            });
        }


    }

    @Override
    public void processMessage(Message message) {
    }


    /**
     * 设置用户隐身
     */
    public void sendInvisible(ChangeStatusCallBack callBack) {
    }

    /**
     * 设置用户在线
     */
    public void sendOnline(ChangeStatusCallBack callBack) {
    }


    /**
     * 初始化用户是否是隐身状态
     */
    public void initUserChatroomStatus(ChangeStatusCallBack callBack) {
        // The cache key is the current user's id followed by offline_status, e.g.
        // "42_chatroom_offline". Only the exact string "true" chooses invisible; a missing or
        // other value chooses online.
        boolean offline = "true".equals(ACache.get(App.getInstance()).getAsString(
                App.getCurrentUser().getUsr_id() + offline_status));
        if (offline) {
            sendInvisible(callBack);
        } else {
            sendOnline(callBack);
        }
    }


    /**
     * 回调接口-更新成员列表
     */

    public interface ReceiveStatusChangeCallBack {
        void processUserStatusComplete();
    }

    /**
     * 回调接口-隐身
     */
    public interface ChangeStatusCallBack {
        void setUserInvisibleSuccess();

        void setUserInvisibleFailed();

        void setUserOnlineSuccess();

        void setUserOnlineFailed();
    }

    /**
     * 接受消息回调接口
     */
    public interface ProcessRoomMessageListener {
        void receiverRoomMessage(RoomMsg roomMsg);

        void recallRoomMessage(String packetId);
    }

    /**
     * 加入聊天室回调接口
     */
    public interface JoinChatroomCallBack {
        void success();

        void failue();
    }

    /**
     * 同步历史聊天记录回调接口
     */
    public interface SyncHistoryCallBack {
        void success(List<RoomMsg> roomMsgList);

        void failue();
    }

    public ProcessRoomMessageListener getProcessRoomMessageListener() {
        return processRoomMessageListener;
    }

    public void setProcessRoomMessageListener(ProcessRoomMessageListener processRoomMessageListener) {
        this.processRoomMessageListener = processRoomMessageListener;
    }

    @Override
    public void processPresence(Presence presence) {
        if (presence == null) return;
        // Reacts only to a presence that carries a status text or marks the member as leaving.
        // Unavailable is reported as INVISIBLE; otherwise the status text is passed on as is.
        if (!TextUtils.isEmpty(presence.getStatus()) || Presence.Type.unavailable.equals(presence.getType())) {
            // 成员上线/隐身：昵称与状态交给界面
            EventUtils.post(new IMChatroomUserPresenceEvent(presence.getFrom().getResourceOrEmpty().toString(),
                    Presence.Type.unavailable.equals(presence.getType()) ? INVISIBLE : presence.getStatus()));
        }
    }

    /**
     * 根据在线状态事件更新成员列表
     */
    public void processUsersOnlineStatus(final List<UserProfileItemBean> users, IMChatroomUserPresenceEvent event, final ReceiveStatusChangeCallBack callback) {
        if (event == null || users == null) {
            return;
        }
        final String eventUserName = event.getUserName();
        final String myRealUserName = App.getCurrentUser().getRealUsername();

        // Status matching is exact and case-sensitive. Any status other than online or invisible
        // is ignored and the callback is not called.
        if ("online".equals(event.getStatus())) {

            if (eventUserName.equalsIgnoreCase(myRealUserName)) {
                return;
            }
            // The profile is fetched by username so the list gets the member's full, current data.
            Call<UsersProfileItemBean> call = RestClient.getUsersProfileByUserName(eventUserName);
            call.enqueue(new CustomCallBack<UsersProfileItemBean>() {
                @Override
                public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean bean) {
                    // The old entry for this username (case-insensitive) is removed before the
                    // fetched profiles are appended, so a re-announced member is not listed twice.
                    // An empty reply leaves the list unchanged.
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        Iterator<UserProfileItemBean> iterator = users.iterator();
                        while (iterator.hasNext()) {
                            UserProfileItemBean temp = iterator.next();
                            if (null != temp && eventUserName.equalsIgnoreCase(temp.getReal_username())) {
                                iterator.remove();
                                break;
                            }
                        }
                        users.addAll(bean.getData());
                        memberListProccess(users);
                    }
                    // The callback runs whether or not data came back, and also on error, so the
                    // caller always hears when the request finishes.
                    if (null != callback) {
                        callback.processUserStatusComplete();
                    }
                }

                @Override
                public void onError(BaseBean baseBean) {
                    if (null != callback) {
                        callback.processUserStatusComplete();
                    }
                }
            });
        } else if ("invisible".equals(event.getStatus())) {
            if (myRealUserName.equalsIgnoreCase(eventUserName)) {
                return;
            }
            // Removes only the first entry whose username matches case-insensitively.
            Iterator<UserProfileItemBean> iterator = users.iterator();
            while (iterator.hasNext()) {
                UserProfileItemBean temp = iterator.next();
                if (temp.getReal_username().equalsIgnoreCase(eventUserName)) {
                    iterator.remove();
                    break;
                }
            }
            if (null != callback) {
                callback.processUserStatusComplete();
            }
        }
    }

    /**
     * Removes entries missing a user id or username. Null entries are skipped here and dropped
     * later by memberListProccess.
     */
    private void deleteInvalidUser(List<UserProfileItemBean> users) {
        if (users != null) {
            Iterator<UserProfileItemBean> i = users.iterator();
            while (i.hasNext()) {
                UserProfileItemBean user = i.next();
                if (user == null) continue;
                String userId = user.getUsr_id();
                String username = user.getReal_username();
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(username))
                    i.remove();//删除
            }
        }
    }

    /**
     * Rebuilds the list sorted by upper-cased username, leaving out blocked members, those who
     * blocked the current user, and entries without an id. The current user is first and
     * LiveSupport is right after. Example: sorted alice, bob (current user), LiveSupport, zed
     * gives [alice], then [bob, alice], then [bob, LiveSupport, alice], then [bob, LiveSupport,
     * alice, zed].
     */
    private void memberListProccess(List<UserProfileItemBean> users) {
        if (users.size() == 0) {
            return;
        }
        deleteInvalidUser(users);
        Collections.sort(users, new Comparator<UserProfileItemBean>() {
            @Override
            public int compare(UserProfileItemBean lhs, UserProfileItemBean rhs) {
                return lhs.getReal_username().toUpperCase().compareTo(rhs.getReal_username().toUpperCase());
            }
        });
        List<UserProfileItemBean> result = new ArrayList<UserProfileItemBean>();

        for (UserProfileItemBean user : users) {
            if (user == null)
                continue;
            if (user.getUsr_id() == null)
                continue;
            if (user.isBlocked())
                continue;
            if (user.isBlockMe())
                continue;
            // Inserted at the front. If LiveSupport was placed first earlier, it moves to second.
            if (user.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                //首个userName自己
                user.setIcon(StringUtils.filterDefaultAvatarOfUrl(user.getIcon()));
                result.add(0, user);
                continue;
            }
            if ("LiveSupport".equalsIgnoreCase(user.getReal_username())) {
                // LiveSupport sorting before every kept user starts the list.
                if (!(result.size() > 0)) {
                    result.add(user);
                    continue;
                }
                // When the current user is already first, LiveSupport goes second; otherwise it
                // goes first.
                if (result.get(0).getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                    result.add(1, user);//第二个userName
                } else {
                    result.add(0, user);
                }
                continue;
            }
            user.setIcon(StringUtils.filterDefaultAvatarOfUrl(user.getIcon()));
            result.add(user);
        }
        // Replaces the contents of the caller's list rather than returning a new one, so the
        // caller's reference sees the result.
        users.clear();
        users.addAll(result);
    }

    /**
     * Only profiles cached from received room messages are changed. An unknown id does nothing.
     */
    public void blockUser(String userId) {
        if (cacheUser.get(userId) != null)
            cacheUser.get(userId).getStatus().setIsBlocked("1");
    }

    public void unBlockUser(String userId) {
        if (cacheUser.get(userId) != null)
            cacheUser.get(userId).getStatus().setIsBlocked("0");
    }


}
