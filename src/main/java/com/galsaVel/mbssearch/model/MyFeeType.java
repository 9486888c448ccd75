package com.galsaVel.mbssearch.model;

public enum MyFeeType
{
    /**
     * NONE and SELECTED share id -1, so the id alone cannot tell them apart.
     */
    NONE(-1, ""),
    SELECTED(-1, ""),
    RECOMMENDED(2, "Recommended"),
    OWN_FEE(3, "Set my own fee"),
    NO_GAP(-1234, "No Gap");

    private final long id;
    private final String label;

    public long getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    MyFeeType(long id, String label)
    {
        this.id = id;
        this.label = label;
    }
}
