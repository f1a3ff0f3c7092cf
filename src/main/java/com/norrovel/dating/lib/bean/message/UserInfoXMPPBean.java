/*
 * An answer that adds nothing to BaseBean's error code and message.
 */
package com.norrovel.dating.lib.bean.message;

import com.norrovel.dating.lib.bean.BaseBean;

public class UserInfoXMPPBean extends BaseBean {
}
