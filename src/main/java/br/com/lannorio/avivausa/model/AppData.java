/*
 * Configuration bean annotated for Jackson. Each property's getter and setter carry the same JSON
 * key, which matches the field name exactly, including case. Scalars are Strings plus one Boolean
 * flag. radio, tv, videos, schedule, chat, news and banners are nested section objects. In the
 * code shown, one instance lives in SplashActivity.appData, and the chat, schedule and banners
 * sections are read from it.
 */
package br.com.lannorio.avivausa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whole app configuration: the station's links and share texts, and one object per section.
 */
public class AppData {

    /**
     * The key matches character for character, so a JSON field spelled with different case does
     * not fill this property.
     */
    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A boxed Boolean is null when the key is missing, and unboxing null in a condition throws
     * NullPointerException.
     */
    private Boolean enabled;

    /**
     * "siteURL" with upper-case URL is the JSON key; a key spelled "siteUrl" would not map here.
     * The same holds for the other URL keys.
     */
    @JsonProperty("siteURL")
    public String getSiteURL() {
        return siteURL;
    }

    @JsonProperty("siteURL")
    public void setSiteURL(String siteURL) {
        this.siteURL = siteURL;
    }

    private String siteURL;

    @JsonProperty("emailURL")
    public String getEmailURL() {
        return emailURL;
    }

    @JsonProperty("emailURL")
    public void setEmailURL(String emailURL) {
        this.emailURL = emailURL;
    }

    private String emailURL;

    /**
     * Kept as text, so a leading '+' or leading zeros come through unchanged.
     */
    @JsonProperty("telefoneNumber")
    public String getTelefoneNumber() {
        return telefoneNumber;
    }

    @JsonProperty("telefoneNumber")
    public void setTelefoneNumber(String telefoneNumber) {
        this.telefoneNumber = telefoneNumber;
    }

    private String telefoneNumber;

    /**
     * Also text, mapped from the "whatsappNumber" key.
     */
    @JsonProperty("whatsappNumber")
    public String getWhatsappNumber() {
        return whatsappNumber;
    }

    @JsonProperty("whatsappNumber")
    public void setWhatsappNumber(String whatsappNumber) {
        this.whatsappNumber = whatsappNumber;
    }

    private String whatsappNumber;

    /**
     * facebookID and facebookTYPE are separate string keys, and nothing in this class links one to
     * the other.
     */
    @JsonProperty("facebookID")
    public String getFacebookID() {
        return facebookID;
    }

    @JsonProperty("facebookID")
    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    private String facebookID;

    @JsonProperty("facebookTYPE")
    public String getFacebookTYPE() {
        return facebookTYPE;
    }

    @JsonProperty("facebookTYPE")
    public void setFacebookTYPE(String facebookTYPE) {
        this.facebookTYPE = facebookTYPE;
    }

    private String facebookTYPE;

    @JsonProperty("twitterURL")
    public String getTwitterURL() {
        return twitterURL;
    }

    @JsonProperty("twitterURL")
    public void setTwitterURL(String twitterURL) {
        this.twitterURL = twitterURL;
    }

    private String twitterURL;

    @JsonProperty("instagramURL")
    public String getInstagramURL() {
        return instagramURL;
    }

    @JsonProperty("instagramURL")
    public void setInstagramURL(String instagramURL) {
        this.instagramURL = instagramURL;
    }

    private String instagramURL;

    @JsonProperty("youtubeURL")
    public String getYoutubeURL() {
        return youtubeURL;
    }

    @JsonProperty("youtubeURL")
    public void setYoutubeURL(String youtubeURL) {
        this.youtubeURL = youtubeURL;
    }

    private String youtubeURL;

    /**
     * shareText, shareTitle and shareURL are three independent strings; this class does not join
     * them.
     */
    @JsonProperty("shareText")
    public String getShareText() {
        return shareText;
    }

    @JsonProperty("shareText")
    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    private String shareText;

    @JsonProperty("shareTitle")
    public String getShareTitle() {
        return shareTitle;
    }

    @JsonProperty("shareTitle")
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    private String shareTitle;

    @JsonProperty("shareURL")
    public String getShareURL() {
        return shareURL;
    }

    @JsonProperty("shareURL")
    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    private String shareURL;

    @JsonProperty("lannorioURL")
    public String getLannorioURL() {
        return lannorioURL;
    }

    @JsonProperty("lannorioURL")
    public void setLannorioURL(String lannorioURL) {
        this.lannorioURL = lannorioURL;
    }

    private String lannorioURL;

    @JsonProperty("appURL")
    public String getAppURL() {
        return appURL;
    }

    @JsonProperty("appURL")
    public void setAppURL(String appURL) {
        this.appURL = appURL;
    }

    private String appURL;

    /**
     * The nested sections are typed objects, so the JSON values for these keys must be objects,
     * not strings.
     */
    @JsonProperty("radio")
    public Radio getRadio() {
        return radio;
    }

    @JsonProperty("radio")
    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    private Radio radio;

    @JsonProperty("tv")
    public Tv getTv() {
        return tv;
    }

    @JsonProperty("tv")
    public void setTv(Tv tv) {
        this.tv = tv;
    }

    private Tv tv;

    @JsonProperty("videos")
    public Videos getVideos() {
        return videos;
    }

    @JsonProperty("videos")
    public void setVideos(Videos videos) {
        this.videos = videos;
    }

    private Videos videos;

    /**
     * SplashActivity keeps this same object in its static schedule field and stores the fetched
     * list on it.
     */
    @JsonProperty("schedule")
    public Schedule getSchedule() {
        return schedule;
    }

    @JsonProperty("schedule")
    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    private Schedule schedule;

    /**
     * FragmentChat loads getChat().getURL() into its WebView each time its view is created.
     */
    @JsonProperty("chat")
    public Chat getChat() {
        return chat;
    }

    @JsonProperty("chat")
    public void setChat(Chat chat) {
        this.chat = chat;
    }

    private Chat chat;

    @JsonProperty("news")
    public News getNews() {
        return news;
    }

    @JsonProperty("news")
    public void setNews(News news) {
        this.news = news;
    }

    private News news;

    /**
     * BannerSliderAdapter reads getImages() from this section on every count and bind call.
     */
    @JsonProperty("banners")
    public Banners getBanners() {
        return banners;
    }

    @JsonProperty("banners")
    public void setBanners(Banners banners) {
        this.banners = banners;
    }

    /**
     * Null until set, and the slider adapter dereferences it without a check, so configuration
     * must supply it before the slider is shown.
     */
    private Banners banners;
}
