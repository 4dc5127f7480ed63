/*
 * Holds one row's values and flattens them to a Parcel in a fixed field order, writing booleans as
 * the ints 1 or 0. The private Parcel constructor reads them back in that same order, and CREATOR
 * exposes that constructor to the platform. The public no-argument constructor is for building
 * rows field by field.
 */
package com.zenradex.digitalmarketing.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the leaderboard: a user with their rank and score, or a section row (isSection) that
 * the list puts between the top learners and the current user. Parcelable: the leaderboard
 * fragments get their lists as arguments.
 */
public class Leaderboard implements Parcelable {

    private int id;
    private String name;
    private int rank;
    private int score;
    private boolean avatar;
    private boolean section;

    public Leaderboard() {
    }

    /**
     * The read order must match writeToParcel exactly: id, name, rank, score, avatar, section; any
     * nonzero int reads back as true.
     */
    private Leaderboard(Parcel in) {
        id = in.readInt();
        name = in.readString();
        rank = in.readInt();
        score = in.readInt();
        avatar = in.readInt() != 0;
        section = in.readInt() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * avatar only flags that the user has one; no image data is held.
     */
    public boolean hasAvatar() {
        return avatar;
    }

    public void setAvatar(boolean avatar) {
        this.avatar = avatar;
    }

    public boolean isSection() {
        return section;
    }

    public void setSection(boolean section) {
        this.section = section;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(rank);
        dest.writeInt(score);
        // e.g. avatar true and section false are written as 1, then 0.
        dest.writeInt(avatar ? 1 : 0);
        dest.writeInt(section ? 1 : 0);
    }

    /**
     * Android looks this field up by the name CREATOR, so it must stay public static final.
     */
    public static final Creator<Leaderboard> CREATOR = new Creator<Leaderboard>() {
        @Override
        public Leaderboard createFromParcel(Parcel in) {
            return new Leaderboard(in);
        }

        @Override
        public Leaderboard[] newArray(int size) {
            return new Leaderboard[size];
        }
    };
}
