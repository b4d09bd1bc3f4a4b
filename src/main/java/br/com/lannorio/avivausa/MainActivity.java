/*
 * Hosts the main screen: a toolbar with a side drawer of links, contact and share actions, a
 * bottom tab bar bound to a ViewPager whose pages are chosen from the static
 * SplashActivity.appData configuration, and an optional banner slider. onCreate builds the drawer,
 * initTabNav fills the pager and the tab models in matching order, and configOrientation then
 * shows or hides the screen chrome for the current orientation. The field fragment tracks the
 * visible page and drives toolbar style, orientation lock, key handling and TV resume. As
 * AlarmManagerListener it also schedules and cancels weekly reminder broadcasts to
 * ReminderReceiver.
 */
package br.com.lannorio.avivausa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.lannorio.avivausa.adapters.PagerAdapter;
import br.com.lannorio.avivausa.banners.BannerSliderAdapter;
import br.com.lannorio.avivausa.banners.ImageBannerLoadingService;
import br.com.lannorio.avivausa.fragment.FragmentChat;
import br.com.lannorio.avivausa.fragment.FragmentDisabled;
import br.com.lannorio.avivausa.fragment.FragmentNews;
import br.com.lannorio.avivausa.fragment.FragmentRadio;
import br.com.lannorio.avivausa.fragment.FragmentSchedule;
import br.com.lannorio.avivausa.fragment.FragmentTV;
import br.com.lannorio.avivausa.fragment.FragmentVideos;
import br.com.lannorio.avivausa.radio.utils.BasicUtils;
import br.com.lannorio.avivausa.schedule.interfaces.AlarmManagerListener;
import br.com.lannorio.avivausa.schedule.receivers.ReminderReceiver;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

/**
 * Every configuration check reads SplashActivity.appData, so that static object must already be
 * filled before this activity is created, or onCreate fails on its first access.
 */
public class MainActivity extends AppCompatActivity implements AlarmManagerListener {

    /**
     * Holds the pages in the same order as the tab models built in initTabNav, so a pager position
     * is also an index into that model list.
     */
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * The page currently shown; it starts as page 0 only when radio or TV is enabled, otherwise it
     * stays null until a page is selected, and null simply fails every instanceof check below.
     */
    private Fragment fragment;
    private Slider bannerSlider;
    private LinearLayout navBarBg, bannerContainer;
    /**
     * Kept so other pages and lifecycle callbacks can call the radio fragment directly; it is
     * assigned in every branch where radio is enabled.
     */
    private FragmentRadio fragRadio;
    /**
     * Set whenever TV is enabled, and used by onResume and onActivityResult only when the TV page
     * is current or the request code matches.
     */
    private FragmentTV fragTV;
    private NavigationTabBar navigationTabBar;
    private Toolbar toolbar;
    private Drawer navigation;
    /**
     * Counts the pages added, and is later used as the ViewPager's offscreen limit so every page
     * stays alive while the user switches tabs; it stays 0 in the disabled branch.
     */
    private int tabs = 0;
    /**
     * When true, the tab bar is hidden after setup and setPortrait does not show it again.
     */
    private boolean hiddenTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // iniciando e configurando Toolbar
        toolbar = findViewById(R.id.toolBar);
        toolbar.setLogo(R.drawable.logotipo_toolbar);
        setSupportActionBar(toolbar);
        // The bar starts transparent; setToolbarMode later repaints it per page.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);



        // iniciando e personalizando Drawer Menu
        navigation = new DrawerBuilder()
                .withActivity(MainActivity.this)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withTranslucentStatusBar(true)
                .withFullscreen(true)

                .build();
        // Drawer identifiers are grouped by section: 11 to 15 for pages, 21 to 23 for contact, 31
        // to 33 for sharing, 41 for the app; the click listener below switches on these exact
        // numbers.
        navigation.addItem(new SectionDrawerItem().withName(getResources().getString(R.string.menu_pages)));
        // Each link item is added only when its configured value is non-empty, so a missing value
        // hides the entry rather than opening an empty URI.
        if(!SplashActivity.appData.getSiteURL().equals("")){
            navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_site)).withIdentifier(11).withIcon(R.drawable.ic_home).withIconTintingEnabled(true));
        }
        if(!SplashActivity.appData.getFacebookID().equals("")){
            navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_facebook)).withIdentifier(12).withIcon(R.drawable.ic_facebook).withIconTintingEnabled(true));
        }
        if(!SplashActivity.appData.getTwitterURL().equals("")){
            navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_twitter)).withIdentifier(13).withIcon(R.drawable.ic_twitter).withIconTintingEnabled(true));
        }
        if(!SplashActivity.appData.getInstagramURL().equals("")){
            navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_instagram)).withIdentifier(14).withIcon(R.drawable.ic_instagram).withIconTintingEnabled(true));
        }
        if(!SplashActivity.appData.getYoutubeURL().equals("")){
            navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_youtube)).withIdentifier(15).withIcon(R.drawable.ic_youtube).withIconTintingEnabled(true));
        }
        navigation.addItem(new SectionDrawerItem().withName(getResources().getString(R.string.menu_contact)));
        if(!SplashActivity.appData.getTelefoneNumber().equals("")){
            navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_fone)).withIdentifier(21).withIcon(R.drawable.ic_phone).withIconTintingEnabled(true));
        }
        if(!SplashActivity.appData.getWhatsappNumber().equals("")){
            navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_whatsapp)).withIdentifier(22).withIcon(R.drawable.ic_whatsapp).withIconTintingEnabled(true));
        }
        if(!SplashActivity.appData.getEmailURL().equals("")){
            navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_email)).withIdentifier(23).withIcon(R.drawable.ic_email).withIconTintingEnabled(true));
        }
        navigation.addItem(new SectionDrawerItem().withName(getResources().getString(R.string.menu_share)));
        // The share items have no configuration guard and are always present.
        navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_whatsapp)).withIdentifier(31).withIcon(R.drawable.ic_whatsapp).withIconTintingEnabled(true));
        navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_facebook)).withIdentifier(32).withIcon(R.drawable.ic_facebook).withIconTintingEnabled(true));
        navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_options)).withIdentifier(33).withIcon(R.drawable.ic_share).withIconTintingEnabled(true));
        navigation.addItem(new SectionDrawerItem().withName(getResources().getString(R.string.menu_app)));
        if(!SplashActivity.appData.getAppURL().equals("")){
            navigation.addItem(new PrimaryDrawerItem().withName(getResources().getString(R.string.menu_review)).withIdentifier(41).withIcon(R.drawable.ic_review).withIconTintingEnabled(true));
        }
        navigation.setOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // Drawer identifiers are longs; they are narrowed to int so they can drive the
                // switch.
                int identifier = Long.valueOf(drawerItem.getIdentifier()).intValue();
                switch(identifier){
                    case 11:
                        newIntent(SplashActivity.appData.getSiteURL());
                        break;
                    case 12:
                        openFacebook(SplashActivity.appData.getFacebookID());
                        break;
                    case 13:
                        newIntent(SplashActivity.appData.getTwitterURL());
                        break;
                    case 14:
                        newIntent(SplashActivity.appData.getInstagramURL());
                        break;
                    case 15:
                        newIntent(SplashActivity.appData.getYoutubeURL());
                        break;
                    case 21:
                        newIntent(SplashActivity.appData.getTelefoneNumber());
                        break;
                    case 22:
                        newIntent(SplashActivity.appData.getWhatsappNumber());
                        break;
                    case 23:
                        newIntent(SplashActivity.appData.getEmailURL());
                        break;
                    // Share actions reset the drawer selection to identifier 1 so the share item
                    // does not stay highlighted; newIntent does the same for link items.
                    case 31:
                        shareToWhatsApp();
                        navigation.setSelection(1, true);
                        break;
                    case 32:
                        shareToFacebook(SplashActivity.appData.getShareURL());
                        navigation.setSelection(1, true);
                        break;
                    case 42:
                        newIntent(SplashActivity.appData.getLannorioURL());
                        break;

                    case 41:
                        newIntent(SplashActivity.appData.getAppURL());
                        break;
                    case 33:
                        share(SplashActivity.appData.getShareTitle(), SplashActivity.appData.getShareURL());
                        navigation.setSelection(1, true);
                        break;
                }
                return true;
            }
        });


        // iniciando ViewPager para interface
        viewPager = findViewById(R.id.viewPager);


        // Keeps the display awake for the whole activity whenever TV is enabled, not only while
        // the TV page is shown.
        if(SplashActivity.appData.getTv().getEnabled()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // iniciando bottom nav bar
        initTabNav();


        // configurando orientação atual
        configOrientation();

    }


    /**
     * Builds the pager pages and their tab models side by side, then binds the tab bar to the
     * pager. When the app is enabled, radio and TV come first (radio before TV when showFirst is
     * set and both are on, TV first when both are on otherwise), followed by videos, schedule,
     * chat and news as each is enabled. When the app is disabled, a single disabled page is shown
     * and banners are hidden.
     */
    private void initTabNav(){
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<NavigationTabBar.Model>();
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        bannerContainer = findViewById(R.id.bannerContainer);
        navBarBg = findViewById(R.id.navBarBg);
        navigationTabBar = findViewById(R.id.navigationTab);
        bannerSlider = findViewById(R.id.slider);

        if(SplashActivity.appData.getEnabled()){


            if(SplashActivity.appData.getRadio().getEnabled()){

                // Example: radio enabled, showFirst true, TV enabled gives pages radio at 0 and TV
                // at 1; with showFirst false the order flips to TV at 0 and radio at 1.
                if(SplashActivity.appData.getRadio().getShowFirst() && SplashActivity.appData.getTv().getEnabled()) {

                    // rádio
                    fragRadio = FragmentRadio.newInstance(true);
                    pagerAdapter.addFragment(fragRadio, "Rádio");
                    models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_radio), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_radio)).build()
                    );
                    tabs++;

                    // tv
                    fragTV = FragmentTV.newInstance(false);
                    pagerAdapter.addFragment(fragTV, "TV");
                    models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_tv), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_tv)).build());
                    // The first page becomes the current fragment, so toolbar mode and key
                    // handling match what is shown at launch.
                    fragment = pagerAdapter.getItem(0);
                    tabs++;
                }
                // tv
                else if (SplashActivity.appData.getTv().getEnabled()) {
                    fragTV = FragmentTV.newInstance(true);
                    pagerAdapter.addFragment(fragTV, "TV");
                    models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_tv), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_tv)).build());
                    tabs++;

                    // rádio
                    fragRadio = FragmentRadio.newInstance(false);
                    pagerAdapter.addFragment(fragRadio, "Rádio");
                    models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_radio), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_radio)).build());
                    tabs++;

                    fragment = pagerAdapter.getItem(0);

                }else{

                    // rádio
                    fragRadio = FragmentRadio.newInstance(true);
                    pagerAdapter.addFragment(fragRadio, "Rádio");
                    models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_radio), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_radio)).build()
                    );
                    tabs++;
                    fragment = pagerAdapter.getItem(0);

                }


            }
            else if(SplashActivity.appData.getTv().getEnabled()){

                // tv
                fragTV = FragmentTV.newInstance(true);
                pagerAdapter.addFragment(fragTV, "TV");
                models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_tv), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_tv)).build());
                tabs++;

                fragment = pagerAdapter.getItem(0);
            }




            // Every add below must be paired with exactly one models.add, keeping positions
            // aligned for models.get(position) in onPageSelected.
            if(SplashActivity.appData.getVideos().getEnabled()){
                // vídeos
                pagerAdapter.addFragment(FragmentVideos.newInstance(), "Vídeos");
                models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_videos), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_videos)).build());
                tabs++;
            }

            if(SplashActivity.appData.getSchedule().getEnabled()){
                // schedule
                pagerAdapter.addFragment(FragmentSchedule.newInstance(), "Schedule");
                models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_schedule), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_schedule)).build());
                tabs++;
            }

            if(SplashActivity.appData.getChat().getEnabled()){
                // chat
                pagerAdapter.addFragment(FragmentChat.newInstance(), "Chat");
                models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_chat), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_chat)).build());
                tabs++;
            }

            if(SplashActivity.appData.getNews().getEnabled()) {
                // news
                pagerAdapter.addFragment(FragmentNews.newInstance(), "News");
                models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.tab_news), getResources().getColor(R.color.colorTabSelected)).title(getResources().getString(R.string.tab_news)).build()
                );
                tabs++;
            }


            // Applied here because the tab bar is bound at index 0 later, and the first page's
            // style is set directly instead of waiting for a page change.
            setToolbarMode(fragment);
            // Using the page count as the limit keeps all pages in memory, so a playing stream is
            // not destroyed when its tab scrolls away.
            viewPager.setOffscreenPageLimit(tabs);
            viewPager.setAdapter(pagerAdapter);


            if(SplashActivity.appData.getBanners().getEnabled()) {

                // iniciando banners
                Slider.init(new ImageBannerLoadingService(this));
                bannerSlider.setAdapter(new BannerSliderAdapter());
                bannerSlider.setInterval(5000);
                bannerSlider.setOnSlideClickListener(new OnSlideClickListener() {
                    @Override
                    public void onSlideClick(int position) {
                        // The slide position indexes the configured banner images array directly,
                        // so the adapter's slides must match that array's order and length.
                        newIntent(SplashActivity.appData.getBanners().getImages()[position].getURL());
                    }
                });

            }

        }else{

            // Only one page exists here and tabs is not incremented, leaving the offscreen limit
            // untouched.
            pagerAdapter.addFragment(FragmentDisabled.newInstance(), "Disabled");
            viewPager.setAdapter(pagerAdapter);
            models.add(
                    new NavigationTabBar.Model.Builder(
                            getResources().getDrawable(R.drawable.tab_tv),
                            getResources().getColor(R.color.colorTabSelected)
                    )
                            .title(getResources().getString(R.string.tab_stream))
                            .build()
            );
            bannerSlider.setVisibility(View.GONE);

        }



        // setar tab icons de acordo com tipos de stream
        navigationTabBar.setModels(models);
        // Binds the tab bar to the pager starting at index 0; page changes are then reported
        // through the listener set on the tab bar.
        navigationTabBar.setViewPager(viewPager, 0);
        navigationTabBar.setBgColor(Color.TRANSPARENT);
        navigationTabBar.setInactiveColor(getResources().getColor(R.color.colorTabUnselectedItem));
        navigationTabBar.setIsTitled(true);
        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against an unselected position before indexing the model list.
                if(position != -1) {
                    final NavigationTabBar.Model model = models.get(position);
                    // Clears any badge on the tab the user just opened.
                    model.hideBadge();
                    fragment = pagerAdapter.getItem(position);

                    // Orientation, radio stop and toolbar updates only run when radio is enabled,
                    // which also guarantees fragRadio is not null for stopRadio.
                    if(SplashActivity.appData.getRadio().getEnabled()){


                        if (fragment instanceof FragmentRadio) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);


                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }


                        // Switching to the TV page stops the radio so the two streams do not play
                        // together; leaving radio for other pages does not stop it.
                        if (fragment instanceof FragmentTV) {
                            fragRadio.stopRadio();
                        }


                        // Runs after the orientation calls above and sets the orientation again
                        // from the page type, so its values are the ones that take effect.
                        setToolbarMode(fragment);
                    }

                    if(SplashActivity.appData.getBanners().getEnabled()){

                        // The banner slider is shown only on the radio and TV pages.
                        if (fragment instanceof FragmentRadio || fragment instanceof FragmentTV) {
                            bannerSlider.setVisibility(View.VISIBLE);
                        } else {
                            bannerSlider.setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (hiddenTab) {
            navigationTabBar.setVisibility(View.GONE);
        }
    }

    /**
     * Radio pages get a transparent bar with the toolbar_bg icon and are locked to portrait driven
     * by the sensor; every other page, including null, gets the primary colour, the logo and free
     * sensor rotation.
     */
    public void setToolbarMode(Fragment frag){

        if (frag instanceof FragmentRadio) {
            getSupportActionBar().setIcon(R.drawable.toolbar_bg);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else {
            getSupportActionBar().setIcon(R.drawable.logotipo_toolbar);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary)));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    /**
     * Opens any configured value as a view intent, so phone, WhatsApp and email entries must
     * already be stored as URIs; if no app handles the URI, startActivity throws and nothing here
     * catches it.
     */
    public void newIntent(String URL){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        startActivity(i);
        navigation.setSelection(1, true);
    }

    public void openFacebook(String facebookURL){
        String url = "";
        // Any type other than "profile" is treated as a page.
        if(SplashActivity.appData.getFacebookTYPE().equals("profile")){
            url = "fb://profile/";
        }else{
            url = "fb://page/";
        }

        try{
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url + facebookURL));
            startActivity(i);
        }catch (Exception e ){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookURL));
            startActivity(intent);
        }
    }

    /**
     * Always shows the system chooser, so the user picks the target app even when only one
     * matches.
     */
    public void share(String title, String message){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");

        i.putExtra(Intent.EXTRA_SUBJECT, title);
        i.putExtra(Intent.EXTRA_TEXT, message);

        startActivity(Intent.createChooser(i, "Compartilhe via"));

    }

    /**
     * Pins the share intent to the Facebook app when one of the resolved activities comes from it,
     * otherwise opens the web sharer in a browser.
     */
    public void shareToFacebook(String url){
        boolean facebookAppFound = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);

        PackageManager pm = getPackageManager();
        // Lists the activities that accept plain-text sends; the first one whose package starts
        // with the Facebook app's package name wins.
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                final ActivityInfo activityInfo = app.activityInfo;
                shareIntent.setPackage(activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        if (!facebookAppFound) {
            // The URL is appended to the sharer query as it is, without encoding.
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
            shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        startActivity(shareIntent);
    }

    public void shareToWhatsApp(){

        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_SEND);

        try {
            i.setType("text/plain");

            // verifica se o whatsapp está instalado.
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            i.setPackage("com.whatsapp");

            // caso queira compartilhar somente texto
            i.putExtra(Intent.EXTRA_TEXT, SplashActivity.appData.getShareText());
            // The intent is already limited to the WhatsApp package, so the chooser offers only
            // its targets.
            startActivity(Intent.createChooser(i, "Compartilhar via"));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp não está instalado", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        // Search opens SearchActivity, so the item is hidden whenever the videos feature is off.
        if(!SplashActivity.appData.getVideos().getEnabled()){
            menu.findItem(R.id.search).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.share:
                share(SplashActivity.appData.getShareTitle(), SplashActivity.appData.getShareURL());
                break;
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
        // Returns the superclass result for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the radio page intercepts keys. Volume keys notify FragmentRadio and return false so
     * the system still changes the volume; back sends the user to the home screen instead of
     * closing the activity, so playback keeps going; any other key is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (fragment instanceof FragmentRadio) {

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                FragmentRadio.volume();
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                FragmentRadio.volume();
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Launching the home screen as a new task only moves this activity to the
                // background and leaves it and the radio alive.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

            return true;
        } else {
            return false;
        }
    }



    /**
     * Mirrors onKeyDown so releasing a volume key on the radio page also notifies FragmentRadio
     * while the system still applies the change.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (fragment instanceof FragmentRadio) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                FragmentRadio.volume();
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                FragmentRadio.volume();
                return false;
            }
            return true;
        } else {
            return false;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the TV page is current on return, TV playback is restarted; fragTV is set whenever
        // that page exists.
        if (fragment instanceof FragmentTV) {
            fragTV.playTV();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On Android M and later the floating TV window opens only if overlay permission was
        // granted on return; older versions open it without the check.
        if (requestCode == FragmentTV.Overlay_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    fragTV.openFloatingWindow();
                }
            } else {
                fragTV.openFloatingWindow();
            }
        }

    }



    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Forwards restored state to the radio fragment only when it exists: radio must be enabled
        // and so must the app, since the disabled app creates no radio page.
        if(fragRadio != null) {
            fragRadio.onRestoreInstanceState(savedInstanceState);
        }
    }


    /**
     * Called when the activity handles orientation changes itself; it applies the same chrome
     * layout that configOrientation applies at creation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape();
        }
        else {
            setPortrait();
        }
    }

    /**
     * Applies the layout for the orientation the activity starts in, since onConfigurationChanged
     * covers only later changes.
     */
    private void configOrientation(){
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape();
        }
        else {
            setPortrait();
        }
    }

    /**
     * Restores the action bar, banners and, when the app is enabled, the nav background and the
     * tab bar unless hiddenTab is set, then leaves full-screen mode.
     */
    public void setPortrait(){
        getSupportActionBar().show();
        bannerContainer.setVisibility(View.VISIBLE);
        if(SplashActivity.appData.getEnabled()){
            navBarBg.setVisibility(View.VISIBLE);
            if (!hiddenTab) {
                navigationTabBar.setVisibility(View.VISIBLE);
            }
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e("Orientation Change", "PORTRAIT");

    }

    /**
     * Hides every piece of chrome around the pager and goes full-screen, so the current page, such
     * as TV, fills the display.
     */
    public void setLandscape(){

        bannerContainer.setVisibility(View.GONE);
        // In disabled mode these views are left as they are.
        if(SplashActivity.appData.getEnabled()) {
            navBarBg.setVisibility(View.GONE);
            navigationTabBar.setVisibility(View.GONE);
        }
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.e("Orientation Change", "LANDSCAPE");
    }

    /**
     * Schedules a weekly repeating wake-up broadcast to ReminderReceiver carrying the programme
     * name. hour must be "H:M" text; a missing colon or non-numeric parts throw while parsing. day
     * is a digit from "0" (Sunday) to "6" (Saturday); any other value leaves dayAsInt at -1 and
     * passes the raw string to BasicUtils.getDay.
     */
    @Override
    public void setAlarm(int id, String hour, String day, String programName) {

        Intent intent = new Intent(this, ReminderReceiver.class);
        intent.putExtra("showName", programName);
        String[] time = hour.split(":");
        String hourAlarm = time[0];
        String minAlarm = time[1];

        int hourAsInt, minAsInt, dayAsInt = -1;

        hourAsInt = Integer.parseInt(hourAlarm);
        minAsInt = Integer.parseInt(minAlarm);

        // The digit is mapped to an English day name because BasicUtils.getDay takes the name and
        // returns the Calendar day-of-week used below.
        switch(day){
            case "0":
                dayAsInt = 0;
                break;
            case "1":
                dayAsInt = 1;
                break;
            case "2":
                dayAsInt = 2;
                break;
            case "3":
                dayAsInt = 3;
                break;
            case "4":
                dayAsInt = 4;
                break;
            case "5":
                dayAsInt = 5;
                break;
            case "6":
                dayAsInt = 6;
                break;
        }

        switch(dayAsInt){
            case 0: day = "Sunday"; break;
            case 1: day = "Monday"; break;
            case 2: day = "Tuesday"; break;
            case 3: day = "Wednesday"; break;
            case 4: day = "Thursday"; break;
            case 5: day = "Friday"; break;
            case 6: day = "Saturday"; break;
        }

        int dayNumber = BasicUtils.getDay(day);

        long when = 0;

        final Calendar calendar = Calendar.getInstance();
        final Calendar now = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Moves the calendar to the requested weekday and time within the current week, which may
        // land earlier than now.
        calendar.set(Calendar.DAY_OF_WEEK, dayNumber);
        calendar.set(Calendar.HOUR_OF_DAY, hourAsInt);
        calendar.set(Calendar.MINUTE, minAsInt);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // A time at or before now is pushed one week ahead. Example: on a Thursday at 10:00, a
        // Wednesday 19:30 reminder falls in the past and fires the next Wednesday; a Friday 19:30
        // reminder fires tomorrow.
        if (calendar.getTimeInMillis() <= now.getTimeInMillis())
            when = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7;
        else
            when = calendar.getTimeInMillis();


        // The id is the request code, so calling again with the same id updates the existing
        // alarm's extras instead of adding another; cancelAlarm must receive that same id.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(this, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Repeats every seven days from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when,
                AlarmManager.INTERVAL_DAY * 7, pendingIntent);

    }

    @Override
    public void cancelAlarm(int hashValue) {
        // Rebuilds a matching PendingIntent from the same request code and receiver class; extras
        // are ignored when matching, so the alarm set in setAlarm is found and cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, hashValue, new Intent(this, ReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
