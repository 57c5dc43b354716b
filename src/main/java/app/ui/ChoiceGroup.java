/*
 * Holds a named set of CellWidget choices for a PageCanvas, keeps at most one of them highlighted
 * through setChoiceSelected, and writes the group out as a single form field. addFieldsTo reads
 * the highlighted choice through getSelectedChoice, builds a DrawSettings field named after the
 * group, lets every choice not yet exported paint into it, and adds it to the drawing context.
 * Renaming the group also relabels each choice.
 */
package app.ui;

import app.pdf.draw.DrawSettings;
import app.pdf.draw.DrawingContext;
import app.pdf.draw.DrawContext;

import java.awt.Dimension;
import java.util.Vector;

public class ChoiceGroup
{
    protected String name;
    /**
     * Choices in insertion order; a choice's index here is the number appended to an On value in
     * addFieldsTo.
     */
    protected Vector choices;

    /**
     * Last field built by addFieldsTo; stays null when DrawSettings.create returns null.
     */
    DrawSettings formField;
    PageCanvas owner;

    public ChoiceGroup(String name, PageCanvas owner) {
        this.name = name;
        this.owner = owner;
        choices = new Vector();
    }

    public String getName() {
        return name;
    }

    public PageCanvas getOwner() {
        return owner;
    }

    public void addChoice(CellWidget radioButton) {
        choices.addElement(radioButton);
    }

    /**
     * Returns null for an out-of-range index.
     */
    public CellWidget getChoice(int index) {
        if ((index < 0) || (index >= choices.size())) {
            return null;
        }
        return (CellWidget)choices.elementAt(index);
    }

    /**
     * Returns the first selected choice. Entries must be non-null, because isHighlighted is called
     * without a check.
     */
    public CellWidget getSelectedChoice() {
        CellWidget choice = null;
        int count = choices.size();
        for (int i = 0; i < count; i++) {
            choice = getChoice(i);
            if (choice.isHighlighted()) {
                return choice;
            }
        }
        return null;
    }

    // also passes the new name on to every choice in the group
    public void setName(String name) {
        this.name = name;
        int count = choices.size();
        for (int i = 0; i < count; i++) {
            CellWidget choice = getChoice(i);
            if (choice != null) {
                choice.setLabelText(name);
            }
        }
    }

    public int indexOfChoice(CellWidget choice) {
        return choices.indexOf(choice);
    }

    /**
     * Does nothing if choice is not in the group; otherwise every other choice is unhighlighted,
     * so passing false leaves none highlighted.
     */
    public void setChoiceSelected(CellWidget choice, boolean b) {
        int index = choices.indexOf(choice);
        if (index >= 0) {
            CellWidget grouped = null;
            int count = choices.size();
            for (int i = 0; i < count; i++) {
                grouped = getChoice(i);
                if (i != index) {
                    grouped.setHighlighted(false);
                } else {
                    grouped.setHighlighted(b);
                }
            }
        }
    }

    public void removeChoice(CellWidget radioButton) {
        choices.removeElement(radioButton);
    }

    public void clearChoices() {
        choices.removeAllElements();
    }

    public boolean containsChoice(CellWidget radioButton) {
        if (choices.contains(radioButton)) {
            return true;
        }
        return false;
    }

    /**
     * Exports nothing when the group is empty or every choice is already marked exported; like
     * getSelectedChoice, it assumes every entry is non-null.
     */
    public void addFieldsTo(DrawingContext context, DrawContext formContext,
                            Dimension sf) {
        if (choices.size() > 0) {
            int count = 0;
            CellWidget button;
            for (int i = 0; i < choices.size(); i++) {
                button = getChoice(i);
                if (button.exported) {
                    count++;
                }
            }
            if (count < choices.size()) {
                formField = null;
                CellWidget selectedButton = getSelectedChoice();
                formField = DrawSettings.create(context, false);
                if (formField != null) {
                    formField.setName(getName());
                    if (selectedButton != null) {
                        // A choice captioned On gets its index appended so the values differ
                        // between choices, e.g. the third choice gives On2.
                        if (selectedButton.caption.equals("On")) {
                            int selectedIndex = indexOfChoice(selectedButton);
                            formField.setValue(selectedButton.caption + selectedIndex);
                        } else {
                            formField.setValue(selectedButton.caption);
                        }
                    } else {
                        formField.setValue("");
                    }
                    // Each unexported choice paints into the shared field before the field is
                    // added to the context once.
                    for (int j = 0; j < choices.size(); j++) {
                        button = getChoice(j);
                        if (button.exported == false) {
                            button.paintTo(context, formField, sf);
                        }
                    }
                    context.addField(formField);
                }
            }
        }
    }

}
