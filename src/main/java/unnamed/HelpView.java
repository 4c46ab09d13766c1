/*
 * Pages through four help images with back and next buttons and a page counter. Key releases,
 * taps, gestures and the back action all end in previousPage or nextPage, which move currentPage
 * and reload just that page's bitmap. Stepping before the first page or past the last switches to
 * scene 201. Gestures are enabled in the constructor and disabled again in release, which also
 * drops every image reference.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class HelpView extends BaseScreen {
   private Bitmap helpImage;
   private String[] helpPages;
   private Bitmap backButton;
   private Point2 backButtonPos;
   private Bitmap okButton;
   private Bitmap nextButton;
   private Point2 nextButtonPos;
   /**
    * 1-based: loadPage subtracts one, so page 1 is helpPages[0], and it runs from 1 to
    * helpPages.length while the view is open.
    */
   private int currentPage = 1;
   
   public HelpView() {
      HelpView view = this;
      helpPages = new String[4];
      view.helpPages[0] = "Images/GUI/HelpView/1.png";
      view.helpPages[1] = "Images/GUI/HelpView/2.png";
      view.helpPages[2] = "Images/GUI/HelpView/3.png";
      view.helpPages[3] = "Images/GUI/HelpView/4.png";
      view.loadPage(view.currentPage);
      view.backButton = new Bitmap("Images/GUI/back_button.png");
      view.nextButton = new Bitmap("Images/GUI/next_button.png");
      view.okButton = new Bitmap("yes.png");
      // Both buttons sit on the bottom edge: back at the left, next flush with the right, each
      // placed by its own height and width.
      backButtonPos = new Point2(0, GameCanvas.screenHeight - view.backButton.getHeight());
      view.nextButtonPos = new Point2(GameCanvas.screenWidth - view.nextButton.getWidth(), GameCanvas.screenHeight - view.nextButton.getHeight());
      GameMIDlet.instance.enableGestures();
   }
   
   public final void update() {
   }
   
   public final void render(Graphics graphics) {
      Graphics g = graphics;
      HelpView view = this;
      if (helpImage != null) {
         Bitmap.drawImage(view.helpImage, g, 0.0F, 0.0F);
      } else {
         System.out.println("hlpebitmap null");
      }
      Bitmap.drawImageAt(g, view.backButton, view.backButtonPos.x, view.backButtonPos.y);
      // the last page shows the confirm button instead of "next"
      if (view.currentPage < view.helpPages.length) {
         Bitmap.drawImageAt(g, view.nextButton, view.nextButtonPos.x, view.nextButtonPos.y);
      } else {
         Bitmap.drawImageAt(g, view.okButton, view.nextButtonPos.x, view.nextButtonPos.y);
      }
      // Counter such as 2/4, drawn near the top right at 85% of the width and 5% of the height.
      GameManager.gameplayFont.drawStringFloatSwapped(g, view.currentPage + "/" + view.helpPages.length, GameManager.percentToWidth(85.0F), GameManager.percentToHeight(5.0F));
   }
   
   public final void keyPressed(int keyCode) {
   }
   
   public final void keyReleased(int keyCode) {
      // Codes 117, 102 and 103 advance and 116 and 101 go back; other codes do nothing. onGesture
      // maps 118 and 119 the same way.
      if (keyCode != 117 && keyCode != 102 && keyCode != 103) {
         if (keyCode == 116 || keyCode == 101) {
            previousPage();
         }
         return;
      }
      nextPage();
   }
   
   public final void pointerPressed(int pointerId, int x, int y) {
   }
   
   public final void pointerDragged(int pointerId, int x, int y) {
   }
   
   public final void pointerReleased(int pointerId, int x, int y) {
      // Page turns fire on release, so a drag across a button turns one page at most.
      if (Bitmap.containsPoint(x, y, backButton, backButtonPos.x, backButtonPos.y)) {
         previousPage();
         return;
      }
      // On the last page okButton is drawn at nextButtonPos, so this hit box, sized by nextButton,
      // is also the one that confirms there.
      if (Bitmap.containsPoint(x, y, nextButton, nextButtonPos.x, nextButtonPos.y)) {
         nextPage();
      }
   }
   
   public final void onBack() {
      previousPage();
   }
   
   public final void onPause() {
      GameManager.pauseMusic();
   }
   
   public final void onResume() {
      GameManager.resumeMusic();
   }
   
   public final void release() {
      GameMIDlet.instance.disableGestures();
      helpImage = null;
      helpPages = null;
      backButton = null;
      backButtonPos = null;
      nextButton = null;
      okButton = null;
      nextButtonPos = null;
   }
   
   public final void onGesture(int gesture, int param) {
      if (gesture == 118) {
         nextPage();
         return;
      }
      if (gesture == 119) {
         previousPage();
      }
   }
   
   /**
    * Drops the old bitmap reference before building the new one, so the previous page image is no
    * longer held while the next loads.
    */
   private void loadPage(int page) {
      int pageIndex = page - 1;
      helpImage = null;
      helpImage = new Bitmap(helpPages[pageIndex]);
   }
   
   /**
    * Plays the click before checking bounds; from page 1 the count drops to 0 and the view leaves
    * for scene 201 without loading a page.
    */
   private void previousPage() {
      GameManager.playClick();
      currentPage--;
      if (currentPage <= 0) {
         GameManager.changeScene(201);
         return;
      }
      loadPage(currentPage);
   }

   /**
    * Clicks only when a page actually turns; on page 4 of 4 it goes to scene 201 and leaves
    * currentPage unchanged.
    */
   private void nextPage() {
      if (currentPage < helpPages.length) {
         currentPage++;
         GameManager.playClick();
         loadPage(currentPage);
         return;
      }
      GameManager.changeScene(201);
   }
}
