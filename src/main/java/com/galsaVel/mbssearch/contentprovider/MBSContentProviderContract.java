/*
 * Names the URIs, table names and columns shared by MBSContentProvider and its callers. Each
 * nested class pairs a table or view with a path segment, a content URI made by appending that
 * segment to the base URI, and a default projection. Its Columns class inherits _ID, "_id", from
 * BaseColumns, which is the alias every provider query gives its key column. The provider
 * registers these same path constants in its URI matcher, so a URI built here reaches the matching
 * query.
 */
package com.galsaVel.mbssearch.contentprovider;

import android.net.Uri;
import android.provider.BaseColumns;

public class MBSContentProviderContract {

    public static final String AUTHORITY = "com.galsaVel.mbssearch";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static class ViewGroup {

        public static final String TABLE_NAME = "viewGroups";
        public static final String BASE_PATH = "view_group";
        public static final String INITIATION_PATH = "view_group_initiation";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MBSContentProviderContract.CONTENT_URI, BASE_PATH);
        public static final Uri INITIATION_CONTENT_URI = Uri.withAppendedPath(MBSContentProviderContract.CONTENT_URI, INITIATION_PATH);

        /**
         * Lists five columns, while the initiation query also returns SubgroupsCount, FullGroupId
         * and ExcludeInSearch.
         */
        public static final String[] PROJECTION = {
                Columns.GROUP_ID,
                Columns.NAME,
                Columns.PARENT_ID,
                Columns.SORT_INDEX,
                Columns._ID
        };

        public static class Columns implements BaseColumns {

            public static final String GROUP_ID = "GroupId";
            public static final String NAME = "Name";
            public static final String PARENT_ID = "ParentId";
            public static final String SORT_INDEX = "SortIndex";
            /**
             * The provider builds its SortIndex ASC default from SORT_INDEX directly rather than
             * reading this constant.
             */
            public static final String SORT_ORDER_DEFAULT = SORT_INDEX + " ASC";
        }
    }

    /* [Content Provider for "tblItems Table"] */
    public static class TblItems {

        /**
         * Used as the FROM table in the provider's item-list SQL, so renaming it changes that
         * query.
         */
        public static final String TABLE_NAME = "tblItems";
        public static final String BASE_PATH = "tbl_items";
        /**
         * Resolves to "tbl_items.search", a single path segment that the provider matches
         * separately from the plain item list.
         */
        public static final String BASE_SEARCH_PATH = BASE_PATH + ".search";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MBSContentProviderContract.CONTENT_URI, BASE_PATH);
        public static final Uri SEARCH_CONTENT_URI = Uri.withAppendedPath(MBSContentProviderContract.CONTENT_URI, BASE_SEARCH_PATH);

        public static final String[] PROJECTION = {
                Columns.ITEM_NUM,
                Columns.DESCRIPTION,
                Columns.CATEGORY,
                Columns._ID,
        };

        /* [Columns in the "tblItems" Table] */
        public static class Columns implements BaseColumns {

            public static final String ITEM_NUM = "ItemNum";
            public static final String DESCRIPTION = "Description";
            public static final String CATEGORY = "Category";
            public static final String SORT_ORDER_DEFAULT = ITEM_NUM + " ASC";
        }
    }
    /* [Content Provider for "tblItems Table"] */


    /* [Content Provider for "tbl_answer_options Table"] */
    public static class TblAnswerOptions {

        public static final String TABLE_NAME = "tblAnswerOptions";
        public static final String BASE_PATH = "tbl_answer_options";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(MBSContentProviderContract.CONTENT_URI, BASE_PATH);

        public static final String[] PROJECTION = {
                Columns.OPTION,
                Columns.SET_ID,
                Columns.QUESTION_ID,
                Columns._ID
        };

        /* [Columns in the "tbl_answer_options" Table] */
        public static class Columns implements BaseColumns {

            public static final String OPTION = "Option";
            public static final String SET_ID = "SetId";
            public static final String QUESTION_ID = "FK_QuestionId";
            /**
             * "_id" works here because the provider's answer-option query aliases OptionId as _id.
             */
            public static final String SORT_ORDER_DEFAULT = "_id ASC";
        }
    }
    /* [Content Provider for "tbl_answer_options Table"] */


    /* [Content Provider for "tbl_surgeons Table"] */
    public static class TblSurgeons {

        public static final String TABLE_NAME = "tblSurgeons";
        public static final String BASE_PATH = "tbl_surgeons";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(MBSContentProviderContract.CONTENT_URI, BASE_PATH);

        public static final String[] PROJECTION = {
                Columns.SURGEON_NAME,
                Columns._ID
        };

        /* [Columns in the "tbl_surgeons" Table] */
        public static class Columns implements BaseColumns {

            public static final String SURGEON_NAME = "SurgeonName";
            public static final String SURGEON_ID = "SurgeonId";
            /**
             * The provider uses this as the surgeon list's ordering when the caller passes no
             * sortOrder.
             */
            public static final String SORT_ORDER_DEFAULT = SURGEON_NAME + " ASC";
        }
    }
    /* [Content Provider for "tbl_surgeons Table"] */
}
