/*
 * Parcelable color option for a vehicle with an integer id, color text, image name and image URL.
 * Unparceling goes through CREATOR, built by VehicleColorCreator, and the Parcel constructor.
 * writeToParcel and that constructor must keep the same field order, so adding a field means
 * changing both. describeContents returns 0 because no file descriptors are written.
 */
package com.taldavo.lwRvCam.services.models;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.VehicleColorCreator;

@SuppressWarnings("unused")
public class VehicleColor implements Parcelable {
    /**
     * Android finds this public static field by the name CREATOR when it rebuilds objects from a
     * Parcel.
     */
    public final static Parcelable.Creator<VehicleColor> CREATOR = new VehicleColorCreator();
    public String color;
    public int id;
    public String imageName;
    public String imageUrl;


    public VehicleColor() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * imageName has a setter here but no getter, and it is still carried through the parcel.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Writes id, imageName, imageUrl and color in that order, which the Parcel constructor must
     * match.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.imageName);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.color);
    }

    public VehicleColor(Parcel parcel) {
        this.id = parcel.readInt();
        this.imageName = parcel.readString();
        this.imageUrl = parcel.readString();
        this.color = parcel.readString();
    }
}
