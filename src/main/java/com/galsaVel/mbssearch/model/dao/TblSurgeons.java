/*
 * Maps one surgeon row, an id and a name, to a Java object through ORMLite. It also returns the
 * name with one leading title taken off. The title list is static and is built once when the class
 * loads.
 */
package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

public class TblSurgeons {

    /**
     * Each title ends with a space, so "Dr " matches "Dr Smith" but not "Drew". Matching is
     * case-sensitive.
     */
    private static final List<String> titlesToAvoid;
    static {
        titlesToAvoid = new ArrayList<>();
        titlesToAvoid.add("Prof ");
        titlesToAvoid.add("Mr ");
        titlesToAvoid.add("Miss ");
        titlesToAvoid.add("Mrs ");
        titlesToAvoid.add("Ms ");
        titlesToAvoid.add("Dr ");
    }

    @DatabaseField(columnName = "SurgeonId", id = true)
    private Long SurgeonId;

    @DatabaseField(columnName = "SurgeonName")
    private String SurgeonName;

    public Long getSurgeonId() {
        return SurgeonId;
    }

    public void setSurgeonId(Long surgeonId) {
        SurgeonId = surgeonId;
    }

    public String getSurgeonName() {
        return SurgeonName;
    }

    public void setSurgeonName(String surgeonName) {
        SurgeonName = surgeonName;
    }

    public String getSurgeonNameWithoutTitle() {
        return trimSurgeonNameTitle(getSurgeonName());
    }

    /**
     * Takes off at most one title: the first match in list order, and only at the start. For
     * example, "Dr Jane Lee" gives "Jane Lee", while "dr Jane Lee" is returned unchanged. A null
     * name throws a NullPointerException at startsWith.
     */
    public static String trimSurgeonNameTitle(String surgeonName) {
        for (String s:titlesToAvoid
             ) {
            if (surgeonName.startsWith(s)) {
                surgeonName = surgeonName.substring(s.length());
                break;
            }
        }
        return surgeonName;
    }
}
