/*
 * Drives the radio screen: it starts and binds a playback service for the configured stream, polls
 * that service until audio begins, then starts and binds a second service that is given this
 * fragment as its playlist listener. Control flows both ways: the play/pause view calls into the
 * playback service, and that service calls back through pause, play, start and close. Each
 * updatePlayList call matches the current weekday and HH:mm time against the shared schedule list,
 * reads track and artist from the player, and pushes the results to the labels and the service
 * notification. A seek bar and mute buttons follow the system music volume, and destroying the
 * fragment stops both services and, outside configuration changes, ends the process.
 */
package br.com.lannorio.avivausa.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.SplashActivity;
import br.com.lannorio.avivausa.radio.PhoneCallListener;
import br.com.lannorio.avivausa.radio.interfaces.ServiceCallBacks;
import br.com.lannorio.avivausa.radio.services.MediaPlayerService;
import br.com.lannorio.avivausa.radio.utils.SharedPrefsUtils;
import br.com.lannorio.avivausa.schedule.interfaces.UpdatePlayListListener;
import br.com.lannorio.avivausa.schedule.model.ScheduleEvent;
import br.com.lannorio.avivausa.schedule.model.ScheduleModel;
import br.com.lannorio.avivausa.schedule.services.UpdateProgramNamesService;

import com.freedom.lauzy.playpauseviewlib.PlayPauseView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Implements both callback interfaces so each service connection below can hand this fragment to
 * its service as the callback target.
 */
public class FragmentRadio extends Fragment implements ServiceCallBacks, UpdatePlayListListener {


    private ImageButton shareButton;
    private TextView playingNow, trackTitle, trackTitle2, artist, programTitle, programTimeText, nextProgramText;
    /**
     * Static so that the static volume() can reach it; it holds the value set by the most recent
     * onViewCreated.
     */
    private static AudioManager audioManager;
    /**
     * Music stream level saved by the mute button and written back by the unmute button.
     */
    private int volumeStore;
    private ImageButton speakerOn, speakerOff;
    private SpinKitView loading;
    private LinearLayout loadingBg, logoContainer;
    private static DiscreteSeekBar volumeControl;
    private PlayPauseView playPauseView;

    /**
     * notificationTitle and notificationMsg hold the latest computed program and track text; the
     * notifOld pair holds what was last sent to the service, so setShowName is called again only
     * when something changed.
     */
    private String lastTrack = "", notificationTitle = "", notificationMsg = "", notifOldTitle = "", notifOldMsg = "";
    private LinearLayout.LayoutParams topParams;
    /**
     * error is set when polling gives up and makes the next play restart the app; notVisible lets
     * the first visible moment start the stream only once; notifStarted makes the default
     * notification text go out only once.
     */
    private boolean error = false, isPlaying = false, backgroundServiceBound = false, notVisible = true, notifStarted = false;
    private static String trackName = "", artistName = "";
    private MediaPlayerService mediaPlayerService;
    private UpdateProgramNamesService updateProgramNamesService;
    /**
     * Filled from SplashActivity.schedule in playlistNotif; while it is null, updatePlayList skips
     * schedule matching.
     */
    private static List<ScheduleModel> radioScheduleList;
    private static FragmentRadio instance;
    private boolean serviceBound = false;
    /**
     * Static and written by newInstance before the fragment exists, so the latest value applies to
     * whichever instance reads it in onViewCreated or setUserVisibleHint.
     */
    private static boolean autoPlay;
    /**
     * Shared by the polling thread and the runnables it posts to the UI thread; 100 is the value
     * that marks success and stops the loop.
     */
    private int checkCount = 0;

    public void setArtist(String s) {
        artist.setText(s);
    }

    /**
     * Schedule mode shows trackTitle2 and hides trackTitle (see onViewCreated), so the text goes
     * to whichever label is visible under the same two flags.
     */
    public void setTrackTitle(String trackName) {
        if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule()) {
            trackTitle2.setText(trackName);
        }
        else {
            trackTitle.setText(trackName);
        }
    }

    /**
     * autoPlay goes into a static field rather than fragment arguments, so it takes effect the
     * moment this is called.
     */
    public static FragmentRadio newInstance(Boolean autoPlay){
        FragmentRadio radio = new FragmentRadio();
        setAutoPlay(autoPlay);
        return radio;
    }

    public static void setAutoPlay(Boolean autoPlay){
        FragmentRadio.autoPlay = autoPlay;
    }

    /**
     * Delegates only while playing; pauseRadio checks isPlaying again.
     */
    public void stopRadio() {
        if (isPlaying) {
            pauseRadio();
        }
    }

    /**
     * Called from onCreate so a new instance starts with nothing bound and not playing.
     */
    private void initialize() {
        serviceBound = false;
        backgroundServiceBound = false;
        isPlaying = false;
    }

    /**
     * On connect, casts the binder to the playback service's LocalBinder, keeps the service and
     * registers this fragment for its callbacks; a disconnect clears only the flag and keeps the
     * service reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mediaPlayerService = binder.getService();
            serviceBound = true;
            mediaPlayerService.setCallbacks(FragmentRadio.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Same pattern for the program-name service, which receives this fragment as its playlist
     * listener.
     */
    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateProgramNamesService.LocalBinder binder = (UpdateProgramNamesService.LocalBinder) service;
            updateProgramNamesService = binder.getService();
            backgroundServiceBound = true;
            updateProgramNamesService.setUpdatePlayListListener(FragmentRadio.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            backgroundServiceBound = false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // Fetched first because every volume listener below and setVolumeControls read it.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        playingNow = v.findViewById(R.id.playingNow);
        trackTitle =  v.findViewById(R.id.trackTitle);
        trackTitle2 =  v.findViewById(R.id.trackTitle2);
        artist =  v.findViewById(R.id.artist);
        programTitle = v.findViewById(R.id.programTitle);
        programTimeText = v.findViewById(R.id.programTime);
        nextProgramText = v.findViewById(R.id.next_program);
        playPauseView = v.findViewById(R.id.play_pause_view);
        shareButton = v.findViewById(R.id.share);
        speakerOn = v.findViewById(R.id.speaker_on);
        speakerOff = v.findViewById(R.id.speaker_off);
        volumeControl = v.findViewById(R.id.volume_bar);
        loadingBg = v.findViewById(R.id.loading_bg);
        loading = v.findViewById(R.id.loading);
        logoContainer = v.findViewById(R.id.logoContainer);

        // Wave animation used as the spinner shown while the stream is connecting.
        Wave wave = new Wave();
        loading.setIndeterminateDrawable(wave);

        // play sets isPlaying before starting so that a later pauseRadio acts on it; pause goes
        // through pauseRadio, which ignores it when nothing is playing.
        playPauseView.setPlayPauseListener(new PlayPauseView.PlayPauseListener() {
            @Override
            public void play() {
                isPlaying = true;
                playRadio();
            }

            @Override
            public void pause() {
                pauseRadio();
            }
        });

        speakerOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the level before muting so the unmute button can restore it.
                volumeStore = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Flag 0 sets the level without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0, 0);
                // Syncs the bar to 0, which swaps the icons so the unmute button is the one shown.
                setVolumeControls(audioManager);
                Log.e("ACTION", "onClickSoundOff");
            }
        });

        speakerOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the level saved by the mute button, with no system volume UI. If mute
                // was never pressed in this instance, volumeStore is still 0.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volumeStore,0);
                setVolumeControls(audioManager);
                Log.e("ACTION", "onClickSoundOn");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(SplashActivity.appData.getShareTitle(), SplashActivity.appData.getShareURL());
            }
        });

        // The bar works in the stream's own steps, from 0 to its maximum, starting at the current
        // level.
        volumeControl.setMin(0);
        volumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        volumeControl.setScrubberColor(getResources().getColor(R.color.colorProgress));
        volumeControl.setTrackColor(getResources().getColor(R.color.colorTrack));
        volumeControl.setThumbColor(getResources().getColor(R.color.colorPoint), getResources().getColor(R.color.colorProgress));
        volumeControl.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // The bar shows a percentage of the stream's maximum rather than the raw index;
                // with a 15-step music stream, 7 becomes 47.
                return Math.round(value * 100f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }
        });

        // fromUser is not checked, so setProgress calls made in code reach the stream as well as
        // drags; each change also resyncs the mute icons.
        volumeControl.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,value,0);
                setVolumeControls(audioManager);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Initial sync so the correct mute icon shows before any interaction.
        setVolumeControls(audioManager);

        // With autoPlay the stream starts as soon as the view exists; otherwise it waits for the
        // fragment to become visible in setUserVisibleHint.
        if (autoPlay) {
            playAudio(SplashActivity.appData.getRadio().getStream());
        }

        // setMargins takes pixels, so the 10 above and below do not scale with screen density.
        topParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.setMargins(0, 10, 0, 10);

        // Schedule mode needs both the global schedule feature and the radio's schedule flag; the
        // same test recurs in setTrackTitle, playlistNotif and updatePlayList.
        if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule()) {
            trackTitle2.setVisibility(View.VISIBLE);
            trackTitle.setVisibility(View.GONE);
            artist.setVisibility(View.GONE);
            programTitle.setVisibility(View.VISIBLE);
            programTimeText.setVisibility(View.VISIBLE);
        }
        else {
            playingNow.setText(getString(R.string.radio_playing));
            playingNow.setLayoutParams(topParams);
        }

        // With banners off, the logo gets zero height and a layout weight so it fills the freed
        // space; schedule mode gets the smaller weight, 31 against 38, leaving room for the
        // program labels.
        if(!SplashActivity.appData.getBanners().getEnabled()) {
            if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule())
                logoContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 31f));
            else
                logoContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 38f));
        }
    }

    /**
     * An empty URL only shows a toast; otherwise playback starts only when the playback service is
     * not yet bound.
     */
    private void playAudio(String media) {

        //Check if service is active
        if (!media.equals("")) {
            // Starting the service before binding keeps it running apart from the binding; the
            // extras pass the stream URL and the saved now-playing title. checkRadio then polls
            // until audio plays.
            if (!serviceBound) {
                Intent playerIntent = new Intent(getContext(), MediaPlayerService.class);
                playerIntent.putExtra("media", media);
                playerIntent.putExtra("show", SharedPrefsUtils.getNowPlayingTitle(getContext()));
                getActivity().startService(playerIntent);
                getActivity().bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                checkRadio();
            }
        }
        else {
            Toast.makeText(getContext(), getString(R.string.radio_no_url), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also resets the play/pause view, which keeps the button in step when the pause comes from a
     * service callback.
     */
    public void pauseRadio() {
        if (isPlaying) {
            mediaPlayerService.pauseMedia();
            isPlaying = false;
            playPauseView.pause();
        }
    }

    /**
     * After polling has set error, a press relaunches the app through its launch intent with
     * CLEAR_TOP and then exits this process with status 0; otherwise it resumes the bound service.
     */
    public void playRadio() {
        if(error) {
            Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            System.exit(0);
        }
        else {
            mediaPlayerService.playMedia();
        }
    }

    /**
     * Queries the service only while it exists and the local flag is false; once the flag is true
     * this returns false without asking. On the first confirmed playback it hides the spinner,
     * shows the button as playing and starts the program-name updates through playlistNotif.
     */
    public boolean isRadioPlaying() {
        if (mediaPlayerService != null && !isPlaying) {
            if (!mediaPlayerService.isPlaying()) {
                isPlaying = false;
                return false;
            }
            else {
                isPlaying = true;
                loading.setVisibility(View.GONE);
                playPauseView.setVisibility(View.VISIBLE);
                playPauseView.play();
                playlistNotif();
                return true;
            }
        }

        return false;
    }

    // Polls the player once a second; after 15 tries without playback it shows an error.
    private void checkRadio() {
        Thread t = new Thread() {

            @Override
            public void run() {
                // Polls at most 15 times, one second apart, on a background thread; each pass
                // posts its check to the UI thread because views may only be touched there.
                // checkCount is shared with the posted runnable, so setting it to 100 on success
                // ends the loop on the next test. Polling also ends once the page is gone, as when
                // the activity is recreated.
                while (checkCount++ < 15) {
                    try {
                        // getActivity returns null once the fragment is detached, so the loop
                        // stops instead of posting to a dead activity.
                        Activity activity = getActivity();
                        if (activity == null) break;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loop test raises checkCount before posting, so the 15th pass
                                // sees 15: the spinner is hidden, the button shows paused, the
                                // error text replaces the title and error is set so the next play
                                // restarts the app.
                                if(checkCount > 14) {
                                    loading.setVisibility(View.GONE);
                                    playPauseView.setVisibility(View.VISIBLE);
                                    playPauseView.pause();
                                    trackTitle.setText(getResources().getString(R.string.radio_error));
                                    Thread.interrupted();
                                    error = true;
                                }
                                // Still checked after the error branch; playback detected on that
                                // same pass sets the counter to 100 and ends polling.
                                if (isRadioPlaying()){
                                    checkCount = 100;
                                    Thread.interrupted();
                                }
                            }
                        });
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        t.start();
    }

    /**
     * Called once playback is confirmed. Schedule mode also shows the next-program label and
     * copies the schedule list; both branches start and bind the program-name service only when it
     * is not bound yet, and show the placeholder title when now-playing data is off. The closing
     * updatePlayList fills the labels at once.
     */
    private void playlistNotif() {
        if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule()) {
            nextProgramText.setVisibility(View.VISIBLE);
            radioScheduleList = SplashActivity.schedule.getScheduleList();
            if (!backgroundServiceBound) {
                Intent intent = new Intent(getContext(), UpdateProgramNamesService.class);
                getActivity().startService(intent);
                getActivity().bindService(intent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
            }
            if (!SplashActivity.appData.getRadio().getPlayingNow())
                trackTitle2.setText(getResources().getString(R.string.radio_title));
        }
        else {
            if (!SplashActivity.appData.getRadio().getPlayingNow())
                trackTitle.setText(getResources().getString(R.string.radio_title));
            if (!backgroundServiceBound) {
                Intent intent = new Intent(getContext(), UpdateProgramNamesService.class);
                getActivity().startService(intent);
                getActivity().bindService(intent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
        updatePlayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();

        // Holds the latest created instance in a static field.
        instance = this;
    }

    /**
     * Callbacks from the playback service route to the same methods as the on-screen button: pause
     * to pauseRadio, play and start to playRadio.
     */
    @Override
    public void pause() {
        pauseRadio();
    }

    @Override
    public void play() {
        playRadio();
    }

    @Override
    public void start() {
        playRadio();
    }

    /**
     * Pauses, runs onDestroy directly to stop and unbind both services, then sends the task to the
     * back and kills the process.
     */
    @Override
    public void close() {
        pauseRadio();
        this.onDestroy();
        getActivity().moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resyncs the bar and icons with volume changes made while the screen was away.
        setVolumeControls(audioManager);
    }

    /**
     * Stops and unbinds both services, then kills the process, so destroying this fragment ends
     * the app unless the activity is only being recreated for a configuration change.
     * unbindService is called only while the matching bound flag is true; otherwise it would throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        pauseRadio();

        if (serviceBound) {
            if (mediaPlayerService != null) {
                // The service is stopped and its callbacks cleared so it cannot call back into
                // this fragment after unbinding.
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            getActivity().unbindService(serviceConnection);
            Intent intent = new Intent(getContext(), MediaPlayerService.class);
            getActivity().stopService(intent);
        }

        if (backgroundServiceBound) {
            if (updateProgramNamesService != null) {
                // The program-name service's pending work is cancelled before it is stopped and
                // its listener cleared.
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }
            getActivity().unbindService(backgroundServiceConnection);
            Intent intent = new Intent(getContext(), UpdateProgramNamesService.class);
            getActivity().stopService(intent);
        }

        // During a configuration change the activity is recreated, so the process is kept alive.
        if (!getActivity().isChangingConfigurations()) {
            getActivity().moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Static so code without a fragment reference can refresh the bar; it uses the views from the
     * most recent onViewCreated.
     */
    public static void volume() {
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Progress mirrors the stream level, and the mute icons follow it: at 0 only the unmute button
     * shows, otherwise only the mute button.
     */
    public void setVolumeControls(AudioManager mAudioManager) {

        volumeControl.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            speakerOn.setVisibility(View.INVISIBLE);
            speakerOff.setVisibility(View.VISIBLE);
        } else {
            speakerOff.setVisibility(View.INVISIBLE);
            speakerOn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the title as subject and the URL as body in a plain-text ACTION_SEND, always wrapped
     * in a chooser.
     */
    public void share(String shareTitle, String url){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sendIntent, "Compartilhe via"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onRestoreInstanceState.
        outState.putBoolean("ServiceState", serviceBound);
        outState.putBoolean("backgroundServiceBound", backgroundServiceBound);
        super.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        serviceBound = savedInstanceState.getBoolean("ServiceState");
        backgroundServiceBound = savedInstanceState.getBoolean("backgroundServiceBound");
    }

    /**
     * Does nothing until the playback service is connected, because both the label updates and the
     * notification calls depend on it.
     */
    @Override
    public void updatePlayList() {
        if (mediaPlayerService != null) {
            if (SplashActivity.appData.getRadio().getSchedule()) {
                String selectedDay = "";
                Calendar calendar = Calendar.getInstance();
                // Maps the weekday to its localized label, which is compared case-insensitively
                // with each schedule day name.
                switch(calendar.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        selectedDay = getResources().getString(R.string.schedule_sunday_label);
                        break;
                    case Calendar.MONDAY:
                        selectedDay = getResources().getString(R.string.schedule_monday_label);
                        break;
                    case Calendar.TUESDAY:
                        selectedDay = getResources().getString(R.string.schedule_tuesday_label);
                        break;
                    case Calendar.WEDNESDAY:
                        selectedDay = getResources().getString(R.string.schedule_wednesday_label);
                        break;
                    case Calendar.THURSDAY:
                        selectedDay = getResources().getString(R.string.schedule_thursday_label);
                        break;
                    case Calendar.FRIDAY:
                        selectedDay = getResources().getString(R.string.schedule_friday_label);
                        break;
                    case Calendar.SATURDAY:
                        selectedDay = getResources().getString(R.string.schedule_saturday_label);
                        break;
                }

                // The current time is formatted and then reparsed with the same HH:mm pattern, so
                // all three Dates fall on the same default day and their difference compares time
                // of day only.
                SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
                String currentTime =  outputFormat.format(calendar.getTime());

                if(radioScheduleList != null) {
                    for (ScheduleModel schedule : radioScheduleList) {
                        if (schedule.getDay().equalsIgnoreCase(selectedDay)) {
                            boolean hasProgramToday = false, isNextProgram = false;
                            for (ScheduleEvent event : schedule.getEvents()) {
                                String programTimeStart = event.getShowTime();
                                String programTimeEnd = event.getShowTimeEnd();
                                // An end of 00:00 means midnight; as 23:59 the range still closes
                                // after it starts. A 22:00-00:00 show at 23:10 gives an end of
                                // 23:59 and matches.
                                if (programTimeEnd.equals("00:00"))
                                    programTimeEnd = "23:59";

                                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                Date dateStart, dateEnd, current;
                                try {
                                    dateStart = format.parse(programTimeStart);
                                    dateEnd = format.parse(programTimeEnd);
                                    current = format.parse(currentTime);

                                    // Both differences must be zero or more, and both ends count.
                                    // For 09:00-10:00 at 09:30 each is 30 minutes, so that show is
                                    // current; at exactly 10:00 a following 10:00-11:00 show also
                                    // matches and, coming later, overwrites the labels.
                                    long currentToStartProgram = current.getTime() - dateStart.getTime();
                                    long endProgramToCurrent = dateEnd.getTime() - current.getTime();

                                    // Set by a match on the previous event, so the event right
                                    // after the current one in list order becomes the next-program
                                    // text; when the match is the last event the label keeps its
                                    // old text.
                                    if (isNextProgram) {
                                        isNextProgram = false;
                                        nextProgramText.setText(new StringBuilder()
                                                .append(getString(R.string.radio_next_program))
                                                .append(" ")
                                                .append(event.getShowTitle()));
                                    }

                                    if (currentToStartProgram >= 0 && endProgramToCurrent >= 0) {
                                        hasProgramToday = true;
                                        isNextProgram = true;
                                        if (event.getShowTime() != null && event.getShowTimeEnd() != null)
                                            programTimeText.setText(event.getShowTime() + " - " + event.getShowTimeEnd());
                                        programTitle.setText(event.getShowTitle());
                                        notificationTitle = event.getShowTitle();
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // With no current show today the saved now-playing title is cleared,
                            // and playAudio passes that title to the service as its show extra.
                            if (!hasProgramToday) {
                                SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                            }
                        }
                    }
                }
            }
            if (SplashActivity.appData.getRadio().getPlayingNow()) {
                // While PhoneCallListener.message is set, the resume text replaces any track
                // information.
                if (!PhoneCallListener.message) {
                    if (!MediaPlayerService.getTrackTitle().trim().equals("")) {
                        trackName = MediaPlayerService.getTrackTitle().trim();

                        // Titles containing either marker are shown as the commercial label
                        // instead.
                        if (trackName.contains("~+") || trackName.contains("ad|")) {
                            trackName = getResources().getString(R.string.radio_commercial);
                        }

                        // Drops one trailing dash left by an empty field, so "Song -" becomes
                        // "Song".
                        if (trackName.length() > 0) {
                            if (trackName.charAt(trackName.length() - 1 ) == '-') {
                                trackName = trackName.substring(0, trackName.length() - 1).trim();
                            }
                        }

                        artistName = MediaPlayerService.getArtist().trim();

                        // Only a title with exactly one "(" is broken in two: "Song (Live)"
                        // becomes "Song " then "(Live)" on the next line; with zero or several, it
                        // stays as is.
                        String[] split = trackName.split("\\(");
                        if (split.length == 2) {
                            trackName = split[0] + "\n(" + split[1];
                        }

                        notificationMsg = trackName;

                        // Schedule mode hides the artist label, so the artist is put in front of
                        // the title; otherwise the artist goes to its own label and only the
                        // notification gets "artist - track".
                        if (SplashActivity.appData.getSchedule().getEnabled() && SplashActivity.appData.getRadio().getSchedule()) {
                            if (artistName != null && !artistName.isEmpty()) {
                                trackName = artistName + " - " + trackName;
                                notificationMsg = trackName;
                            }

                        }
                        else {
                            if (!MediaPlayerService.getArtist().trim().equals("")) {
                                notificationMsg = artistName + " - " + trackName;
                                setArtist(artistName);
                            }
                        }

                        setTrackTitle(trackName);

                        if (!lastTrack.equals(trackName)) {
                            lastTrack = trackName;
                        }
                    } else {
                        trackName = getResources().getString(R.string.radio_title);
                        setTrackTitle(trackName);
                    }
                } else {
                    setTrackTitle(getResources().getString(R.string.radio_resume));
                }
            }

            // Picks the notification text. Both empty sends the default on-air text once; both set
            // sends title and track whenever either changed; a track without a program pairs the
            // on-air label with the track; the last branch pairs it with the title. A title
            // "Morning" with no track is sent once, until the title changes.
            if (notificationTitle.equals("") && notificationMsg.equals("")) {
                if (!notifStarted) {
                    mediaPlayerService.setShowName(getResources().getString(R.string.radio_on_air),
                            getResources().getString(R.string.radio_title));
                    notifStarted = true;
                }
            } else if (!notificationTitle.equals("") && !notificationMsg.equals("")) {
                if (!notifOldMsg.equals(notificationMsg) || !notifOldTitle.equals(notificationTitle)) {
                    mediaPlayerService.setShowName(notificationTitle, notificationMsg);
                    notifOldTitle = notificationTitle;
                    notifOldMsg = notificationMsg;
                }
            } else if (notificationTitle.equals("") && !notifOldMsg.equals(notificationMsg)) {
                mediaPlayerService.setShowName(getResources().getString(R.string.radio_on_air), notificationMsg);
                notifOldMsg = notificationMsg;
            } else if (!notifOldTitle.equals(notificationTitle)) {
                mediaPlayerService.setShowName(getResources().getString(R.string.radio_on_air), notificationTitle);
                notifOldTitle = notificationTitle;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible is false before the view is created or while hidden, so hints given earlier
        // are ignored.
        if (isVisible()) {
            if (!isVisibleToUser) {
                // Leaving the page frees the orientation to follow the sensor.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (isVisibleToUser) {
                // Without autoPlay the first visible moment starts the stream, and notVisible
                // keeps later visits from repeating it.
                if (!autoPlay && notVisible) {
                    playAudio(SplashActivity.appData.getRadio().getStream());
                    notVisible = false;
                }
                // While the page is shown the screen stays in portrait, choosing between the two
                // portrait directions by the sensor.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }
}
