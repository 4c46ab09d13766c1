/*
 * Forwards multipoint touch events to the game: the constructor registers with the MultipointTouch
 * instance, and pointersChanged routes each changed pointer by its state to the current screen or
 * GameCanvas. initialize() unregisters the listener.
 */
package unnamed;

import com.nokia.mid.ui.multipointtouch.MultipointTouch;
import com.nokia.mid.ui.multipointtouch.MultipointTouchListener;
import com.taltavik.platform.GameMIDlet;

class MultiTouchHandler extends MultiTouchSupport implements MultipointTouchListener {
   
   private MultipointTouch touchDevice = MultipointTouch.getInstance();
   
   MultiTouchHandler() {
      touchDevice.addMultipointTouchListener(this);
   }
   
   public final void initialize() {
      touchDevice.removeMultipointTouchListener(this);
   }
   
   public void pointersChanged(int[] ids) {
      for (int i = 0; i < ids.length; i++) {
         int pointerId;
         int state = MultipointTouch.getState(pointerId = ids[i]);
         int x = MultipointTouch.getX(pointerId);
         int y = MultipointTouch.getY(pointerId);
         // State 1 goes straight to the current screen's pointerDragged, 2 and 3 go through
         // GameCanvas, and any other state is ignored.
         switch (state) {
         case 1:
            GameMIDlet.instance.gameCanvas.currentScreen.pointerDragged(pointerId, x, y);
            break;
         case 3:
            GameCanvas.pointerReleased(pointerId, x, y);
            break;
         case 2:
            GameCanvas.pointerMoved(pointerId, x, y);
            break;
         }
      }
   }
}
