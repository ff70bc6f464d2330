package com.belbenor.randomgirlchat.Modal;

/**
 * One row of the friends list, made from a GetFriends entry. It keeps what AdpFriend shows.
 */
public class FriendModal {
    public String gender, location, age, nickname, profilepic;

    public FriendModal(int profileid, String deviceid, String gender, String dob, String location,
                       String age, String mobile, String facebookid, String email, String nickname,
                       String name, String profilepic, String usertype, String about,
                       String referencecode, String status, String vipbadge, int friendstatus,
                       String totalStar) {
        this.gender = gender;
        this.location = location;
        this.age = age;
        this.nickname = nickname;
        this.profilepic = profilepic;
    }
}
