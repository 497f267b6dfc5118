/*
 * Shows one card of named values for the logged-in user, picked by year and month tabs. onCreate
 * sets up the list and both tab bars, then calls getGzYears, whose result fills the year tabs.
 * Selecting a year stores mCurrentYear and calls getGzMonths, which rebuilds the month tabs.
 * Selecting a month stores mCurrentMonth and calls loadGz, which hands the card to the adapter.
 * TabLayout selects the first tab added to an empty bar, so adding tabs runs this whole chain
 * without a tap, and the item click handler reads the same year and month fields.
 */
package com.jx.xj.activity.u8query;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.U8Query;
import com.jx.xj.data.entity.u8query.GzCard;
import com.jx.xj.data.entity.u8query.GzItem;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GzQueryActivity extends SwipeBackActivity {

    private GzCard mGzCard;
    private GzItemAdapter mGzItemAdapter;
    private U8Query mService;
    private RecyclerView mRecyclerView;
    private TabLayout  mTabYears;
    private TabLayout mTabMonths;
    private String mZydm;
    private String mCurrentYear,mCurrentMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gz_query);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The login user's code is sent with every request below, so it must be read before the
        // first fetch at the end of onCreate.
        mZydm = app.getLoginUser().getZydm();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new VerticalLineDecorator(2,true));
        mGzItemAdapter = new GzItemAdapter(getApplicationContext());

        mGzItemAdapter.setOnItemClickListener(new OnItemClickListener<GzItem>() {
            @Override
            public void onItemClick(int position, GzItem modle, View v) {
                // The match is on exact strings, so an item named "其它收入" with value "0.00" does
                // nothing, while "0" or "0.0" would still open GzQtsrActivity. The year and month
                // passed on are the tabs selected at click time.
                if("其它收入".equals(modle.getName()) && !"0.00".equals(modle.getValue())){
                    Intent intent=new Intent();
                    intent.setClass(GzQueryActivity.this,GzQtsrActivity.class);
                    intent.putExtra("year",mCurrentYear);
                    intent.putExtra("month",mCurrentMonth);
                    intent.putExtra("hj",modle.getValue());
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.setAdapter(mGzItemAdapter);

        mService = new U8Query();

        mTabYears = (TabLayout) findViewById(R.id.tab_years);
        mTabYears.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag holds the bare year and the text adds "年", so the request gets the year
                // without its suffix. mCurrentMonth keeps its old value until the new months
                // arrive and one is selected.
                mCurrentYear =(String) tab.getTag();
                getGzMonths();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        mTabMonths = (TabLayout) findViewById(R.id.tab_months);
        mTabMonths.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When getGzMonths adds the first tab to the emptied bar, TabLayout selects it and
                // this listener fires, so the first month's card loads without a tap.
                mCurrentMonth = (String) tab.getTag();
                loadGz();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        getGzYears();
    }

    private void getGzMonths() {

        mService.getGzMonths(mZydm,mCurrentYear, new DialogCallback<List<String>>(this) {
            @Override
            public void onSuccess(List<String> months, Call call, Response response) {
                // The old year's months are cleared first, so the bar holds only the new year's
                // months and its first tab becomes the selected one.
                mTabMonths.removeAllTabs();

                for(int i=0;i<months.size();i++){
                    String month = months.get(i);
                    mTabMonths.addTab(mTabMonths.newTab().setText(month +"月").setTag(month));
                }
            }
        }, this);
    }

    private void getGzYears() {

        mService.getGzYears(mZydm,new DialogCallback<List<String>>(this) {
            @Override
            public void onSuccess(List<String> years, Call call, Response response) {
                // Year tabs are only added here, never removed; this runs once, from onCreate.
                for(int i=0;i<years.size();i++){
                    String year = years.get(i);
                    mTabYears.addTab(mTabYears.newTab().setText(year +"年").setTag(year));
                }
            }
        }, this);
    }

    private void loadGz(){
        mService.getGzCard(mZydm, mCurrentYear, mCurrentMonth , new DialogCallback<GzCard>(this) {
            @Override
            public void onSuccess(GzCard gzCard, Call call, Response response) {
                // A null card leaves the adapter showing the previous card.
                if(gzCard != null){
                    mGzCard = gzCard;
                    // A non-empty remark is added to the card's own item list as an extra row with
                    // field "bz", shown after the other items.
                    if(!mGzCard.getBz().equals("")){
                        GzItem item = new GzItem();
                        item.setField("bz");
                        item.setName("备注:"+ mGzCard.getBz());
                        mGzCard.getItems().add(item);
                    }
                    mGzItemAdapter.setGzCard(mGzCard);
                }
            }
        }, this);
    }


    /**
     * Returning true with nothing inflated shows an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
