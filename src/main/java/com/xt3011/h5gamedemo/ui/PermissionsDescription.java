/*
 * Immutable row model for the missing-permission list. check holds a drawable resource id that is
 * set on an ImageView, and title and description are shown as text.
 */
package com.xt3011.h5gamedemo.ui;

public class PermissionsDescription {

    public static PermissionsDescription create(int check, String title, String description) {
        return new PermissionsDescription(check, title, description);
    }

    private final int check;
    private final String title;
    private final String description;

    public PermissionsDescription(int check, String title, String description) {
        this.check = check;
        this.title = title;
        this.description = description;
    }

    public int getCheck() {
        return check;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
