/*
 * Adds one public int, success, to BaseBean; it reads 0 when not set.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

public class QuestionAnswerAgainResBean extends BaseBean {
    public int success;
}
