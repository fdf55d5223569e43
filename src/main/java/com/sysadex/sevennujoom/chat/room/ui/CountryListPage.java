/*
 * Shows a list of countries and hands the one the user taps back to the caller. `initViews` wires
 * the toolbar back button, starts the entry animation and asks `ChatManager` for the country list.
 * When the list arrives, it is stored and the adapter is built on the UI thread. A row tap goes
 * through `countrySelectedCallback`, which first notifies the caller's callback and then animates
 * the page out. The page detaches itself only once that exit animation ends.
 */
package com.sysadex.sevennujoom.chat.room.ui;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.bean.CountryInfo;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.navigation.AnimUtil;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.chat.chat.ChatManager;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CountryListPage extends PlugView {

    private Activity activity;
    private FissionToolbar toolbar;

    private CountryAdapter adapter;
    private List<CountryInfo> countries;
    /**
     * Caller-supplied callback that receives the chosen country; rows do not call it directly but
     * through countrySelectedCallback so the page also closes.
     */
    private ChatManager.CountryInfoCallback selectionListener;
    private RecyclerView recyclerView;

    public CountryListPage(Activity activity, ChatManager.CountryInfoCallback countryInfoCallback) {
        this.activity = activity;
        selectionListener = countryInfoCallback;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.layout_chat_countrys;
    }

    @Override
    protected void initViews(View v) {
        toolbar = (FissionToolbar) findView(R.id.fission_toolbar_id);
        toolbar.setTitle(R.string.country_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back navigation closes the page the same way as a selection, so detach happens
                // only after the exit animation.
                onHide();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.rv_country);
        // The entry animation starts before the countries are loaded, so the page can appear empty
        // until the callback fills it.
        onShow();
        loadCountries();
    }

    private void setupAdapter() {
        // The adapter gets countrySelectedCallback rather than selectionListener, so a tap both
        // reports the country and hides the page.
        adapter = new CountryAdapter(activity, countries, countrySelectedCallback);
        // Allowed because the RecyclerView's size does not depend on how many countries the
        // adapter holds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
    }

    private void loadCountries() {
        ChatManager.getInstance().getCountryList(new ChatManager.CountryListCallback() {

            @Override
            public void onCountriesLoaded(List<CountryInfo> countryInfoList) {
                // A null list is tolerated: getItemCount then returns 0 and the list shows empty.
                countries = countryInfoList;
                // Views may only be changed on the UI thread; runOnUiThread runs setupAdapter at
                // once if already there, otherwise posts it.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setupAdapter();
                    }
                });
            }
        });
    }

    @Override
    public void onShow() {
        AnimUtil.animateIn(rootView, new AnimUtil.AnimEndCallback() {

            @Override
            public void onAnimEnd() {

            }
        });

    }

    @Override
    public void onHide() {
        AnimUtil.animateOut(rootView, new AnimUtil.AnimEndCallback() {

            @Override
            public void onAnimEnd() {
                // Detaching in the end callback keeps the view on screen while it slides out.
                detach();
            }
        });
    }

    class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        private List<CountryInfo> countries;
        private ChatManager.CountryInfoCallback listener;

        public CountryAdapter(Activity activity, List<CountryInfo> countries, ChatManager.CountryInfoCallback listener) {
            inflater = LayoutInflater.from(activity);
            this.countries = countries;
            this.listener = listener;
        }

        /**
         * Same null-safe count as getItemCount: a null or empty list both give true.
         */
        public boolean isEmpty() {
            return getCount() == 0;
        }

        private int getCount() {
            return countries == null ? 0 : countries.size();
        }

        @Override
        public int getItemCount() {
            return countries == null ? 0 : countries.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The info captured here is the row's country at bind time; the click listener is
            // replaced on every bind, so a recycled holder reports its current row.
            final CountryInfo info = countries.get(position);
            final CountryViewHolder countryHolder = (CountryViewHolder) holder;
            countryHolder.nameView.setText(info.getName());
            // The flag URL is built by passing the country's getNf value through
            // ApiConstants.resolveUrl.
            ImageUtils.loadUrl(countryHolder.flagView, ApiConstants.resolveUrl(info.getNf()));

            countryHolder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onCountryInfoLoaded(info);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View v = inflater.inflate(R.layout.item_recharge_country, viewgroup, false);
            return new CountryViewHolder(v);
        }

        public class CountryViewHolder extends RecyclerView.ViewHolder {


            View rootView;
            SimpleDraweeView flagView;
            TextView nameView;

            public CountryViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                flagView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_recharge_flag);
                nameView = (TextView) itemView.findViewById(R.id.tv_recharge_country);
            }
        }
    }

    /**
     * A field initializer, so it is already set when setupAdapter runs from the load callback.
     */
    private ChatManager.CountryInfoCallback countrySelectedCallback = new ChatManager.CountryInfoCallback() {

        @Override
        public void onCountryInfoLoaded(CountryInfo info) {
            // The caller is notified before the exit animation starts, so it sees the choice even
            // though the page is still visible.
            selectionListener.onCountryInfoLoaded(info);
            onHide();
        }
    };
}
