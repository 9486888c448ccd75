/*
 * Main item search screen built on the shared results list. It shows a banner ad, opens
 * ItemDetailActivity for a tapped result and logs the search as successful, and sends a tap on the
 * banner to a web view.
 */
package com.galsaVel.mbssearch.views.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.galsaVel.mbssearch.R;
import com.galsaVel.mbssearch.model.AdvertisingHelper;
import com.galsaVel.mbssearch.model.AnalyticsHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.views.MBSWebViewActivity;
import com.galsaVel.mbssearch.views.index.ItemDetailActivity;

public class SearchResultsActivity extends AbstractSearchResultsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ImageButton bannerAdImageButton = (ImageButton)findViewById(R.id.banner_ad);
        bannerAdImageButton.setVisibility(View.VISIBLE);

        // The image arrives through a callback, and the button keeps its default image when the
        // bitmap is null. Index 0 matches the URL used in onBannerAdAction.
        AdvertisingHelper.getBannerImage(0, new AdvertisingHelper.BannerImageResponseHandler() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (null != bitmap) {
                    bannerAdImageButton.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent itemDetail = new Intent(this, ItemDetailActivity.class);
        // The row id from the loader cursor is passed as the item index.
        itemDetail.putExtra("itemIndex", id);

        startActivity(itemDetail);

        TblItems item = ItemHelper.getItem(id);
        // Analytics receives the query and how the results were reached: search button,
        // suggestion, or a filter switch.
        AnalyticsHelper.logSearchTermSuccess(searchParameter, lastSearchType, item);

        overridePendingTransition(R.anim.navigation_right_to_center, R.anim.navigation_center_to_left);
    }

    @Override
    public void onBannerAdAction(View view) {
        Intent intent = new Intent(this, MBSWebViewActivity.class);
        intent.putExtra("url", AdvertisingHelper.getAdvertisingUrlAtIndex(0));
        startActivity(intent);
    }
}
