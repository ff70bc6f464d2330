/*
 * A success flag and a message, as a friend request reply carries them.
 */
package com.belbenor.randomgirlchat.GoogleResponse;

public class SendRequestResponse {
    public boolean success;
    public String message;
}
