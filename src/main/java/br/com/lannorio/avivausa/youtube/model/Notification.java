/*
 * Title, text and image for a notification; every field starts as an empty string.
 */
package br.com.lannorio.avivausa.youtube.model;

import java.io.Serializable;

public class Notification implements Serializable {

    public String title = "";
    public String content = "";
    public String image = "";

}
