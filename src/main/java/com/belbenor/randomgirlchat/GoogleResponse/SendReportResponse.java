/*
 * A success flag and a message, as a report reply carries them.
 */
package com.belbenor.randomgirlchat.GoogleResponse;

public class SendReportResponse {
    public boolean success;
    public String message;
}
