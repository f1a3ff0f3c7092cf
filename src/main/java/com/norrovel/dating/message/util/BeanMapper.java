/*
 * Converts parsed chat-server beans into the app's models: each server time is parsed through
 * DateFormatUtils, and conversation keys are derived from the signed-in user's id. Every method
 * reads App.getCurrentUser(), so it needs a signed-in user. Room messages become RoomMsg, single
 * messages Msg, and contact entries IMUser merged with what MessageDao already stored.
 */
package com.norrovel.dating.message.util;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.IMUserServerBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.RoomMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the chat server's beans into the app's models.
 */
public class BeanMapper {

    /**
     * The room messages, one for each bean (null for a null bean); the list may be changed.
     */
    public static List<RoomMsg> roomMsgIQConvertor(List<MsgServerBean> beans) {
        List<RoomMsg> list = new ArrayList<>();
        for (MsgServerBean bean : beans) {
            if (bean == null) {
                // A null entry keeps its place, so output positions match the input list.
                list.add(null);
                continue;
            }
            RoomMsg msg = new RoomMsg();
            msg.setMessageid(bean.getMessageid());
            msg.setFromMe(bean.getFromMe());
            msg.setType(bean.getType());
            msg.setBody(bean.getBody());
            msg.setTime(DateFormatUtils.stringToDateLocal(bean.getTime()));
            // The sender's key is built from the signed-in user's id like a conversation key; the
            // one sender name fills both name fields because the room bean carries only one.
            IMUserBean sender = new IMUserBean(App.getCurrentUser().getUsr_id(), bean.getSenderid());
            sender.setReal_username(bean.getSender());
            sender.setUsername(bean.getSender());
            msg.setImUserBean(sender);
            list.add(msg);
        }
        return list;
    }

    /**
     * The message in the user's conversation; fromMe when the signed-in user sent it.
     */
    public static Msg msgIQConvertor(MsgServerBean bean, IMUser user) {
        if (bean == null) {
            return null;
        }
        Msg msg = new Msg();
        msg.setMessageid(bean.getMessageid());
        msg.setAppmessageid(bean.getAppmessageid());
        msg.setImUserID(user.getImUserID());
        msg.setType(bean.getType());
        msg.setBody(bean.getBody() == null ? "" : bean.getBody());
        // Recomputed rather than copied: with current user "12", senderid 12 gives 1 and senderid
        // 7 gives 0.
        msg.setFromMe(App.getCurrentUser().getUsr_id().equals(String.valueOf(bean.getSenderid())) ? 1 : 0);
        msg.setTime(DateFormatUtils.stringToDateLocal(bean.getTime()));
        msg.setUnread(bean.getUnread());
        if (bean.getPicture() != null) {
            msg.setLink(bean.getPicture().getUri());
        }
        msg.setEmailTitle(bean.getEmailTitle());
        msg.setEmailId(bean.getEmailId());
        return msg;
    }

    /**
     * The conversation with the other user, keeping the name, age and photo already stored.
     */
    public static IMUser imUserIQConvertor(MessageDao dao, IMUserServerBean bean) {
        IMUser user = new IMUser(App.getCurrentUser().getUsr_id(), bean.getUserid());
        // Looks up the stored row by the derived key, e.g. "12345"; null for a new conversation,
        // which then has no username, age, gender or photo.
        IMUser stored = dao.getIMUser(user.getImUserID());
        if (stored != null) {
            user.setUsername(stored.getUsername());
            user.setAge(stored.getAge());
            user.setGender(stored.getGender());
            user.setPhoto(stored.getPhoto());
        }
        // real_username always comes from the server, empty when missing, while the shown username
        // keeps the stored value.
        user.setReal_username(bean.getUsername() == null ? "" : bean.getUsername());
        user.setMessageId(bean.getMessageId());
        user.setBody(bean.getBody());
        user.setMessage_type(bean.getMessage_type());
        user.setTime(DateFormatUtils.stringToDateLocal(bean.getTime()));
        return user;
    }
}
