package com.zennenor.session;

/**
 * What the user chose in this run of the app.
 */
public class Session {
    private static Session instance;
    private int imageResId;

    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * The index in AppConstants.Frame of the frame that the photo screen opens with.
     */
    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
