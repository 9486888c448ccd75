/*
 * Walks a tree of questions and answers, one question per activity instance: the header shows the
 * question and the list shows its answer options, which a CursorLoader reads from the content
 * provider. The answers chosen so far travel in an intent extra as a dot-separated sequence of
 * "questionId?answerId" steps. getAnswerOptionParameters turns that sequence into the current
 * question and option set, and onCreate must read them before the loader and the click listener
 * use them. Tapping an answer extends the sequence and either starts a new instance for the next
 * question or opens the matching item's detail screen.
 */
package com.galsaVel.mbssearch.views.skincode;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.contentprovider.MBSContentProviderContract;
import com.galsaVel.mbssearch.model.AdvertisingHelper;
import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.dao.TblQuestions;
import com.galsaVel.mbssearch.model.dao.TblQuestionsResult;
import com.galsaVel.mbssearch.views.MBSListActivity;
import com.galsaVel.mbssearch.views.MBSWebViewActivity;
import com.galsaVel.mbssearch.views.index.ItemDetailActivity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinCodeActivity extends MBSListActivity {

    /**
     * Intent extra key; when it is absent or empty, the activity shows the base question.
     */
    public static final String INTENT_PARAM_PRECEDING_QUESTIONS = "precedingQuestions";

    private static final String TAG = "com.galsaVel.mbssearch.views.skincode.SkinCodeActivity";

    /**
     * questionId and setId are filled in onCreate and become the loader's selection arguments;
     * precedingQuestions also decides the back animation.
     */
    private String questionId;
    private String setId;
    private String precedingQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview_header);
        // A missing extra becomes "" so that the concatenation in the click handler and the
        // isEmpty checks work unchanged.
        precedingQuestions = getIntent().getStringExtra(INTENT_PARAM_PRECEDING_QUESTIONS);
        if (precedingQuestions == null) {
            precedingQuestions = "";
        }

        Map<String, Object> answerOptionParameters = getAnswerOptionParameters(precedingQuestions);
        // An "error" entry means no question row matched or the query failed; returning here
        // leaves the list without an adapter or a loader.
        if (answerOptionParameters.get("error") != null) {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Could not load database")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        // The map holds Objects, such as the Long 1L for the base set, so toString gives the
        // String form the loader's selection arguments need.
        questionId = answerOptionParameters.get("questionId").toString();
        setId = answerOptionParameters.get("setId").toString();

        // show banner
        final ImageButton bannerAdImageButton = (ImageButton) findViewById(R.id.banner_ad);
        bannerAdImageButton.setVisibility(View.VISIBLE);

        // Banner slot 0 matches the URL index used in onBannerAdAction; a null bitmap leaves the
        // button's current image in place.
        AdvertisingHelper.getBannerImage(0, new AdvertisingHelper.BannerImageResponseHandler() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null) {
                    bannerAdImageButton.setImageBitmap(bitmap);
                }
            }

        });

        // update header
        final String question = (String) answerOptionParameters.get("question");
        TextView headerLabelTextView = (TextView) findViewById(R.id.headerLabel);
        headerLabelTextView.setText(question);

        // adapter
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                MBSContentProviderContract.TblAnswerOptions.PROJECTION, new int[]{android.R.id.text1}, 0);
        // The adapter starts with no cursor; onLoadFinished supplies one.
        setListAdapter(adapter);

        // on item click -> move to next question
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the answer path. With preceding "" and questionId 3 and row id 7 the
                // result is "3?7"; on the next screen, question 5 and row 2 give "3?7.5?2".
                String selectedAnswerSequence = precedingQuestions;
                if (selectedAnswerSequence.length() != 0) {
                    selectedAnswerSequence += ".";
                }
                selectedAnswerSequence += questionId + "?" + id;

                try {
                    // Only the first result row with this exact sequence is used.
                    List<TblQuestionsResult> questionResultList = DatabaseHelper.getInstance().getTblQuestionsResultDao().queryForEq("QuestionAnswerSequence", selectedAnswerSequence);
                    // An unmapped answer is ignored, so the tap has no effect.
                    if (questionResultList.size() == 0) {
                        // no further questions and no item, nothing to do
                        return;
                    }
                    TblQuestionsResult questionResult = questionResultList.get(0);
                    long fkItemNum = questionResult.getFkItemNum();
                    // Item number 0 marks a branch that continues with another question; the new
                    // instance finds that question by looking up this same sequence in
                    // getAnswerOptionParameters.
                    if (fkItemNum == 0) {
                        // handle the scenario of not finding an item, which indicates that there are further questions,
                        // create another instance of this activity with new parameters to dig deeper
                        AnalyticsHelper.logSkinCodeQuestion(question);
                        Intent skinCodeActivityIntent = new Intent(SkinCodeActivity.this, SkinCodeActivity.class);
                        skinCodeActivityIntent.putExtra(INTENT_PARAM_PRECEDING_QUESTIONS, selectedAnswerSequence);
                        startActivity(skinCodeActivityIntent);
                        overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
                        return;
                    }
                    // handle the scenario of finding an item, we first lookup the item and transfer the item index to the ItemDetailActivity
                    TblItems item = ItemHelper.getItemByItemNum(fkItemNum);
                    if (item == null) {
                        new AlertDialog.Builder(SkinCodeActivity.this)
                                .setTitle("Not found")
                                .setMessage("No item found for the selected answer")
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    Intent itemIntent = new Intent(SkinCodeActivity.this, ItemDetailActivity.class);
                    itemIntent.putExtra("itemIndex", item.getIndex());
                    startActivity(itemIntent);
                    overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
                } catch (SQLException e) {
                    Log.e(TAG, "Could not load item detail", e);
                }
            }

        });

        // Loader id 0 is this activity's only loader. The selection is null, so the provider gets
        // questionId and setId as selection arguments, in that order.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(SkinCodeActivity.this, MBSContentProviderContract.TblAnswerOptions.CONTENT_URI,
                        MBSContentProviderContract.TblAnswerOptions.PROJECTION, null,
                        new String[]{questionId, setId}, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                ((SimpleCursorAdapter) getListAdapter()).swapCursor(data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                ((SimpleCursorAdapter) getListAdapter()).swapCursor(null);
            }

        });
    }

    /**
     * Retrieve the parameters necessary for providing the adapters
     */
    private Map<String, Object> getAnswerOptionParameters(String precedingQuestions) {
        // Returns either "question", "questionId" and "setId", or an "error" entry when no row
        // matches or a SQLException occurs.
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            Dao<TblQuestions, Long> questionDao = DatabaseHelper.getInstance().getTblQuestionsDao();
            if (TextUtils.isEmpty(precedingQuestions)) {
                // get basic question
                List<TblQuestions> questionList = questionDao.queryForEq("IsBaseQuestion", true);
                if (questionList.size() > 0) {
                    TblQuestions question = questionList.get(0);
                    parameters.put("question", question.getQuestionText());
                    parameters.put("questionId", question.getQuestionId());
                    parameters.put("setId", 1L);
                } else {
                    parameters.put("error", "Could not read database");
                }
            } else {
                // get previous question from selected answer
                List<TblQuestionsResult> resultList = DatabaseHelper.getInstance().getTblQuestionsResultDao()
                        .queryForEq("QuestionAnswerSequence", precedingQuestions);
                if (resultList.size() > 0) {
                    TblQuestionsResult selectedAnswer = resultList.get(0);
                    TblQuestions question = selectedAnswer.getQuestion();
                    // refresh loads the related question's columns from the database so that its
                    // text and id are populated before they are read.
                    questionDao.refresh(question);
                    parameters.put("question", question.getQuestionText());
                    parameters.put("questionId", question.getQuestionId());
                    parameters.put("setId", selectedAnswer.getFkOptionSetId());
                } else {
                    parameters.put("error", "Could not read database");
                }
            }
        } catch (SQLException e) {
            parameters.put("error", e.getLocalizedMessage());
        }
        return parameters;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Only deeper questions get the reverse slide; the base question keeps the default
            // transition.
            if (!TextUtils.isEmpty(precedingQuestions)) {
                overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Undoes the forward slide used when this instance was started from the previous question.
        if (!TextUtils.isEmpty(precedingQuestions)) {
            overridePendingTransition(R.anim.navigation_left_to_center, R.anim.navigation_center_to_right);
        }
    }

    /**
     * Opens the advertising URL at index 0, the same index as the banner image, in the in-app web
     * view.
     */
    public void onBannerAdAction(View v) {
        Intent advertisingLinkIntent = new Intent(this, MBSWebViewActivity.class);
        advertisingLinkIntent.putExtra("url", AdvertisingHelper.getAdvertisingUrlAtIndex(0));
        startActivity(advertisingLinkIntent);
    }

}
