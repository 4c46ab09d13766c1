package javax.microedition.lcdui;

import java.util.Vector;

/**
 * Lets a test pick a command on the shown dialog or form, as a player presses a soft key.
 */
public final class Answer {

    /**
     * Labels must match exactly and the first match wins; no match fails the test.
     */
    public static void choose(Displayable shown, String label) {
        Vector commands = shown.getCommands();
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                // Calls the listener directly on the test thread, as a soft key press would.
                shown.getCommandListener().commandAction(command, shown);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }
}
