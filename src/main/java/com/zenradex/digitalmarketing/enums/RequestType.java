/*
 * Maps each kind of server request to the operation name string that getType returns, for example
 * LOGIN to Login and SIGN_UP to Register.
 */
package com.zenradex.digitalmarketing.enums;

public enum RequestType {
    COURSE("GetCourse"),
    PROFILE("GetProfile"),
    LEADERBOARD("GetLeaderboard"),
    LOGIN("Login"),
    AUTHENTICATE_DEVICE("AuthenticateDevice"),
    SET_DEVICE_LOCATION("SetDeviceLocation"),
    GET_PROGRESS("GetProgress"),
    PUSH_PROGRESS("PushProgress"),
    SIMILAR_COURSES("GetSimilarCourses"),
    FORGOT_PASSWORD("ForgotPassword"),
    SIGN_UP("Register"),
    AUTHENTICATION_ACCESS_TOKEN("SocialAuthenticationWithAccessToken"),
    LOGOUT("Logout"),
    REGISTRATION_ID_TO_BACKEND("RegisterPushNotificationID"),
    CHANGE_EMAIL("ChangeEmail"),
    DISCONNECT_SERVICE("DisconnectService"),
    UPDATE_PROFILE("UpdateProfile"),
    LAUNCH_ACTIONS("GetLaunchActions"),
    RESET_PROGRESS("ResetProgress"),
    UPLOAD_AVATAR("UpdateAvatar"),
    GET_DISCUSSION("GetDiscussion"),
    ADD_DISCUSSION("AddDiscussionPost"),
    EDIT_DISCUSSION("EditDiscussionPost"),
    REMOVE_DISCUSSION("RemoveDiscussionPost"),
    /**
     * Shares its operation name with REGISTRATION_ID_TO_BACKEND, so both constants name the same
     * server operation.
     */
    PUSH_NOTIFICATION("RegisterPushNotificationID"),
    GET_CERTIFICATE("DownloadCertificate");

    private String type;

    RequestType(String type){
        this.type = type;
    }

    /**
     * Returns the string given at construction, unchanged in case, for building the request.
     */
    public String getType(){
        return type;
    }
}
