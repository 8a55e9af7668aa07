// Stand-in for the image picker's PickSetup: the dialog's title and its camera and gallery icons.
package com.vansuita.pickimage.bundle;

public class PickSetup {
    public String title = "";
    public int cameraIcon, galleryIcon;

    public PickSetup setTitle(String title) { this.title = title; return this; }

    public PickSetup setCameraIcon(int cameraIcon) { this.cameraIcon = cameraIcon; return this; }

    public PickSetup setGalleryIcon(int galleryIcon) { this.galleryIcon = galleryIcon; return this; }
}
