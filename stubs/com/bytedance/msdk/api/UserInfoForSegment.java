package com.bytedance.msdk.api;

/**
 * Stand-in for GroMore's user segment: it keeps what it is given, for the log.
 */
public class UserInfoForSegment {

    private String userId;
    private String gender;
    private String channel;
    private int age;
    private String userValueGroup;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setUserValueGroup(String userValueGroup) {
        this.userValueGroup = userValueGroup;
    }

    @Override
    public String toString() {
        return "{userId=" + userId + ",gender=" + gender + ",channel=" + channel + ",age=" + age
                + ",userValueGroup=" + userValueGroup + "}";
    }
}
