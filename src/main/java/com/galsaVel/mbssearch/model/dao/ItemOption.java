package com.galsaVel.mbssearch.model.dao;

/**
 * This class represents a single item option.
 */
public class ItemOption {
    /**
     * All fields are final and set only by the constructor, so an option never changes after
     * creation. The label is shown to the user and the value is what gets processed.
     */
    private final String label;
    private final String value;
    private final String formula;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getFormula() {
        return formula;
    }

    /**
     * Creates an Item Option object with all suitable data for display and calculation.
     * @param label the label that is displayed to the user.
     * @param value the simplified string value of the data that will actually be processed.
     * @param formula the formula of this option.
     */
    public ItemOption(String label, String value, String formula) {
        this.label = label;
        this.value = value;
        this.formula = formula;
    }
}
