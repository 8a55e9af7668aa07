// Stand-in for the image picker's setup (shortened com.f.a.c.a_2): the dialog's title and its camera and gallery icons.
package com.f.a.c;

public class a_2 {
    public String title = "";
    public int cameraIcon, galleryIcon;

    public a_2 b(String title) { this.title = title; return this; }

    public a_2 g(int cameraIcon) { this.cameraIcon = cameraIcon; return this; }

    public a_2 h(int galleryIcon) { this.galleryIcon = galleryIcon; return this; }
}
