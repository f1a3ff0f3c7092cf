/*
 * A BaseEvent with no fields. Receivers act on its type.
 */
package com.norrovel.dating.lib.event;

public class BuyCoinsSuccessEvent implements BaseEvent {
}
