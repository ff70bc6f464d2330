/*
 * Holds the profile's picture, nickname, location, gender and age, nested under data as the reply
 * carries them.
 */
package com.belbenor.randomgirlchat.GoogleResponse;

/**
 * The reply of user/GetProfileDetail.
 */
public class ProfileResponse {
    public Data data;

    public static class Data {
        public String profilepic, nickname, location, gender;
        public int age;
    }
}
