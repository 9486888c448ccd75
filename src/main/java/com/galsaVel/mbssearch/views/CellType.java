package com.galsaVel.mbssearch.views;

/**
 * The kind of row a cell draws. AbstractCell picks the layout from it, and the detail adapter uses
 * it as the row's view type.
 */
public enum CellType {
    SEPARATOR,
    SECTION_HEADER,
    MULTILINE_TEXT,
    TEXT,
    TEXT_WITH_SUBLABEL_1,
    TEXT_WITH_SUBLABEL_2,
    TEXT_DRILLDOWN,
    TEXT_WITH_SUBLABEL_1_DRILLDOWN,
    TEXT_WITH_SUBLABEL_2_DRILLDOWN,
    IMAGE_DRILLDOWN
}
