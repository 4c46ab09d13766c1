/*
 * Keeps a list of timed text messages and draws their text. enqueue wraps text, duration, position
 * and velocity in a DialogUtil and appends it. paint draws every queued message with the assigned
 * font. Positions are divided by 1000, so 120000 draws at pixel 120. If font was never set, paint
 * logs a warning and draws nothing.
 */
package unnamed;

import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.ObjectList;
import javax.microedition.lcdui.Graphics;

public final class MessageQueue {

	public ObjectList messageQueue;
	public SpriteFont font;

	public MessageQueue() {
		messageQueue = new ObjectList();
	}

	public void enqueue(String text, int duration, Point2 position, Point2 velocity) {
		DialogUtil message = new DialogUtil(text, duration, position, velocity);
		messageQueue.add(message);
	}

	public void paint(Graphics graphics) {
		int i = 0;
		while (i < messageQueue.size()) {
			DialogUtil message = (DialogUtil) messageQueue.get(i);
			if (font == null) {
				System.out.println("Warning!!! MessageFont is not set in MessageQueue.java");
				return;
			}
			font.drawStringFloat(message.text, graphics, message.position.x / 1000.0f, message.position.y / 1000.0f);
			++i;
		}
	}

}
