package com.belbenor.randomgirlchat.GoogleResponse;

import java.util.List;

/**
 * The reply of call/GetAllVideoCallHistory: the other profile of each call and its date.
 */
public class VideoCallHistory {
    public boolean success;
    public List<Datum> data;

    public static class Datum {
        public String nickname, profilepic, calldate;
    }
}
