/*
 * An answer that carries only the error code and message from BaseBean.
 */
package com.norrovel.dating.lib.bean;

public class ResultBean extends BaseBean {
}
