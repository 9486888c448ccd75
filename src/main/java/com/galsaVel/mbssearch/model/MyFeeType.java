/*
 * Fee choices, each pairing a FundHelper fund ID with a display label. NONE and SELECTED share -1
 * and an empty label, so their IDs cannot tell them apart.
 */
package com.galsaVel.mbssearch.model;

public enum MyFeeType
{
    NONE(-1, ""),
    SELECTED(-1, ""),
    RECOMMENDED(FundHelper.RECOMMENDED_FEE_FUND_ID, "Recommended"),
    OWN_FEE(FundHelper.MY_OWN_FEE_FUND_ID, "Set my own fee"),
    NO_GAP(FundHelper.NO_GAP_FUND_ID, "No Gap");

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
