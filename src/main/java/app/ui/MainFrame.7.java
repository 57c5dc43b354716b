package app.ui;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The component fields are public or protected, so other code can replace them. The dispatcher
 * compares against whatever each field holds when an event arrives. If a field is reassigned after
 * listeners are attached, events from the old component no longer match any branch and are
 * dropped.
 */
public class MainFrame extends JFrame {

    /**
     * An opaque light gray. Each RGB component ranges over 0..255, so 245 on all three sits just
     * below white. The field is public and not final, so any holder of the frame can replace it.
     */
    public Color background = new Color(245, 245, 245);
    public Color fontColor = Color.BLACK;

public JTextField leftField2;
public JButton boldButton2;
public JButton fillColorButton2;
public JButton boldButton;
public JButton closeDialogButton;
public JButton copyButton3;
public JButton connectButton;
public JButton imagesButton;
public JButton helpTopicButton;
public JButton borderColorButton;
public JButton clearButton;
public JButton deleteButton;
public JButton applyButton;
public JButton fitWidthButton;
protected JFormattedTextField annotXField;
protected JFormattedTextField pageField;
protected JTextField annotYField;
protected JFormattedTextField widthField;
protected JFormattedTextField pageNumberField;
protected JFormattedTextField indentLeftField;
protected JFormattedTextField yField;
protected JFormattedTextField fieldXField;
protected JFormattedTextField commandField;
public JButton backButton;
public JButton alignLeftButton;
public JButton alignRightButton;
public JFormattedTextField columnField2;
public JFormattedTextField annotHField;
public JButton italicButton;
public JCheckBoxMenuItem checkBoxMenuItem;
public JSlider opacitySlider;
public JButton displayButton1;
public JButton copyButton2;
public JButton declineButton;
public JButton checkBoxButton;
public JButton addButton;
public JSeparator separator;
public JFormattedTextField columnField;
public JFormattedTextField leftField;
public JFormattedTextField bottomField;
public JFormattedTextField marginFieldRight;
public JFormattedTextField fieldYField;
public JButton drawingButton;
public JButton textEditorButton;
public JButton newButton;
public JButton confirmButton;
public JButton cutButton;
public JButton bulletButton;
public JButton duplicateButton;
public JButton choiceButton;
public JButton helpButton;
public JButton disconnectButton;
public JButton fontColorButton;
public JButton copyButton;
public JButton pasteButton;
public JButton alignCenterButton2;
public JButton alignButtonB;
public JButton nextPageButton;
public JButton formFieldsButton;
public JButton textRowButton;
public JButton cancelButton;
public JButton underlineButton;
public JButton displayButtonA;


// Routes listener callbacks to the frame's handlers by event source.
private class EventDispatcher implements ActionListener, ItemListener,
            KeyListener, MouseListener, WindowListener, ChangeListener {

        /**
         * Runs on every key press, before keyTyped, for every key. Each handler gets the raw event
         * and has to pick out the keys it cares about. A source that is not listed is ignored
         * silently. Swing calls this on the event dispatch thread, so a slow handler holds up
         * painting and input.
         */
        public void keyPressed(KeyEvent keyEvent) {
            // Routing compares the event source by reference, and the first field that matches
            // wins. The pairing follows this chain, not the field names: leftField2 goes to
            // onHeightKey2 and annotXField goes to onHeightKey. EventObject rejects a null source,
            // so a field that is still null here never matches anything.
            if(keyEvent.getSource() == leftField2) {
                onHeightKey2(keyEvent);
            } else if(keyEvent.getSource() == leftField) {
                onEnterFieldA(keyEvent);
            } else if(keyEvent.getSource() == bottomField) {
                onEnterFieldB(keyEvent);
            } else if(keyEvent.getSource() == marginFieldRight) {
                onEnterFieldC(keyEvent);
            } else if(keyEvent.getSource() == columnField) {
                onEnterFieldD(keyEvent);
            } else if(keyEvent.getSource() == columnField2) {
                onEnterCommit(keyEvent);
            } else if(keyEvent.getSource() == annotHField) {
                onWidthKey2(keyEvent);
            } else if(keyEvent.getSource() == annotYField) {
                onYKey(keyEvent);
            } else if(keyEvent.getSource() == indentLeftField) {
                onEnterReset(keyEvent);
            } else if(keyEvent.getSource() == widthField) {
                onWidthKey(keyEvent);
            } else if(keyEvent.getSource() == annotXField) {
                onHeightKey(keyEvent);
            } else if(keyEvent.getSource() == fieldXField) {
                onLastHeightKey(keyEvent);
            } else if(keyEvent.getSource() == fieldYField) {
                onTryKey(keyEvent);
            } else if(keyEvent.getSource() == yField) {
                onXKey(keyEvent);
            } else if(keyEvent.getSource() == pageNumberField) {
                gotoPageFromField(keyEvent);
            } else if(keyEvent.getSource() == pageField) {
                gotoPageFromField2(keyEvent);
            } else if(keyEvent.getSource() == commandField) {
                onCommandEnter(keyEvent);
            }
        }


        /**
         * The empty bodies only satisfy the listener interfaces. One class implements several of
         * them at once, so the single-interface adapter classes cannot stand in for it.
         */
        public void keyReleased(KeyEvent keyEvent) {}


        public void keyTyped(KeyEvent keyEvent) {}


        /**
         * Clicks are not routed; only hover enter and exit reach handlers. mouseClicked also fires
         * only when press and release land on the same spot, so it would miss some presses even if
         * it were used.
         */
        public void mouseClicked(MouseEvent mouseEvent) {}


        public void mouseEntered(MouseEvent mouseEvent) {
            // Every listed button shares the one onButtonEntered handler. If the handler needs to
            // know which button it was, it has to read it from mouseEvent, because the branch
            // passes nothing else. A button added to the frame gets no hover handling until it is
            // added here and in mouseExited.
            if(mouseEvent.getSource() == newButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == cutButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == copyButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == pasteButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == deleteButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == clearButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == duplicateButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == copyButton2) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == copyButton3) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == fontColorButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == borderColorButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == fillColorButton2) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == boldButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == italicButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == underlineButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == boldButton2) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == alignLeftButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == alignCenterButton2) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == alignRightButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == fitWidthButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == nextPageButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == backButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == displayButton1) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == displayButtonA) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == alignButtonB) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == choiceButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == connectButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == checkBoxButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == closeDialogButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == helpButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == bulletButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == textEditorButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == confirmButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == declineButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == addButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == disconnectButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == applyButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == cancelButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == imagesButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == textRowButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == drawingButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == formFieldsButton) {
                onButtonEntered(mouseEvent);
            } else if(mouseEvent.getSource() == helpTopicButton) {
                onButtonEntered(mouseEvent);
            }
        }


        public void mouseExited(MouseEvent mouseEvent) {
            // This chain must list the same buttons as mouseEntered. A button listed only there
            // would get onButtonEntered but never the matching onButtonExited when the pointer
            // leaves.
            if(mouseEvent.getSource() == newButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == cutButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == copyButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == pasteButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == deleteButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == clearButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == duplicateButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == copyButton2) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == copyButton3) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == fontColorButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == borderColorButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == fillColorButton2) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == boldButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == italicButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == underlineButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == boldButton2) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == alignLeftButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == alignCenterButton2) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == alignRightButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == fitWidthButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == nextPageButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == backButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == displayButton1) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == displayButtonA) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == alignButtonB) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == choiceButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == connectButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == checkBoxButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == closeDialogButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == helpButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == bulletButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == textEditorButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == confirmButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == declineButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == addButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == disconnectButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == applyButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == cancelButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == imagesButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == textRowButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == drawingButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == formFieldsButton) {
                onButtonExited(mouseEvent);
            } else if(mouseEvent.getSource() == helpTopicButton) {
                onButtonExited(mouseEvent);
            }
        }


        public void mousePressed(MouseEvent mouseEvent) {}


        public void mouseReleased(MouseEvent mouseEvent) {}


        /**
         * Window activation, focus and iconify changes have no effect; only windowClosing on this
         * frame is acted on.
         */
        public void windowActivated(WindowEvent windowEvent) {}


        public void windowClosed(WindowEvent windowEvent) {}


        public void windowClosing(WindowEvent windowEvent) {
            // windowClosing fires when the user asks to close, before any dispose. windowClosed,
            // left empty above, fires only after dispose. The source check makes events from any
            // other window this dispatcher is attached to do nothing.
            if(windowEvent.getSource() == MainFrame.this) {
                onWindowClosing(windowEvent);
            }
        }


        public void windowDeactivated(WindowEvent windowEvent) {}


        public void windowDeiconified(WindowEvent windowEvent) {}


        public void windowIconified(WindowEvent windowEvent) {}


        public void windowOpened(WindowEvent windowEvent) {}


        public void stateChanged(ChangeEvent changeEvent) {
            // A JSlider fires a ChangeEvent for each value it passes through while the knob is
            // dragged, not only on release. So onOpacityChanged can run many times in one drag.
            if(changeEvent.getSource() == opacitySlider) {
                onOpacityChanged(changeEvent);
            }
        }
    }

}
