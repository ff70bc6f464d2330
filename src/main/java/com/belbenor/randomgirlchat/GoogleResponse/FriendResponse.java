package com.belbenor.randomgirlchat.GoogleResponse;

import java.util.List;

/**
 * The reply of follower/GetFriends: the other profile of each friend row and the row's status.
 */
public class FriendResponse {
    public List<Datum> data;

    public static class Datum {
        public int profileid;
        public String deviceid, gender, dob, location, mobile, nickname, name, usertype, status;
        public Integer age;
        public String facebookid, email, profilepic, about, referencecode, vipbadge, totalStar;
        public int friendstatus;
    }
}
