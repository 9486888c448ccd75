/*
 * Exercises the main content provider by querying one path per table or view and checking the
 * returned column values. It then checks that unsupported sort orders and unknown paths are
 * rejected with IllegalArgumentException. Both tests go through column, which builds a URI under
 * the provider's authority, passes its varargs as selection arguments and collects one named
 * column.
 */
package com.galsaVel.mbssearch.contentprovider;

import android.database.Cursor;
import android.net.Uri;

import com.galsaVel.mbssearch.MBSTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MBSContentProviderTest extends MBSTestCase {

    @Test
    public void answersEachTable() {
        List<String> top = column("view_group", "Name", null, "0");
        assertEquals(10, top.size());
        assertEquals("Professional attendances", top.get(0));
        assertEquals(Arrays.asList("Initiation: head", "Initiation: neck", "Initiation: knee and lower leg",
                        "Diagnostic and therapeutic services", "Anaesthesia time units",
                        "ASA physical status modifiers", "Age and after-hours modifiers"),
                column("view_group_initiation", "Name", null, "3.T10"));
        assertEquals(Arrays.asList("49517", "49518", "49527", "49557", "49558", "49566"),
                column("tbl_items", "ItemNum", null, "22"));
        // The search path takes two arguments, the query text and a "false" flag. For "knee" it
        // answers eight item numbers, which include the six that argument "22" gives on tbl_items.
        assertEquals(Arrays.asList("21402", "48424", "49517", "49518", "49527", "49557", "49558", "49566"),
                column("tbl_items.search", "ItemNum", null, "knee", "false"));
        // Two arguments on tbl_answer_options give two rows, ids 5 and 6, checked once by id and
        // once by option text.
        assertEquals(Arrays.asList("5", "6"), column("tbl_answer_options", "_id", null, "2", "3"));
        assertEquals(Arrays.asList("Up to 10 mm", "More than 10 mm"), column("tbl_answer_options", "Option", null, "2", "3"));
        assertEquals(Arrays.asList("Add surgeon", "Dr Alice Smith", "Mr Dan Brown", "Mrs Carol Smithers",
                "Ms Erin Drake", "Prof Brian Jones"), column("tbl_surgeons", "SurgeonName", null));
        // The "Add surgeon" entry, whose _id is -1, comes ahead of the names, and the names follow
        // in alphabetical order of their full text.
        assertEquals("-1", column("tbl_surgeons", "_id", null).get(0));
    }

    @Test
    public void unsafeSortOrderIsRefused() {
        // Each string must be refused: the first adds a second statement, the second is an
        // expression and the third ends with a dangling comma.
        for (String sortOrder : new String[]{"Name; DROP TABLE tblItems", "SortIndex + 1", "Name,"}) {
            try {
                column("view_group", "Name", sortOrder, "0");
                fail("accepted sort order " + sortOrder);
            } catch (IllegalArgumentException expected) {
            }
        }
        // After those refusals the provider still answers normally. A plain column with COLLATE
        // NOCASE DESC is accepted and puts "Therapeutic procedures" first.
        assertEquals(6, column("tbl_items", "ItemNum", null, "22").size());
        assertEquals("Therapeutic procedures", column("view_group", "Name", "Name COLLATE NOCASE DESC", "0").get(0));
        try {
            column("tbl_nothing", "Name", null);
            fail("answered an unknown URI");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * A null sortOrder leaves the order to the provider, and args may be empty, as for
     * tbl_surgeons. try-with-resources closes the cursor even if getColumnIndexOrThrow throws.
     */
    private static List<String> column(String path, String name, String sortOrder, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(Uri.parse("content://com.galsaVel.mbssearch/" + path),
                null, null, args, sortOrder)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
            }
        }
        return values;
    }
}
