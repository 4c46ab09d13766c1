/*
 * Shows the global high-score table. The first update loads the screen's bitmaps, waits until the
 * device UUID has been checked, and then starts a worker thread that submits the top score and
 * parses the returned table. render and the input handlers decide what to show and accept from the
 * flags loading, connectionFailed and showingScores, which the worker thread sets. A retry starts
 * a fresh thread.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;
import javax.microedition.lcdui.Graphics;

public final class GlobalHiScoresView extends BaseScreen implements Runnable 
{

    private Bitmap yesButton;
    private Bitmap noButton;
    private Bitmap backButton;
    private Bitmap loadingBackground;
    private SpriteFont textRenderer;
    private boolean connectionFailed;
    private boolean loading;
    private boolean showingScores;
    private String[] playerNames;
    private String[] playerScores;
    private String playerRank;  
    private Point2 retryButtonPosition;
    private boolean assetsLoading;
    private boolean firstRun = true;  

    public GlobalHiScoresView() 
    {      
        
        // Set here so render shows the plain loading text until update has loaded the bitmaps it
        // needs.
        assetsLoading = true;
         
    }      
    
    public void update() {
        
        // Setup runs once. Later updates do nothing, and the screen then changes only through the
        // worker thread and input.
        if (firstRun) {
            
        System.out.println("runOnlyOnce Code");
        
        System.out.println("loading bitmaps .... ");
        
        assetsLoading = true;
        
        DialogUtil.showLoading();
        
        backButton = new Bitmap("/Images/GUI/back_button.png");
        yesButton = new Bitmap("/Images/GUI/yes_button.png");
        noButton = new Bitmap("/Images/GUI/no_button.png");
        loadingBackground = new Bitmap("/Images/GUI/GamePlayView/loadingbg.png");
        textRenderer = GameManager.scoreFont;
        
        DialogUtil.hideLoading();
        
        assetsLoading = false;
        
        connectionFailed = false;
        loading = true;
        showingScores = false;  
        
        // Room for 50 rows, although parseScores fills 30 and render shows the first 8.
        playerNames = new String[50];  
        playerScores = new String[50];  
        playerRank = "NA";       
        
        // Bottom-right corner, sized by the yes button; pointerPressed tests the same rectangle.
        retryButtonPosition = new Point2(GameCanvas.screenWidth - yesButton.getWidth(), GameCanvas.screenHeight - yesButton.getHeight());          
        
        System.out.println("checking uuid statuis");
    
        // update does not return until GameCanvas.uuidChecked is set, and the submitted request
        // carries GameCanvas.uuid.
        while(!GameCanvas.uuidChecked){            
            GameCanvas.checkUuid(DialogUtil.convertDimension(GameCanvas.screenWidth),DialogUtil.convertDimension(GameCanvas.screenHeight));            
        }       
        
        startScoreSubmission();         
        
        firstRun = false;    
        } 
    }      
    
    public void render(Graphics graphics) {
        if (assetsLoading) {
            String text = "Loading...";
            Bitmap.fillRectRgb(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 0, 0);
            Bitmap.drawStringWhite(graphics, text, GameCanvas.screenWidth / 2 - (text.length()) / 2, GameCanvas.screenHeight / 2, 255, 255, 255);
        } else {
            Bitmap.drawImageAtPixel(graphics, loadingBackground, 0, 0);
            textRenderer.drawString("Global Hi-scores", graphics, (GameCanvas.screenWidth) / 2 - textRenderer.getStringWidth("Global Hi-scores") / 2, (GameCanvas.screenHeight) / 30);
             
            if (loading) {
                textRenderer.drawString("Loading", graphics, (GameCanvas.screenWidth) / 2 - textRenderer.getStringWidth("Loading") / 2, (GameCanvas.screenHeight) / 2 - (textRenderer.getLineHeight()) / 2);
                Bitmap.drawImageAtPixel(graphics, backButton, 0, GameCanvas.screenHeight - backButton.getHeight());
                
            } else if (connectionFailed) {
                final String str = "Connection to server failed. Retry?";
                textRenderer.drawString(str, graphics, (GameCanvas.screenWidth) / 2 - (textRenderer.getStringWidth(str)) / 2, (GameCanvas.screenHeight) / 2);
                Bitmap.drawImageAtPixel(graphics, noButton, 0, GameCanvas.screenHeight - noButton.getHeight());
                Bitmap.drawImageAt(graphics, yesButton, retryButtonPosition.x, retryButtonPosition.y);               
                
            } 
            else if (showingScores) {
                Bitmap.drawImageAtPixel(graphics, backButton, 0, GameCanvas.screenHeight - backButton.getHeight());
                // Rows sit 17 pixels apart starting at y 45, so the eighth row is at 164.
                for (int i = 0; i < 8; i++) {
                    textRenderer.drawString((i + 1) + ".", graphics, (GameCanvas.screenWidth) / 8, 45 + i * 17);
                    textRenderer.drawString(playerNames[i], graphics, (GameCanvas.screenWidth) / 6, 45 + i * 17);
                    textRenderer.drawString(playerScores[i], graphics, (2 * (GameCanvas.screenWidth)) / 3, 45 + i * 17);
                }
                textRenderer.drawString("Your rank: " + playerRank, graphics, (GameCanvas.screenWidth) / 2 - textRenderer.getStringWidth("Your rank: " + playerRank) / 2, GameCanvas.screenHeight - 2 * (textRenderer.getLineHeight()));
            }
        }
    }

    public void keyPressed(int keyCode) {
        // The first three codes leave the screen in any state; the next three retry only after a
        // failed connection.
        switch (keyCode) {
            case 107:
            case 116:
            case 101:
                goToMainMenu();
                break;
            default:
                if (connectionFailed) {
                    switch (keyCode) {
                        case 109:
                        case 117:
                        case 102:
                            retryConnection();
                            break;
                    }
                }
                break;
        }
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int pointerID, int x, int y) {
        // The back button is checked first. In the failed state the no button is drawn in the same
        // bottom-left spot, so this test serves it too, using the back button's size.
        if (x > 0 && x < backButton.getWidth() && y > GameCanvas.screenHeight - backButton.getHeight() && y < GameCanvas.screenHeight) {
            goToMainMenu();
        } else if (connectionFailed) {
            if (x > GameCanvas.screenWidth - yesButton.getWidth() && x < GameCanvas.screenWidth && y > GameCanvas.screenHeight - yesButton.getHeight() && y < GameCanvas.screenHeight) {
                retryConnection();
            }
        }
    }

    private void retryConnection() {
        GameManager.playClick();
        loading = true;
        connectionFailed = false;
        startScoreSubmission();
    }

    private static void goToMainMenu() {
        GameManager.playClick();
        GameManager.changeScene(201);
    }

    public void pointerDragged(int pointerID, int x, int y) {
    }

    public void pointerReleased(int pointerID, int x, int y) {
    }

    public void onBack() {
        goToMainMenu();
    }

    public void onGesture(int gesture, int param) {
    }

    public void onPause() {
        if (GameManager.soundEnabled) {
            if (GameManager.menuMusic != null) {
                GameManager.menuMusic.reload();
            }
        }
    }

    public void onResume() {
        if (GameManager.soundEnabled) {
            if (GameManager.menuMusic != null) {
                GameManager.menuMusic.play();
            }
        }
    }

    public void release() {
        backButton = null;
        yesButton = null;
        noButton = null;
        loadingBackground = null;
        textRenderer = null;
        playerNames = null;
        playerScores = null;
        playerRank = null;
        retryButtonPosition = null;
    }

    private void startScoreSubmission() {
        connectionFailed = false;
        // Flags are reset before the thread starts, so render shows Loading at once.
        showingScores = false;
        loading = true;
        // Every call starts a new thread, one per submission or retry.
        final Thread thread = new Thread(this);
        thread.start();
    }

    public void run() {
        System.out.println(" ======  Submitting Score: " + Preferences.get("topScore") + " with Username: " + GameManager.userName);
        // The URL comes from the Scores-URL setting, with a built-in default. The request sends
        // GameManager.topScore together with the UUID and user name.
        final String str = DialogUtil.sendRequest(GameMIDlet.instance.setting("Scores-URL", "http://scores.example/scores/StuntExtreme.php"), "UUID=" + GameCanvas.uuid + "&fname=" + GameManager.userName + "&score=" + GameManager.topScore);
        System.out.println("str: " + str);
        try {
            // A null reply and any parse exception both end in the failed state, which offers a
            // retry.
            if (str != null) {
                parseScores(str);
            } else {
                connectionFailed = true;
                loading = false;
                showingScores = false;
            }
        } catch (Exception exc) {
            connectionFailed = true;
            loading = false;
            showingScores = false;
        }
        // Reached without failure only when neither branch above failed, so the table is shown.
        if (!connectionFailed) {
            showingScores = true;
            loading = false;
            connectionFailed = false;
        }
    }

    // The response holds 30 "name|score|" pairs followed by the player's rank.
    private void parseScores(final String str) {
        // Each pass reads the text up to the next "|" as a name and the next field as a score, so
        // "ann|120|bob|90|..." yields ann with 120, then bob with 90. A reply with fewer
        // separators makes indexOf return -1, substring throws, and run turns that into a
        // connection failure.
        int currentIndex = 0;
        for (int i = 0; i < 30; i++) {
            playerNames[i] = str.substring(currentIndex, str.indexOf("|", currentIndex));
            currentIndex = str.indexOf("|", currentIndex) + 1;
            playerScores[i] = str.substring(currentIndex, str.indexOf("|", currentIndex));
            currentIndex = str.indexOf("|", currentIndex) + 1;
        }
        // The rank also needs a trailing "|", so "...|12|" gives rank "12".
        playerRank = str.substring(currentIndex, str.indexOf("|", currentIndex));
    }
}
