/*
 * A BaseEvent without fields. Its class alone carries the meaning.
 */
package com.norrovel.dating.lib.event;

public class BlogNotificationToMyBlogEvent implements BaseEvent {
}
