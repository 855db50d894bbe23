/*
 * An InfoTextArea subclass whose three constructors hand rows, columns, initial text and title
 * text unchanged to InfoTextArea.
 */
package solsavo.tool;

import unnamed.InfoTextArea;

public class URTextArea extends InfoTextArea {
    public URTextArea(int rows, int columns, String titleText) {
        super(rows, columns, titleText);
    }

    public URTextArea(String titleText) {
        super(titleText);
    }

    public URTextArea(String text, String titleText) {
        super(text, titleText);
    }
}
