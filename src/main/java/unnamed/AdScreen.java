/*
 * Fetches, prepares and shows an ad or update notice sent by a server. fetchAd requests it on a
 * worker thread, parses it into an AdResponse and lets handleAd load, rotate and scale its images
 * by adType before parking it in GameManager.adResponse. Constructing the screen loads stock
 * yes/no button images and starts an AdDispatchTask thread. dispatchAdAction reacts to the ad type
 * with dialogs, close tasks or an app exit. Render draws by adType, and input either leaves
 * through SoundIds.sceneAfterAd or goes through closeAd, which opens the ad's click URL first.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class AdScreen extends BaseScreen {
    /**
     * Stock "yes" button, drawn bottom-right whenever the ad has no positive button image of its
     * own; release() sets it to null.
     */
    private Bitmap yesImage;

    /**
     * Stock "no" button, drawn bottom-left; its size also sets the tap area in pointerPressed when
     * the ad has no negative button image.
     */
    private Bitmap noImage;

    /**
     * The ad being shown; render, closeAd and release dereference it without a null check, and
     * render also reads its type.
     */
    private AdResponse adInfo;

    /**
     * The dispatch task runs on its own thread, so the constructor returns at once and render()
     * must cope with the images still being null.
     */
    public AdScreen(AdResponse ad) {
        this.adInfo = ad;
        this.yesImage = new Bitmap("/yes.png");
        this.noImage = new Bitmap("/no.png");
        new Thread(new AdDispatchTask(this, ad)).start();
    }

    public final void update() {
    }

    /**
     * Starts an AdCloseTask only when action is "1"; banner and call ads reach it from
     * dispatchAdAction.
     */
    private void startBackgroundTask(AdResponse ad) {
        if (ad.action.equals("1")) {
            new Thread(new AdCloseTask(this, ad)).start();
        }

    }

    /**
     * Returns at once for any type other than "ad"; "text" needs no image, "prompt" and "custom"
     * load inline, and an unknown adType leaves the ad untouched. A null ad throws at ad.type,
     * lands in the outer catch and skips the tracker because of the null check there.
     */
    public static void handleAd(AdResponse ad) {
        try {
            if (!ad.type.equals("ad")) {
                return;
            }

            if (ad.adType.equals("banner")) {
                showAdImage(ad);
                return;
            }

            if (ad.adType.equals("text")) {
                return;
            }

            if (ad.adType.equals("prompt")) {
                try {
                    // A prompt image is later passed to the options dialog in dispatchAdAction; if
                    // loading or scaling throws, the exception is dropped and image may stay null.
                    ad.image = DialogUtil.loadImage(ad.imageUrl);
                    scaleAdImage(ad);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }

            if (!ad.adType.equals("custom")) {
                if (ad.adType.equals("call")) {
                    showAdImage(ad);
                    return;
                }

                return;
            }

            // For custom ads, a button URL that is the literal text "null" or empty is skipped,
            // leaving that button image null so render falls back to the stock button.
            try {
                ad.image = DialogUtil.loadImage(ad.imageUrl);
                scaleAdImage(ad);
                if (!ad.positiveButtonImageUrl.equals("null") && !ad.positiveButtonImageUrl.equals("")) {
                    ad.positiveButtonImage = DialogUtil.loadImage(ad.positiveButtonImageUrl);
                }

                if (!ad.negativeButtonImageUrl.equals("null") && !ad.negativeButtonImageUrl.equals("")) {
                    ad.negativeButtonImage = DialogUtil.loadImage(ad.negativeButtonImageUrl);
                    return;
                }

                return;
            } catch (Exception ex) {
                System.out.println("993ndk:" + ex);
                return;
            }
        } catch (Exception ex) {
            if (ad != null) {
                GameMIDlet.tracker.send(new TrackerEvent("/Adview", "Exception", ad.source, null));
            }

            ex.printStackTrace();
        }
    }

    /**
     * Fetches an ad and loads its images off the game thread; an ad that can be shown waits in
     * GameManager.adResponse for the next scene change, after the rate prompt.
     */
    public static void fetchAd(final String url) {
        new Thread(new Runnable() {
            public void run() {
                String response = DialogUtil.sendRequest(url, null);
                // Nothing is stored when the request returned null or GameMIDlet.iap is set.
                if (response == null || GameMIDlet.iap) {
                    return;
                }
                AdResponse ad = new AdResponse(response, 1);
                handleAd(ad);
                // && binds tighter than ||, so this drops a response with no type, or an "ad"
                // response with no adType; a type of "update" with a null adType is still stored.
                if (ad.type == null || ad.type.equals("ad") && ad.adType == null) {
                    return;
                }
                GameManager.adResponse = ad;
                GameManager.rateAppPending = true;
            }
        }).start();
    }

    /**
     * Used for both "banner" and "call"; a failed load leaves image null.
     */
    private static void showAdImage(AdResponse ad) {
        try {
            ad.image = DialogUtil.loadImage(ad.imageUrl);
            scaleAdImage(ad);
        } catch (Exception ex) {
            System.out.println("993ndk:" + ex);
        }

    }

    /**
     * Black background, image centred, then a text box at 10% of the width and 80% wide. With an
     * image it starts just under the image, otherwise it is centred by its measured height. On a
     * 240x320 canvas a 200x100 image sits at (20,110) and the text starts at (24,210), 192 wide.
     */
    private void drawAdLayout(Graphics g, AdResponse ad) {
        Bitmap.fillRectRgb(g, 0, 0, screenWidth(), screenHeight(), 0, 0, 0);
        if (ad.image != null) {
            Bitmap.drawImageAtPixel(g, ad.image, screenWidth() / 2 - ad.image.getWidth() / 2, screenHeight() / 2 - ad.image.getHeight() / 2);
        }

        if (ad.image != null) {
            Bitmap.drawWrappedTextBox(g, ad.text, screenWidth() / 10, screenHeight() / 2 + ad.image.getHeight() / 2, screenWidth() * 8 / 10);
        } else {
            Bitmap.drawWrappedTextBox(g, ad.text, screenWidth() / 10, screenHeight() / 2 - Bitmap.measureWrappedHeight(ad.text, screenWidth() * 8 / 10) / 2, screenWidth() * 8 / 10);
        }

        // Banner, text and call ads always use the stock buttons here, never the ad's own button
        // images.
        Bitmap.drawImageAtPixel(g, this.noImage, 0, screenHeight() - this.noImage.getHeight());
        Bitmap.drawImageAtPixel(g, this.yesImage, screenWidth() - this.yesImage.getWidth(), screenHeight() - this.yesImage.getHeight());
    }

    /**
     * Key 101 only leaves; key 102 opens the click URL through closeAd and then leaves.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == 101) {
            GameManager.changeScene(SoundIds.sceneAfterAd);
        } else if (keyCode == 102) {
            this.closeAd();
        }

    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * The leave area is the bottom-left rectangle the size of the negative button image, or of the
     * stock no image. A tap inside it leaves; a tap anywhere else opens the click URL. With a
     * 60x40 no image on a 320-high canvas, a tap at (30,300) leaves and one at (100,300) calls
     * closeAd.
     */
    public final void pointerPressed(int pointerId, int x, int y) {
        // Taps are ignored until the ad has an adType.
        if (this.adInfo == null || this.adInfo.adType == null) {
            return;
        }

        if (this.adInfo.negativeButtonImage != null) {
            if (x > this.adInfo.negativeButtonImage.getWidth() || y < screenHeight() - this.adInfo.negativeButtonImage.getHeight()) {
                this.closeAd();
                return;
            }

            GameManager.changeScene(SoundIds.sceneAfterAd);
            return;
        }

        if (x > this.noImage.getWidth() || y < screenHeight() - this.noImage.getHeight()) {
            this.closeAd();
            return;
        }

        GameManager.changeScene(SoundIds.sceneAfterAd);
    }

    public final void pointerDragged(int pointerId, int x, int y) {
    }

    public final void pointerReleased(int pointerId, int x, int y) {
    }

    /**
     * Back leaves without opening the click URL.
     */
    public final void onBack() {
        GameManager.changeScene(SoundIds.sceneAfterAd);
    }

    public final void onPause() {
    }

    public final void onResume() {
    }

    /**
     * Clears the image on both this ad and GameManager.adResponse.
     */
    public final void release() {
        this.adInfo.image = null;
        GameManager.adResponse.image = null;
        this.noImage = null;
        this.yesImage = null;
    }

    /**
     * Opens clickUrl before changing scene; taps outside the leave area, key 102 and the prompt's
     * positive choice all end here.
     */
    final void closeAd() {
        DialogUtil.openUrl(this.adInfo.clickUrl);
        GameManager.changeScene(SoundIds.sceneAfterAd);
    }

    /**
     * The canvas is read on each call, so sizes follow the current canvas rather than the sizes
     * GameCanvas stored.
     */
    private static int screenWidth() {
        return GameMIDlet.instance.gameCanvas.getWidth();
    }

    private static int screenHeight() {
        return GameMIDlet.instance.gameCanvas.getHeight();
    }

    /**
     * Each step replaces ad.image in order: rotate, fit to the canvas, then apply the extra scale.
     * A rotation other than "0", "90", "180" or "270" leaves the image as it is.
     */
    private static void scaleAdImage(AdResponse ad) {
        if (ad != null && ad.image != null) {
            if (!ad.rotation.equals("0")) {
                if (ad.rotation.equals("90")) {
                    ad.image = Bitmap.rotate(ad.image, 90);
                } else if (ad.rotation.equals("180")) {
                    ad.image = Bitmap.rotate(ad.image, 180);
                } else if (ad.rotation.equals("270")) {
                    ad.image = Bitmap.rotate(ad.image, 270);
                }
            }

            // Keeping the aspect ratio, the factor comes from the longer side and is then shrunk
            // until both sides fit. A 400x200 image on 240x320 gets 240/400 = 0.6 and becomes
            // 240x120. Otherwise the image is stretched to the full canvas.
            if (ad.isResize.equals("true")) {
                float factor;
                if (ad.maintainAspectRatio.equals("true")) {
                    factor = 1.0F;
                    if (ad.image.getWidth() > ad.image.getHeight()) {
                        factor = (float) screenWidth() / (float) ad.image.getWidth();
                    } else {
                        factor = (float) screenHeight() / (float) ad.image.getHeight();
                    }

                    if ((float) ad.image.getWidth() * factor > (float) screenWidth()) {
                        factor = (float) screenWidth() / (float) ad.image.getWidth();
                    }

                    if ((float) ad.image.getHeight() * factor > (float) screenHeight()) {
                        factor = (float) screenHeight() / (float) ad.image.getHeight();
                    }

                    ad.image = Bitmap.scaleTo(ad.image, (int) ((float) ad.image.getWidth() * factor), (int) ((float) ad.image.getHeight() * factor));
                } else {
                    ad.image = Bitmap.scaleTo(ad.image, screenWidth(), screenHeight());
                }
            }

            // Applied after fitting: "0.5" turns 240x120 into 120x60. A non-numeric value throws
            // NumberFormatException, and every caller of this method catches it.
            if (!ad.scale.equals("1")) {
                float scaleFactor = Float.parseFloat(ad.scale);
                ad.image = Bitmap.scaleTo(ad.image, (int) ((float) ad.image.getWidth() * scaleFactor), (int) ((float) ad.image.getHeight() * scaleFactor));
            }

        }
    }

    /**
     * Only type "ad" draws anything. Banner, text and call share drawAdLayout, custom uses the
     * ad's own colours and buttons, and prompt draws nothing here because it is shown in a dialog.
     */
    public final void render(Graphics g) {
        if (this.adInfo.type.equals("ad")) {
            if (this.adInfo.adType.equals("banner")) {
                this.drawAdLayout(g, this.adInfo);
                return;
            }

            if (this.adInfo.adType.equals("text")) {
                this.drawAdLayout(g, this.adInfo);
                return;
            }

            if (this.adInfo.adType.equals("custom")) {
                AdResponse ad = this.adInfo;
                Bitmap.fillRectHex(g, 0, 0, screenWidth(), screenHeight(), ad.bgColor);
                if (ad.image != null) {
                    Bitmap.drawImageAtPixel(g, ad.image, screenWidth() / 2 - ad.image.getWidth() / 2, screenHeight() / 2 - ad.image.getHeight() / 2);
                }

                if (ad.image != null) {
                    Bitmap.drawWrappedTextBoxHex(g, ad.text, screenWidth() / 10, screenHeight() / 2 + ad.image.getHeight() / 2, screenWidth() * 8 / 10, ad.textColor);
                } else {
                    Bitmap.drawWrappedTextBoxHex(g, ad.text, screenWidth() / 10, screenHeight() / 2 - Bitmap.measureWrappedHeight(ad.text, screenWidth() * 8 / 10) / 2, screenWidth() * 8 / 10, ad.textColor);
                }

                if (ad.positiveButtonImage != null) {
                    Bitmap.drawImageAtPixel(g, ad.positiveButtonImage, screenWidth() - ad.positiveButtonImage.getWidth(), screenHeight() - ad.positiveButtonImage.getHeight());
                } else {
                    Bitmap.drawImageAtPixel(g, this.yesImage, screenWidth() - this.yesImage.getWidth(), screenHeight() - this.yesImage.getHeight());
                }

                if (ad.negativeButtonImage == null) {
                    Bitmap.drawImageAtPixel(g, this.noImage, 0, screenHeight() - this.noImage.getHeight());
                    return;
                }

                Bitmap.drawImageAtPixel(g, ad.negativeButtonImage, 0, screenHeight() - ad.negativeButtonImage.getHeight());
                return;
            }

            if (this.adInfo.adType.equals("call")) {
                this.drawAdLayout(g, this.adInfo);
            }
        }

    }

    public final void onGesture(int gesture, int param) {
    }

    /**
     * An "update" shows a confirm dialog: declining leaves the screen, and accepting opens the
     * click URL, waits 2000 ms and exits the app.
     */
    static void dispatchAdAction(AdScreen controller, AdResponse ad) {
        if (ad.type.equals("update")) {
            if (!DialogUtil.showConfirm(ad.title, ad.text)) {
                GameManager.changeScene(SoundIds.sceneAfterAd);
                return;
            }

            DialogUtil.openUrl(ad.clickUrl);
            DialogUtil.sleep(2000);
            GameMIDlet.instance.exit();
        } else {
            // The beacon task is started for every ad type before type-specific handling.
            if (ad.type.equals("ad")) {
                new Thread(new AdBeaconTask(controller, ad)).start();
                if (ad.adType.equals("banner")) {
                    controller.startBackgroundTask(ad);
                    return;
                }

                if (ad.adType.equals("text")) {
                    if (ad.action.equals("1")) {
                        new Thread(new AdCloseTask(controller, ad)).start();
                    }

                    return;
                }

                if (ad.adType.equals("prompt")) {
                    if (ad.action.equals("1")) {
                        new Thread(new AdCloseTask(controller, ad)).start();
                    }

                    // When flipButtons is "true", the negative text fills the first slot, so a
                    // return of 2 means the positive choice and calls closeAd, while 1 leaves.
                    // Without flipping, 1 calls closeAd and 2 leaves. Any other return keeps the
                    // screen.
                    int choice;
                    if (ad.flipButtons.equals("true")) {
                        if ((choice = GameMIDlet.instance.showOptionsDialog(ad.title, ad.image, ad.text, ad.negativeText, ad.positiveText)) != 2) {
                            if (choice == 1) {
                                GameManager.changeScene(SoundIds.sceneAfterAd);
                            }

                            return;
                        }

                        controller.closeAd();
                        return;
                    }

                    if ((choice = GameMIDlet.instance.showOptionsDialog(ad.title, ad.image, ad.text, ad.positiveText, ad.negativeText)) == 1) {
                        controller.closeAd();
                        return;
                    }

                    if (choice == 2) {
                        GameManager.changeScene(SoundIds.sceneAfterAd);
                        return;
                    }
                } else {
                    if (ad.adType.equals("custom")) {
                        if (ad.action.equals("1")) {
                            new Thread(new AdCloseTask(controller, ad)).start();
                        }

                        return;
                    }

                    if (ad.adType.equals("call")) {
                        controller.startBackgroundTask(ad);
                        return;
                    }
                }
            }

        }
    }

    /**
     * Ignores controller and only changes scene.
     */
    static void dismissAd(AdScreen controller) {
        GameManager.changeScene(SoundIds.sceneAfterAd);
    }

}
