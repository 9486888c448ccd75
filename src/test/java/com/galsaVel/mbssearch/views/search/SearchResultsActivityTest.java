/*
 * Runs SearchResultsActivity through ACTION_SEARCH intents built by search(), then reads the list
 * back as item numbers, row text and dot colours. Two tests first store specialty 1 through
 * UserSettingsHelper, which makes results start on that specialty's filter. The button of the
 * active filter is disabled, and clicking the other one switches to it. Other tests cover the
 * empty-results message, the tap into item detail and the banner that opens a web page.
 */
package com.galsaVel.mbssearch.views.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.UserSettingsHelper;
import com.galsaVel.mbssearch.views.MBSWebViewActivity;
import com.galsaVel.mbssearch.views.index.ItemDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchResultsActivityTest extends MBSTestCase {

    @Test
    public void searchListsMatchingItemsAndTapOpensDetail() {
        Activity activity = search("knee");
        // The query becomes the activity title.
        assertEquals("knee", activity.getTitle().toString());
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("21402", "49517", "49518", "49527", "49557", "49558", "49566"), numbers(activity));
        assertEquals("49518 | Knee, total replacement arthroplasty, unilateral, including patellar resurfacing"
                + " when performed (Assist.)", rowTexts(list).get(2));
        // anaesthesia item numbers have their own dot colour, other items that of their category
        assertEquals(Color.rgb(255, 104, 40), dotColor(list, 0));
        // Row 0 (21402) took the anaesthesia colour above. Row 1 (49517) takes its category's pure
        // red.
        assertEquals(Color.rgb(255, 0, 0), dotColor(list, 1));

        // Row 2 is 49518, which opens detail at item index 18.
        clickRow(list, 2);
        Intent detail = nextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(18L, detail.getLongExtra("itemIndex", -1));

        // A full item number as the query returns only that item.
        assertEquals(Arrays.asList("49518"), numbers(search("49518")));
    }

    @Test
    public void specialtyLeavesOutExcludedGroupsAndScheduleKeepsThem() throws Exception {
        // Stored before the search, so the results open on this specialty's filter.
        UserSettingsHelper.setSelectedSpecialty(app(),
                DatabaseHelper.getInstance().getTblSpecialitiesDao().queryForId(1L));
        Activity activity = search("knee");
        List<String> specialty = Arrays.asList("49517", "49518", "49527", "49557", "49558", "49566");
        // The specialty filter drops 21402 from the knee results, and its own button is disabled
        // because it is already active.
        assertEquals(specialty, numbers(activity));
        assertFalse(activity.findViewById(R.id.filter_specialty).isEnabled());

        // idle() lets the reloaded results reach the list. The schedule filter brings 21402 back
        // and also lists 48424.
        activity.findViewById(R.id.filter_schedule).performClick();
        idle();
        assertEquals(Arrays.asList("21402", "48424", "49517", "49518", "49527", "49557", "49558", "49566"),
                numbers(activity));
        assertFalse(activity.findViewById(R.id.filter_schedule).isEnabled());

        // Switching back gives exactly the earlier specialty list.
        activity.findViewById(R.id.filter_specialty).performClick();
        idle();
        assertEquals(specialty, numbers(activity));
    }

    @Test
    public void emptySpecialtyStartsOnScheduleAndNoMatchSaysNoResults() throws Exception {
        // For "initiation" the results start on the schedule filter, shown by its disabled button,
        // while the specialty button stays clickable.
        UserSettingsHelper.setSelectedSpecialty(app(),
                DatabaseHelper.getInstance().getTblSpecialitiesDao().queryForId(1L));
        Activity activity = search("initiation");
        assertEquals(Arrays.asList("20100", "20102", "20220", "21402"), numbers(activity));
        assertFalse(activity.findViewById(R.id.filter_schedule).isEnabled());
        assertTrue(activity.findViewById(R.id.filter_specialty).isEnabled());

        // No match leaves the list empty and makes the empty view visible with its message.
        activity = search("zzzz");
        assertEquals(0, numbers(activity).size());
        TextView empty = activity.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No results found", empty.getText().toString());

        // Text that is no valid full-text query, such as an unbalanced quote, finds nothing too.
        assertEquals(0, numbers(search("knee\"")).size());
    }

    @Test
    public void bannerOpensSponsorPage() {
        Activity activity = search("knee");
        View banner = activity.findViewById(R.id.banner_ad);
        // Clicking the visible banner starts the web view activity with the page address in the
        // "url" extra.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent page = nextStartedActivity();
        assertEquals(MBSWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertEquals("https://ads-host.example/sponsor-landing.html", url);

        // The web activity's first content child is its WebView, which must have loaded that same
        // address.
        Activity web = start(MBSWebViewActivity.class, page);
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    private static Activity search(String query) {
        // The intent has the search action, no data URI and the results activity as its explicit
        // target.
        Intent intent = new Intent(Intent.ACTION_SEARCH, null, app(), SearchResultsActivity.class);
        intent.putExtra(SearchManager.QUERY, query);
        return start(SearchResultsActivity.class, intent);
    }

    private static List<String> numbers(Activity activity) {
        List<String> numbers = new ArrayList<>();
        for (String row : rowTexts((ListView) activity.findViewById(android.R.id.list))) {
            // The first " | " part of each row is the item number.
            numbers.add(row.split(" \\| ")[0]);
        }
        return numbers;
    }

    private static int dotColor(ListView list, int row) {
        // Inflates a fresh row and reads the fill colour of its dot's PaintDrawable background.
        // Any other background type would throw ClassCastException.
        View cell = list.getAdapter().getView(row, null, list);
        return ((PaintDrawable) cell.findViewById(R.id.dot).getBackground()).getPaint().getColor();
    }
}
