/*
 * Serializable notification holding a title, content and image, each set to an empty string
 * instead of null.
 */
package br.com.lannorio.avivausa.model;

import java.io.Serializable;

public class FirebaseNotification implements Serializable {
    public String title;
    public String content;
    public String image;

    public FirebaseNotification() {
        this.title = "";
        this.content = "";
        this.image = "";
    }
}
