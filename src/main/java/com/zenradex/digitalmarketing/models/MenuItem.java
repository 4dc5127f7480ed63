/*
 * Plain holder for one menu entry: a name, two int image values for the normal and selected
 * states, a divider flag and an id.
 */
package com.zenradex.digitalmarketing.models;

public class MenuItem {

    public int image;
    public String name;
    public int selectedImage;
    public boolean isDivider;
    public int id;

    public MenuItem(String name, int image, int selectedImage, boolean isDivider, int id) {
        this.name = name;
        this.image = image;
        this.selectedImage = selectedImage;
        this.isDivider = isDivider;
        this.id = id;
    }
}
