/*
 * Runs one round of contact-list sync over an XMPP connection and stores the outcome through
 * MessageDao. execute first asks the server for its time to update IMManager.TimeDifference, then
 * sends a ContactSendIQ, optionally anchored to a page of local messages. Each returned entry is
 * mapped to an IMUser plus its last message; missing names and ages are filled from a blocking
 * profile request, and users and messages are saved. Login state is written to CacheUtils and
 * posted as IMLoginStateEvent along the way, while the finally block posts an IMContactUIEvent
 * with page, size, whether anything changed and the final UI state. Only the no-argument
 * constructor enables the loading, success and empty-result login updates, and it leaves mUIState
 * at -1, which suppresses the UI event.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.iq.ContactResultIQ;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserServerBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.util.BeanMapper;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

/**
 * send and receive IQ package,it can get contact list.
 *
 */

public class IMContactTask extends IMCommonTask {
    /**
     * current UI state
     */
    public int mUIState = -1;
    /**
     * id of the conversation owner used for paging
     */
    public String mOwnerID = null;
    /**
     * Page copied into the UI event; in state 4 the local anchor comes from page mPage - 1, e.g.
     * page 3 reads local page 2.
     */
    private int mPage = 1;
    /**
     * Number of contacts requested from the server, also used as the page size for the local
     * anchor lookup; 10 unless a constructor sets it.
     */
    private int mSize = 10;
    /**
     * When true, execute records LOADING, SUCCESS and the empty-list and missing-user FAIL states;
     * exception states are recorded either way.
     */
    private Boolean mNeedLoading = false;

    /**
     * Login-time sync: login-state updates are on, and mUIState stays -1, so no IMContactUIEvent
     * is posted.
     */
    public IMContactTask() {
        mNeedLoading = true;
    }

    /**
     * UI-driven refresh with page 1 and size 10; login state changes only through the exception
     * branches.
     */
    public IMContactTask(int state) {
        mUIState = state;
    }

    public IMContactTask(String ownerID, int state, int size) {
        mUIState = state;
        mOwnerID = ownerID;
        mSize = size;
    }

    public IMContactTask(String ownerID, int state, int page, int size) {
        mUIState = state;
        mOwnerID = ownerID;
        mPage = page;
        mSize = size;
    }

    @Override
    public void execute(MessageDao dao) {
        if (mNeedLoading) {
            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.LOADING.toString());
            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.LOADING.toString()));
        }
        // Created before any network work so that the finally block can post it on every exit,
        // including early returns and exceptions.
        IMContactUIEvent contactUIEvent = new IMContactUIEvent(mUIState);
        contactUIEvent.page = mPage;
        contactUIEvent.size = mSize;
        // Stays 0 unless the server list is read, and decides isUpdated in the finally block.
        int size = 0;
        // set only when the contact request completed normally
        boolean finished = false;
        StanzaCollector collector = null;
        try {

            //Get the server time which is delay than the device time(millis),for save msgs
            Time timeRequest = new Time();
            // Matches only IQ stanzas carrying the time request's stanza id, so other traffic on
            // the connection is not taken as the reply.
            StanzaFilter timeFilter = new AndFilter(new StanzaIdFilter(timeRequest.getStanzaId())
                    , new StanzaTypeFilter(IQ.class));
            XMPPTCPConnection connection = null;
            Time timePacket = null;
            try {
                //sendPacket needs to be wrapped in a collector
                collector = IMManager.getInstance().getConnection().createStanzaCollector(timeFilter);
                connection = IMManager.getInstance().getConnection();
                connection.sendStanza(timeRequest);
                // An error answer is no Time and leaves the offset unchanged.
                Stanza timeReply = collector.nextResult();
                timePacket = timeReply instanceof Time ? (Time) timeReply : null;
            } finally {
                if (collector != null) {
                    collector.cancel();
                }
            }
            // The offset is server time minus device time: a server clock 1500 ms ahead stores
            // +1500. Without a usable reply the previous offset is kept.
            if (timePacket != null && timePacket.getTime() != null) {
                long localDateTime = System.currentTimeMillis();
                IMManager.TimeDifference = timePacket.getTime().getTime() - localDateTime;
            }

            //Re Download Last Message From subserver IQ package
            String start = "";
            // Only state 4 with an owner id anchors the request on a stored message; every other
            // request sends an empty start.
            if (mUIState == 4 && !TextUtils.isEmpty(mOwnerID)) {
                start = dao.getPageMsg(mOwnerID, mPage - 1, mSize);
            }
            ContactSendIQ sendIQ = new ContactSendIQ(start, mSize);

            StanzaFilter[] filters = new StanzaFilter[2];
            filters[0] = new StanzaIdFilter(sendIQ.getStanzaId());
            filters[1] = new StanzaTypeFilter(IQ.class);
            AndFilter filter = new AndFilter(filters);
            collector = connection.createStanzaCollector(filter);

            //send custom IQ to server
            connection.sendStanza(sendIQ);
            // This sets Smack's global default reply timeout to 10000 ms, which also affects other
            // waits that use the default; this wait gives null once it runs out.
            SmackConfiguration.setDefaultReplyTimeout(10000);
            ContactResultIQ resultIQ = collector.nextResult(SmackConfiguration.getDefaultReplyTimeout());
            collector.cancel();

            // A missing or error reply still counts as finished: with login updates on, SUCCESS is
            // posted, and isUpdated is false because size is still 0.
            if (resultIQ == null) {
                //There are exceptions
                finished = true;
                return;
            }
            if (resultIQ.getType() == IQ.Type.error) {
                finished = true;
                return;
            }

            //set sort for UserList
            Collections.reverse(resultIQ.getList());
            size = resultIQ.getList().size();
            // An empty list leaves finished false, so no SUCCESS is posted and isUpdated is not
            // set.
            if (size == 0) {
                // no contacts returned: also flag the load-more state
                if (mUIState == 4) {
                    // 4 | 2 gives 6, which is the state the finally block posts.
                    mUIState = mUIState | 2;
                }
                if (mNeedLoading) {
                    CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                    EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                }
                return ;
            }

            //IQ to Model,and save these information.
            List<Msg> msgs = new ArrayList<Msg>();
            List<IMUser> users = new ArrayList<IMUser>(size);
            // Indexed by list position, so an entry skipped for a non-positive user id leaves a
            // null slot, and id stays aligned with the server list rather than with users.
            Integer[] id = new Integer[size];
            // Comma-separated ids of non-system users for the profile request; ids 12 and 34 build
            // "12,34," and the trailing comma is dropped before sending.
            StringBuilder ids = new StringBuilder("");
            Msg lastMsg = null;
            Msg msg = null;
            for (int i = 0; i < size; i++) {
                IMUser user = BeanMapper.imUserIQConvertor(dao, resultIQ.getList().get(i));
                // Entries whose user id is not positive are skipped entirely, message included.
                if (user.getUserid() > 0) {
                    users.add(user);
                    id[i] = user.getUserid();
                    if (!LibIMUtils.isSystemUser(user.getReal_username().toLowerCase())) {
                        ids.append(id[i] + ",");
                    }

                    MsgServerBean msgServerBean = resultIQ.getList().get(i).getMsgServerBean();
                    // The lookup by app message id or server message id keeps a stored message
                    // from being inserted twice; msg then holds the stored copy and still takes
                    // part in the preview check.
                    msg = dao.getMsgByAppMessageIdOrMsgID(msgServerBean.getAppmessageid(),
                            msgServerBean.getMessageid());
                    if (null == msg) {
                        msg = IMUtils.msgIQConvertorAndProcessWinkMessage(resultIQ.getList().get(i).getMsgServerBean(), user, dao);
                        if (msg != null) {
                            msgs.add(msg);
                        }
                    }
                    //keep a newer local message as the conversation preview
                    lastMsg = dao.getLastMsg(App.getCurrentUser().getUsr_id() + user.getUserid());
                    // The local message replaces the preview only if its send state is not -1 and
                    // its time is strictly later: local 2000 ms against server 1500 ms takes the
                    // local one, while equal times keep the server one.
                    if (lastMsg != null && null != msg) {
                        if (lastMsg.getSendState() != -1 && lastMsg.getTime() != null
                                && msg.getTime() != null && lastMsg.getTime().getTime() > msg.getTime().getTime()) {
                            user.setMessageId(lastMsg.getMessageid());
                            user.setBody(lastMsg.getBody());
                            user.setMessage_type(lastMsg.getType());
                            user.setTime(lastMsg.getTime());
                        }
                    }
                }
            }
            Logger.d("ContactServiceSave User imUserList Size:" + users.size());
            // execute() blocks this thread until the profile response arrives.
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
//                UID1,UID2,UID3遍历查询
                UsersProfileItemBean userProfileItem = RestClient.getUsersProfileByIds(ids.toString()).execute().body();

                // A null body ends the run with finished false: nothing is saved, no login state
                // is posted, but the UI event still goes out.
                if (userProfileItem == null) {
                    return ;
                }
                ArrayList<UserProfileItemBean> itemList = userProfileItem.getData();
                ArrayList<String> deletedUids = userProfileItem.getDeleted_usr_id();
                // Checked only after the loop, which has already read App.getCurrentUser().
                if (App.getCurrentUser() == null) {
                    if (mNeedLoading) {
                        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                    }
                    return ;
                }
                // Only users lacking a username or an age are filled, from the first profile whose
                // real username matches case-insensitively and which has a non-empty real username
                // and age.
                if (CollectionUtils.isNotEmpty(users) && CollectionUtils.isNotEmpty(itemList)) {
                    for (IMUser user : users) {
                        if (user != null && (TextUtils.isEmpty(user.getUsername()) || (TextUtils.isEmpty(user.getAge())))) {
                            for (UserProfileItemBean userDetail : itemList) {
                                if (userDetail != null && !TextUtils.isEmpty(userDetail.getReal_username()) && !TextUtils.isEmpty(userDetail.getAge()) && user.getReal_username().equalsIgnoreCase(userDetail.getReal_username())) {
                                    user.setUsername(userDetail.getUsername());
                                    user.setAge(userDetail.getAge());
                                    break;
                                }
                            }
                        }
                    }
                }
                // Users are saved before their messages; deleted ids from the profile response are
                // passed along with the profiles and the id array.
                dao.saveORUpdateIMUsers(users, itemList, id, deletedUids);
                dao.insertOrUpdateMessages(msgs);
            } else if (users.size() > 0) {
                // Every contact a system user: no profiles to look up, but their new messages are
                // stored all the same.
                dao.saveORUpdateIMUsers(users, id);
                dao.insertOrUpdateMessages(msgs);
            }
            // Set only after the saves, so an exception in any earlier step skips SUCCESS.
            finished = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (collector != null) {
                collector.cancel();
            }

            // Exceptions post their own login state whatever mNeedLoading is:
            // NotConnectedException gives CONNECTION, IllegalStateException gives nothing, and
            // anything else gives FAIL. The finally block still runs with finished false.
            if (e instanceof SmackException.NotConnectedException) {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.CONNECTION.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.CONNECTION.toString()));
                return ;
            } else if (e instanceof IllegalStateException) {
                return ;
            } else {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                return ;
            }
        } finally {
            if (finished) {
                if (mNeedLoading) {
                    CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
                    EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
                }
                // isUpdated is true only when the server returned at least one contact.
                contactUIEvent.isUpdated = size != 0;
            }
            // mUIState -1 posts nothing; any other value is sent as it stands now, e.g. 6 after an
            // empty page in state 4.
            if (mUIState > -1) {
                contactUIEvent.uiState = mUIState;
                EventUtils.post(contactUIEvent);
            }
        }

    }
}
