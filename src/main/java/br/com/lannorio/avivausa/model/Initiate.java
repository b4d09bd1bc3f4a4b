/*
 * Builds a default AppData with fixed links, contact and share values, plus one settings object
 * per section. The sections are radio, TV, videos, schedule, chat, news and banners. Each section
 * object is set on the parent before it is configured, since every later call goes through the
 * parent's getter. Here only the app itself and the radio section are enabled; every other section
 * starts disabled.
 */
package br.com.lannorio.avivausa.model;

public class Initiate {

    public AppData newData() {
        AppData dados = new AppData();

        dados.setEnabled(true);
        dados.setSiteURL("https://www.station.example");
        dados.setEmailURL("mailto:contact@station.example");
        dados.setTelefoneNumber("tel:+15555550100");
        dados.setWhatsappNumber("https://api.whatsapp.com/send?phone=+15555550100");
        dados.setFacebookID("FACEBOOK_PAGE_ID");
        dados.setFacebookTYPE("page");
        dados.setTwitterURL("");
        dados.setInstagramURL("https://instagram.com/examplestation");
        dados.setYoutubeURL("https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID");
        dados.setShareText("Baixe o aplicativo da Rádio Exemplo https://www.station.example/aplicativo");
        dados.setShareTitle("Baixe o aplicativo da Rádio Exemplo");
        dados.setShareURL("https://www.station.example/aplicativo");
        dados.setLannorioURL("https://www.developer.example");
        dados.setAppURL("https://play.google.com/store/apps/details?id=br.com.lannorio.avivausa");

        // Has to come before the getRadio() calls below, which would otherwise run against an
        // unset section.
        dados.setRadio(new Radio());
        dados.getRadio().setEnabled(true);
        dados.getRadio().setShowFirst(true);
        dados.getRadio().setStream("http://stream.example:8117/live");
        dados.getRadio().setPlayingNow(true);
        dados.getRadio().setSchedule(false);

        // The TV section is created disabled, with empty stream and subtitle values.
        dados.setTv(new Tv());
        dados.getTv().setEnabled(false);
        dados.getTv().setStream("");
        dados.getTv().setSubtitle("");
        dados.getTv().setSchedule(false);

        dados.setVideos(new Videos());
        dados.getVideos().setEnabled(false);
        dados.getVideos().setAPIKey("YOUR_YOUTUBE_API_KEY");
        dados.getVideos().setChannelID("");
        // Playlist true is the flag FragmentVideos checks before adding its playlist tab.
        dados.getVideos().setPlaylist(true);
        dados.getVideos().setPlaylistID("");
        // The three limits are 20 videos, 50 playlist videos and 20 playlists.
        dados.getVideos().setMaxVideos(20);
        dados.getVideos().setMaxPlaylistVideos(50);
        dados.getVideos().setMaxPlaylits(20);

        // Schedule, chat and news follow the same pattern: a disabled section with an empty URL.
        dados.setSchedule(new Schedule());
        dados.getSchedule().setEnabled(false);
        dados.getSchedule().setURL("");

        dados.setChat(new Chat());
        dados.getChat().setEnabled(false);
        dados.getChat().setURL("");

        dados.setNews(new News());
        dados.getNews().setEnabled(false);
        dados.getNews().setURL("");

        dados.setBanners(new Banners());
        dados.getBanners().setEnabled(false);

        return dados;
    }

}
