/*
 * ToolbarReceiver calls updateMessageInfo with the broadcast's message extra, which is null when
 * the extra is missing.
 */
package com.wellebex.medclientuikit.listener;

/** Takes a push message, a JSON text such as {"count":3}. */
public interface IMessageListener {
    void updateMessageInfo(String jsonString);
}
