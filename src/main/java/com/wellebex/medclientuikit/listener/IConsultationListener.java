/*
 * One-method callback; the implementer gets the update as raw text and parses it itself.
 */
package com.wellebex.medclientuikit.listener;

/** Takes a consultation update, a JSON text. */
public interface IConsultationListener {
    void updateConsultationInfo(String jsonString);
}
