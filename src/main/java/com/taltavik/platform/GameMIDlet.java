package com.taltavik.platform;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.AnalyticsPageView;
import unnamed.AnalyticsTracker;
import unnamed.GameCanvas;
import unnamed.GameManager;
import unnamed.GamePlayScreen;
import unnamed.GestureSupport;
import unnamed.AdScreen;
import unnamed.MotionInput;
import unnamed.MultiTouchSupport;
import unnamed.NPayIapManager;

/**
 * The MIDlet: sets up the canvas and its loop, the purchase manager, analytics and the phone's
 * sensors, then shows the splash. Server addresses are settings (JAD attributes, or system
 * properties when run from a class path), with the game's own addresses kept where none is given.
 */
public final class GameMIDlet extends MIDlet implements CommandListener {

    /**
     * Set in the constructor; DialogUtil and the screens reach the MIDlet through it.
     */
    public static GameMIDlet instance;
    /**
     * When true, fetchAd requests nothing and a response arriving later is dropped.
     */
    public static boolean iap;
    public static AnalyticsTracker tracker;

    public GameCanvas gameCanvas;
    private NPayIapManager iapManager;
    private MotionInput motionInput;
    private boolean started;
    public boolean gesturesEnabled;

    // The feedback form and its commands
    private Form feedbackForm;
    private TextField feedbackText;
    private final Command sendCommand = new Command("Send", Command.OK, 1);
    private final Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    public GameMIDlet() {
        // Assigned before startApp, so the static helpers work from the first callback.
        instance = this;
    }

    protected void startApp() {
        // The platform calls startApp again after pauseApp; later calls only resume the canvas.
        if (started) {
            gameCanvas.showNotify();
            return;
        }
        started = true;
        gameCanvas = new GameCanvas();
        // The canvas is made current first, so the screen is not blank while the rest is set up.
        Display.getDisplay(this).setCurrent(gameCanvas);
        tracker = new AnalyticsTracker(setting("Analytics-URL", "http://analytics.example/__utm.gif"), setting("Analytics-Account", "MO-0000000-1"));
        iapManager = new NPayIapManager();
        MultiTouchSupport.isAvailable();
        if (GestureSupport.isAvailable()) {
            GestureSupport.instance.initialize();
        }
        try {
            // ClassNotFoundException means the sensor API is absent. The game then runs without
            // tilt, and motionInput stays null.
            motionInput = MotionInput.createMotionInput();
            motionInput.start();
        } catch (ClassNotFoundException e) {
            System.out.println("No accelerometer: " + e.getMessage());
        }
        GameManager.showSplash();
        gameCanvas.start();
    }

    protected void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.hideNotify();
        }
    }

    /**
     * Each part is null-checked because the platform may destroy the MIDlet before startApp has
     * run.
     */
    protected void destroyApp(boolean unconditional) {
        if (gameCanvas != null) {
            gameCanvas.stop();
        }
        if (motionInput != null) {
            motionInput.stop();
        }
        if (MultiTouchSupport.instance != null) {
            // detaches the multipoint listener
            MultiTouchSupport.instance.initialize();
        }
    }

    /**
     * notifyDestroyed does not call destroyApp, so the cleanup is run by hand first.
     */
    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * A setting: the JAD attribute, else the system property of that name, else the fallback.
     */
    public final String setting(String name, String fallback) {
        // getAppProperty reads the JAD and manifest; System.getProperty covers a run from a class
        // path.
        String value = getAppProperty(name);
        if (value == null) {
            value = System.getProperty(name);
        }
        return value != null ? value : fallback;
    }

    public final boolean isTouchSupported() {
        return gameCanvas.hasPointerEvents();
    }

    public final void trackPage(String path) {
        tracker.send(new AnalyticsPageView(path));
    }

    /**
     * Fetches an ad from the ad server in the background unless the ad-free item is owned.
     */
    public final void fetchAd() {
        if (!iap) {
            AdScreen.fetchAd(setting("Ad-URL", "http://ads.example/ad.php"));
        }
    }

    /**
     * Asks the player to rate the game; yes opens the store page.
     */
    public final void rateMyApp() {
        if (DialogUtil.confirm("Rate", "Do you like this game? Rate it now!")) {
            DialogUtil.openUrl(setting("Rate-URL", "http://www.studio.example/rate.php"));
        }
    }

    /**
     * Shows a form with an image, a text and two choices, and blocks until one is picked: 1 for
     * the first, 2 for the second.
     */
    public final int showOptionsDialog(String title, Bitmap image, String text, String first, String second) {
        // A null title becomes the empty string.
        Form form = new Form(title == null ? "" : title);
        if (image != null) {
            form.append(new ImageItem(null, image.image, Item.LAYOUT_CENTER, ""));
        }
        form.append(new StringItem(null, text));
        // An exclusive group always has one item selected, the first by default. The result is
        // therefore 1 or 2, even if the wait is interrupted.
        ChoiceGroup choices = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE, new String[] {first, second}, null);
        form.append(choices);
        final Command ok = new Command("OK", Command.OK, 1);
        form.addCommand(ok);
        // A one-element array: final for the listener, and the lock both threads use.
        final Object[] answer = new Object[1];
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                synchronized (answer) {
                    answer[0] = c;
                    answer.notifyAll();
                }
            }
        });
        // The form goes up inside the lock, as in DialogUtil.confirm, so an early OK is not lost.
        synchronized (answer) {
            Display.getDisplay(this).setCurrent(form);
            while (answer[0] == null) {
                try {
                    answer.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
        // Index 0 becomes 1, and index 1 becomes 2.
        return choices.getSelectedIndex() + 1;
    }

    /**
     * The feedback form: the text is sent to the feedback server, an empty one is not.
     */
    public final void showFeedbackForm() {
        feedbackForm = new Form("Feedback");
        // At most 500 characters.
        feedbackText = new TextField("Your feedback", "", 500, TextField.ANY);
        feedbackForm.append(feedbackText);
        feedbackForm.addCommand(sendCommand);
        feedbackForm.addCommand(cancelCommand);
        feedbackForm.setCommandListener(this);
        Display.getDisplay(this).setCurrent(feedbackForm);
    }

    public void commandAction(Command c, Displayable d) {
        // Commands from any other screen are ignored.
        if (d == feedbackForm) {
            final String text = feedbackText.getString().trim();
            // An empty or blank text keeps the form up behind a 2-second alert; Cancel always
            // closes.
            if (c == sendCommand && text.length() == 0) {
                Alert alert = new Alert("Feedback", "Please write your feedback first.", null, AlertType.INFO);
                alert.setTimeout(2000);
                Display.getDisplay(this).setCurrent(alert, feedbackForm);
                return;
            }
            if (c == sendCommand) {
                // The UUID is made sure of before the request is built from it.
                if (!GameCanvas.uuidChecked) {
                    GameCanvas.checkUuid(DialogUtil.convertDimension(GameCanvas.screenWidth), DialogUtil.convertDimension(GameCanvas.screenHeight));
                }
                // The request runs on its own thread so the UI thread does not wait on the
                // network; its result is not checked.
                new Thread(new Runnable() {
                    public void run() {
                        DialogUtil.sendRequest(setting("Feedback-URL", "http://www.studio.example/feedback.php"),
                                "UUID=" + unnamed.RecordStorage.urlEncode(String.valueOf(GameCanvas.uuid)) + "&text=" + unnamed.RecordStorage.urlEncode(text));
                    }
                }).start();
            }
            // Both Send and Cancel drop the form and return to the canvas.
            feedbackForm = null;
            Display.getDisplay(this).setCurrent(gameCanvas);
        }
    }

    /**
     * Flicks reach the current screen only while a screen that pages (help, level select) has
     * enabled them.
     */
    public final void enableGestures() {
        gesturesEnabled = true;
    }

    public final void disableGestures() {
        gesturesEnabled = false;
    }

    /**
     * An accelerometer reading, handed to the game screen, which steers with it.
     */
    public final void dataReceived(double x, double y, double z, double min, double max) {
        // Only x is used; y and z are ignored.
        GamePlayScreen.tilt(x, min, max);
    }
}
