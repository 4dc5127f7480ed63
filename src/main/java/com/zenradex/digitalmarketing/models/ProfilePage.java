/*
 * Follows the same Parcelable pattern as Leaderboard. writeToParcel writes name, email, avatar as
 * 1 or 0, the service list, points and total points, and the Parcel constructor reads them back in
 * that order. Achievements are not written, so a copy rebuilt from a Parcel has null achievements.
 */
package com.zenradex.digitalmarketing.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile: name, email, avatar, the social services linked to the account,
 * the course's and the total points, and the achievements. Parcelable: it travels to
 * EditPageActivity and back in an Intent (the achievements stay behind).
 */
public class ProfilePage implements Parcelable {

    private String name;
    private String email;
    private boolean avatar;
    /**
     * Initialised empty because the Parcel constructor fills this list in place rather than
     * assigning a new one; setConnectedServices can replace it.
     */
    private List<String> connectedServices = new ArrayList<>();
    private int points;
    private int totalPoints;
    /**
     * Has no initialiser: null until setAchievements, and null on any instance created from a
     * Parcel.
     */
    private List<Achievements> achievements;

    public ProfilePage() {
    }

    private ProfilePage(Parcel in) {
        name = in.readString();
        email = in.readString();
        avatar = in.readInt() != 0;
        // readStringList fills the list it is given, which is why the field is initialised rather
        // than assigned here.
        in.readStringList(connectedServices);
        points = in.readInt();
        totalPoints = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(boolean avatar) {
        this.avatar = avatar;
    }

    public List<String> getConnectedServices() {
        return connectedServices;
    }

    public void setConnectedServices(List<String> connectedServices) {
        this.connectedServices = connectedServices;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public List<Achievements> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<Achievements> achievements) {
        this.achievements = achievements;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeInt(avatar ? 1 : 0);
        // The service list sits between avatar and points, and the constructor reads it at the
        // same position.
        dest.writeStringList(connectedServices);
        dest.writeInt(points);
        dest.writeInt(totalPoints);
    }

    /**
     * Used by the platform when an Intent extra holding a ProfilePage is read back.
     */
    public static final Creator<ProfilePage> CREATOR = new Creator<ProfilePage>() {
        @Override
        public ProfilePage createFromParcel(Parcel in) {
            return new ProfilePage(in);
        }

        @Override
        public ProfilePage[] newArray(int size) {
            return new ProfilePage[size];
        }
    };
}
