/*
 * Steps through SkinCodeActivity's question flow, where each screen shows one question as its
 * header and one row per answer. Tapping an answer has one of three outcomes: it starts another
 * SkinCodeActivity whose INTENT_PARAM_PRECEDING_QUESTIONS extra carries the answers so far, it
 * opens item detail for the item the answers lead to, or it shows an alert when that item is not
 * in the schedule. A further test checks that the banner starts the web view activity with the
 * sponsor page.
 */
package com.galsaVel.mbssearch.views.skincode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaVel.mbssearch.MBSTestCase;
import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.views.MBSWebViewActivity;
import com.galsaVel.mbssearch.views.index.ItemDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SkinCodeActivityTest extends MBSTestCase {

    @Test
    public void answersLeadToTheNextQuestionThenToTheItem() {
        // Started with no extra, the activity shows the first question.
        Activity base = start(SkinCodeActivity.class);
        assertEquals("Where is the lesion?", header(base));
        assertEquals(Arrays.asList("Face, neck, hand or genitals", "Any other part of the body"), rowTexts(list(base)));

        clickRow(list(base), 0);
        Intent next = nextStartedActivity();
        assertEquals(SkinCodeActivity.class.getName(), next.getComponent().getClassName());
        // After row 0 is tapped, "1?1" is passed on as the preceding-questions value.
        assertEquals("1?1", next.getStringExtra(SkinCodeActivity.INTENT_PARAM_PRECEDING_QUESTIONS));

        Activity diameter = start(SkinCodeActivity.class, next);
        assertEquals("What is the diameter of the lesion?", header(diameter));
        assertEquals(Arrays.asList("Up to 10 mm", "More than 10 mm"), rowTexts(list(diameter)));
        // Row 1 here ends the flow at an item, so item detail starts instead of another question.
        clickRow(list(diameter), 1);
        Intent item = nextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(15L, item.getLongExtra("itemIndex", -1)); // item 31357
    }

    @Test
    public void answerWithoutItemSaysNoItemFound() {
        // Supplying the extra directly skips the screens before it.
        Intent intent = new Intent(app(), SkinCodeActivity.class)
                .putExtra(SkinCodeActivity.INTENT_PARAM_PRECEDING_QUESTIONS, "1?2");
        Activity diameter = start(SkinCodeActivity.class, intent);
        clickRow(list(diameter), 1); // leads to 31372, which is not in the schedule
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No item found for the selected answer", shadowOf(dialog).getMessage().toString());
        // No activity starts; the alert is the only outcome.
        assertNull(nextStartedActivity());
    }

    @Test
    public void bannerOpensSponsorPage() {
        View banner = start(SkinCodeActivity.class).findViewById(R.id.banner_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Same banner behaviour as the search results screen: clicking starts the web view
        // activity with the sponsor address.
        banner.performClick();
        Intent page = nextStartedActivity();
        assertEquals(MBSWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ads-host.example/sponsor-landing.html", page.getStringExtra("url"));
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    private static String header(Activity activity) {
        // The header view is cast to TextView, so a layout with another view type under this id
        // would throw.
        return ((TextView) activity.findViewById(R.id.headerLabel)).getText().toString();
    }
}
