/*
 * Adds no fields or methods to BaseBean; it only gives this response its own type.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

public class FaveResultBean extends BaseBean {
}
