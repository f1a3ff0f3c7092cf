package com.norrovel.dating.lib.bean;

public class QuestionBean extends BaseBean {
}
