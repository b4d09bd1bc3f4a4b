package br.com.lannorio.avivausa.news.model;

/**
 * A WordPress user, as a post's author.
 */
public class WpUser {
    public String name;
}
