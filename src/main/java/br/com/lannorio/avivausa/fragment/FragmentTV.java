/*
 * Plays the live TV stream from the app data in a Jzvd player backed by JZExoPlayer, sized to 16:9
 * of the screen width, and shows social link buttons. When the schedule is enabled for TV, it also
 * labels the program on air and the one after it. Playback and schedule setup start either in
 * onViewCreated, when the static autoPlay flag is set, or in setUserVisibleHint, when the page is
 * shown; firstTime makes setupSchedule run at most once per instance. If the schedule list is not
 * loaded yet, one retry is posted to the handler after interval ms, and onDestroy removes it. The
 * float button stops playback and starts PlayerService, after an overlay-permission check on API
 * 23 and up.
 */
package br.com.lannorio.avivausa.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.lannorio.avivausa.MainActivity;
import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.SplashActivity;
import br.com.lannorio.avivausa.schedule.interfaces.UpdatePlayListListener;
import br.com.lannorio.avivausa.schedule.model.ScheduleEvent;
import br.com.lannorio.avivausa.schedule.model.ScheduleModel;
import br.com.lannorio.avivausa.tv.JZExoPlayer;
import br.com.lannorio.avivausa.tv.JzVideoPlayer;
import br.com.lannorio.avivausa.tv.PlayerService;

import cn.jzvd.Jzvd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentTV extends Fragment implements UpdatePlayListListener {
    /**
     * Delay in milliseconds before the single schedule retry posted by setupSchedule.
     */
    private final int interval = 3000;
    private RelativeLayout background;
    private JzVideoPlayer videoPlayer;
    private RelativeLayout subtitleBar;
    private LinearLayout botoes;
    private TextView programTitle;
    private TextView nextProgramText;
    /**
     * Static, so it is shared by all instances; it is set through newInstance or setAutoPlay and
     * read in onViewCreated.
     */
    private static boolean autoPlay;
    /**
     * Static list shared by all instances; it is refreshed by setupSchedule and by the retry
     * runnable.
     */
    private static List<ScheduleModel> tvScheduleList;
    private Handler handler = new Handler();
    /**
     * Reads the list again and refreshes the labels. The runnable does not post itself again, so
     * there is only one retry, and if the list is still null, updatePlayList does nothing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvScheduleList = SplashActivity.schedule.getScheduleList();
            updatePlayList();
        }
    };
    /**
     * Becomes false once the schedule has been set up, or once autoPlay has started playback,
     * whichever happens first.
     */
    private Boolean firstTime = true;

    /**
     * Request code passed with the overlay settings screen; MainActivity matches it in
     * onActivityResult.
     */
    public static final int Overlay_REQUEST_CODE = 251;

    public static FragmentTV newInstance(Boolean autoPlay){
        FragmentTV fragmentTV = new FragmentTV();
        // The flag is stored statically before the instance is returned, so it applies to
        // whichever instance creates its view next.
        setAutoPlay(autoPlay);

        return fragmentTV;
    }

    public static void setAutoPlay(Boolean autoPlay) {
        FragmentTV.autoPlay = autoPlay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        background = view.findViewById(R.id.background);
        subtitleBar = view.findViewById(R.id.subtitle_bar);
        botoes = view.findViewById(R.id.botoes);
        programTitle = view.findViewById(R.id.program_title);
        nextProgramText = view.findViewById(R.id.next_program);
        videoPlayer = view.findViewById(R.id.video_view);
        videoPlayer.setUp(SplashActivity.appData.getTv().getStream(), "", 0);

        // The media interface and both orientations are static Jzvd settings shared by every
        // player. They are set here before any start click below, and onPause switches the
        // fullscreen orientation back to sensor.
        Jzvd.setMediaInterface(new JZExoPlayer());
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        ImageButton floatBtn = view.findViewById(R.id.float_video);

        floatBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is released first so the stream is not playing here and in the floating
                // window at the same time.
                Jzvd.releaseAllVideos();
                checkDrawOverlayPermission();
            }
        });

        TextView subtitle = view.findViewById(R.id.subtitle);
        subtitle.setText(SplashActivity.appData.getTv().getSubtitle());

        setButtons(view);

        // Needs the views looked up above, because it changes their visibility and the player's
        // layout params.
        ajustVideoSize();

        // This path starts playback without waiting for the visibility hint. firstTime is cleared
        // even when the schedule is disabled, so setUserVisibleHint never calls setupSchedule for
        // this instance.
        if (autoPlay) {
            firstTime = false;
            // setUserVisibleHint uses this same start-button click to stop a playing video, so
            // here it is only clicked when nothing is playing.
            if (!videoPlayer.isCurrentPlay()) {
                videoPlayer.startButton.performClick();
            }
            if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getTv().getSchedule()) {
                setupSchedule();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes and shows or hides the chrome for the new orientation.
        ajustVideoSize();
    }

    public void playTV(){
        // Does nothing until onViewCreated has set videoPlayer.
        if (videoPlayer != null) {
            if (!videoPlayer.isCurrentPlay()) {
                videoPlayer.startButton.performClick();
            }
        }
    }

    /**
     * Overlay permission exists from API 23 (M); older devices open the floating window straight
     * away. The permission dialog does not open the window itself: the settings screen is started
     * from the activity, so MainActivity.onActivityResult gets Overlay_REQUEST_CODE unchanged.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                AlertDialog.Builder alert;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alert = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    alert = new AlertDialog.Builder(getContext());
                }
                alert.setTitle(getResources().getString(R.string.tv_service_title))
                        .setMessage(getResources().getString(R.string.tv_service_msg))
                        .setPositiveButton(getResources().getString(R.string.tv_service_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getActivity().getPackageName()));
                                getActivity().startActivityForResult(intent, Overlay_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.tv_service_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_media_play)
                        .show();
            } else {
                // The permission is already granted, so the window opens without the dialog.
                openFloatingWindow();
            }
        } else {
            openFloatingWindow();
        }
    }

    public void openFloatingWindow(){
        Intent i = new Intent(getActivity(), PlayerService.class);
        // Stopping before starting makes an already running service start again instead of keeping
        // its earlier state.
        getActivity().stopService(i);
        getActivity().startService(i);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

	@Override
    public void onPause(){
        super.onPause();
        // Leaving the page releases playback. onViewCreated sets the fullscreen orientation to
        // landscape again the next time the view is built.
        Jzvd.releaseAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A schedule retry still pending must not run on a fragment that is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * The height is the width times 9/16 in integer arithmetic, so it is truncated before
     * Math.round sees it; for a width of 1080 this gives 607. In landscape, the chrome is hidden,
     * the background is black, and the video is centred vertically when it is shorter than the
     * screen. For example, on a 1280 by 800 display vh is 720 and the top margin is 40.
     */
    public void ajustVideoSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        int vh = Math.round((displayWidth * 9 / 16));
        // The cast requires the player's parent to be a FrameLayout.
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams)videoPlayer.getLayoutParams();
        videoParams.width = displayWidth;
        videoParams.height = vh;

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            subtitleBar.setVisibility(View.GONE);
            botoes.setVisibility(View.GONE);
            background.setBackgroundColor(Color.BLACK);
            programTitle.setVisibility(View.GONE);
            nextProgramText.setVisibility(View.GONE);
            // When the video is at least as tall as the screen, it is top-aligned and the rest
            // extends past the bottom.
            if (displayHeight > vh) {
                videoParams.topMargin = Math.round((displayHeight - vh) / 2);
            } else {
                videoParams.topMargin = 0;
            }
        } else{
            subtitleBar.setVisibility(View.VISIBLE);
            botoes.setVisibility(View.VISIBLE);
            background.setBackgroundColor(Color.TRANSPARENT);
            // In portrait, the program labels are shown only when the schedule is enabled for TV;
            // otherwise their visibility is left as it was.
            if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getTv().getSchedule()) {
                programTitle.setVisibility(View.VISIBLE);
                nextProgramText.setVisibility(View.VISIBLE);
            }
            videoParams.width = displayWidth;
            videoParams.height = vh;
            videoParams.topMargin = 0;
        }

        videoPlayer.setLayoutParams(videoParams);
    }

    /**
     * The site and email buttons start out visible, and each of the other five is shown when its
     * appData value is non-empty; i counts those. With more than three, email is hidden, and with
     * all five, WhatsApp is hidden too, so at most five buttons show. Example: Facebook,
     * Instagram, Twitter and YouTube set with WhatsApp empty gives i = 4, which shows the site
     * button plus those four.
     */
    public void setButtons(View view){
        Button siteBtn              = view.findViewById(R.id.site);
        Button whatsBtn             = view.findViewById(R.id.whatsapp);
        Button facebookBtn          = view.findViewById(R.id.facebook);
        Button instagramBtn         = view.findViewById(R.id.instagram);
        Button twitterBtn           = view.findViewById(R.id.twitter);
        Button youtubeBtn           = view.findViewById(R.id.youtube);
        Button emailBtn             = view.findViewById(R.id.email);

        View.OnClickListener listener;

        //Preenchimento dos listeners
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).newIntent(SplashActivity.appData.getSiteURL());
            }
        };
        siteBtn.setOnClickListener(listener);

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).newIntent(SplashActivity.appData.getWhatsappNumber());
            }
        };
        whatsBtn.setOnClickListener(listener);

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openFacebook(SplashActivity.appData.getFacebookID());
            }
        };
        facebookBtn.setOnClickListener(listener);

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).newIntent(SplashActivity.appData.getInstagramURL());
            }
        };
        instagramBtn.setOnClickListener(listener);

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).newIntent(SplashActivity.appData.getTwitterURL());
            }
        };
        twitterBtn.setOnClickListener(listener);

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).newIntent(SplashActivity.appData.getYoutubeURL());
            }
        };
        youtubeBtn.setOnClickListener(listener);

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).newIntent(SplashActivity.appData.getEmailURL());
            }
        };
        emailBtn.setOnClickListener(listener);


        /*Setando visibilidade*/
        siteBtn.setVisibility(View.VISIBLE);
        whatsBtn.setVisibility(View.GONE);
        facebookBtn.setVisibility(View.GONE);
        instagramBtn.setVisibility(View.GONE);
        twitterBtn.setVisibility(View.GONE);
        youtubeBtn.setVisibility(View.GONE);
        emailBtn.setVisibility(View.VISIBLE);

        int i = 0;
        // isEmpty() requires each of these appData values to be non-null.
        if (!SplashActivity.appData.getWhatsappNumber().isEmpty()){
            whatsBtn.setVisibility(View.VISIBLE);
            i++;
        }
        if (!SplashActivity.appData.getFacebookID().isEmpty()){
            facebookBtn.setVisibility(View.VISIBLE);
            i++;
        }
        if (!SplashActivity.appData.getInstagramURL().isEmpty()){
            instagramBtn.setVisibility(View.VISIBLE);
            i++;
        }
        if (!SplashActivity.appData.getTwitterURL().isEmpty()){
            twitterBtn.setVisibility(View.VISIBLE);
            i++;
        }
        if (!SplashActivity.appData.getYoutubeURL().isEmpty()){
            youtubeBtn.setVisibility(View.VISIBLE);
            i++;
        }

        if (i>3){
            emailBtn.setVisibility(View.GONE);
        }
        if (i>4){
            whatsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * If the list is already loaded, the labels are updated immediately; otherwise one delayed
     * retry is posted.
     */
    public void setupSchedule(){

        tvScheduleList = SplashActivity.schedule.getScheduleList();

        if (tvScheduleList != null){
            updatePlayList();
        } else{
            handler.postDelayed(runnable, interval);
        }
    }

    @Override
    public void updatePlayList() {
        String currentDay = "";

        Calendar calendar = Calendar.getInstance();
        int currentDayNumber = calendar.get(Calendar.DAY_OF_WEEK);

        switch (currentDayNumber) {
            case Calendar.SUNDAY:
                currentDay = getResources().getString(R.string.schedule_sunday_label);
                break;
            case Calendar.MONDAY:
                currentDay = getResources().getString(R.string.schedule_monday_label);
                break;
            case Calendar.TUESDAY:
                currentDay = getResources().getString(R.string.schedule_tuesday_label);
                break;
            case Calendar.WEDNESDAY:
                currentDay = getResources().getString(R.string.schedule_wednesday_label);
                break;
            case Calendar.THURSDAY:
                currentDay = getResources().getString(R.string.schedule_thursday_label);
                break;
            case Calendar.FRIDAY:
                currentDay = getResources().getString(R.string.schedule_friday_label);
                break;
            case Calendar.SATURDAY:
                currentDay = getResources().getString(R.string.schedule_saturday_label);
                break;
        }

        // Only hours and minutes are formatted, so the parsed current time shares a base day with
        // the parsed event times, and their difference compares times of day.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String currentTime = simpleDateFormat.format(calendar.getTime());
        String showTitle;
        String showTime;
        String showTimeEnd;

        if (tvScheduleList != null) {
            for (ScheduleModel day : tvScheduleList) {
                if (day.getDay().equalsIgnoreCase(currentDay)) {
                    this.programTitle.setVisibility(View.VISIBLE);
                    this.nextProgramText.setVisibility(View.VISIBLE);
                    boolean showNextProgramText = false;
                    for (ScheduleEvent item : day.getEvents()) {
                        showTime = item.getShowTime();
                        showTimeEnd = item.getShowTimeEnd();
                        // An end of "00:00" would come before any start, so it is treated as
                        // 23:59. A show from 22:00 to 00:00 then counts as on air at 23:30.
                        if (showTimeEnd.equals("00:00"))
                            showTimeEnd = "23:59";

                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        Date dateStart = null;
                        Date dateEnd = null;
                        Date dateCurrent = null;
                        try {
                            dateStart = format.parse(showTime);
                            dateEnd = format.parse(showTimeEnd);
                            dateCurrent = format.parse(currentTime);
                            long diffStart = dateCurrent.getTime() - dateStart.getTime();
                            long diffEnd = dateEnd.getTime() - dateCurrent.getTime();

                            // This is checked before the on-air test, so a flag set by the
                            // previous event labels this event as next and is then cleared.
                            if (showNextProgramText) {
                                this.nextProgramText.setText(getString(R.string.radio_next_program) + " " + item.getShowTitle());
                                showNextProgramText = false;
                            }

                            if (diffStart >= 0 && diffEnd >= 0) {
                                showNextProgramText = true;
                                showTitle = item.getShowTitle();
                                // The title shows the raw start and end strings from the event, so
                                // an end of "00:00" is displayed unchanged rather than as 23:59.
                                if (item.getShowTime() != null && item.getShowTimeEnd() != null)
                                    this.programTitle.setText(getContext().getResources().getString(R.string.radio_on_air) + " " + showTitle + " (" + item.getShowTime() + " - " + item.getShowTimeEnd() + ")");
                                else
                                    this.programTitle.setText(showTitle);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible() is false before the view exists, which keeps videoPlayer from being used
        // while it is null.
        if (isVisible()) {

            if (!isVisibleToUser) {
                // The start button toggles playback, so clicking it while playing stops the video
                // when the page is hidden.
                if (videoPlayer.isCurrentPlay()) {
                    videoPlayer.startButton.performClick();
                }
            }

            if (isVisibleToUser) {
                // While the TV page is shown, the activity follows the device sensor for its
                // orientation.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                // firstTime makes the schedule setup run once per instance, and not at all if
                // autoPlay has already cleared it in onViewCreated.
                if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getTv().getSchedule() && firstTime) {
                    setupSchedule();
                    firstTime = false;
                }
                // Playback starts when the page is shown, unless it is already playing.
                if (!videoPlayer.isCurrentPlay()) {
                    videoPlayer.startButton.performClick();
                }
            }

        }
    }
}
