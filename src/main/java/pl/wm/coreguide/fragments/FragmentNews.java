/*
 * Lists news items for the current app id, showing stored items at once and then asking the remote
 * service for newer ones. newInstance turns -1 layout ids into the default list and row layouts.
 * onCreate reads stored news and builds the adapter, and onCreateView inflates the list layout,
 * sets up the download notice and starts the request. A successful non-empty reply is stored, the
 * full stored list is reloaded and a new adapter is set. Each row can fold or unfold its
 * description unless the fragment is in always-expanded mode.
 */
package pl.wm.coreguide.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.api.APPClient;
import pl.wm.coreguide.api.model.CGNews;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;
import pl.wm.coreguide.utilities.CGDateUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentNews extends ListFragment {

    private static final String ARG_NEWS_LIST_LAYOUT = "list_layout";
    private static final String ARG_NEWS_LIST_ROW_ID = "row_id";
    private static final String ARG_NEWS_LIST_IS_EXPANDED = "is_expanded";

    //TODO: przepisac ta klase
    private int row;
    private List<CGNews> news;
    private int lista;
    private TextView infoDownload;
    /**
     * When true, rows get no fold toggle and the description keeps the visibility the row layout
     * gives it.
     */
    private boolean isAlwaysExpand;
    private ArrayAdapter<CGNews> adapter;

    public static FragmentNews newInstance(int list_layout, int row_id, boolean is_expanded) {
        FragmentNews newsFragment = new FragmentNews();
        Bundle bundle = new Bundle();
        // For example, newInstance(-1, -1, false) stores R.layout.list and R.layout.view_row_news.
        bundle.putInt(ARG_NEWS_LIST_LAYOUT, list_layout != -1 ? list_layout : R.layout.list);
        bundle.putInt(ARG_NEWS_LIST_ROW_ID,
                row_id != -1 ? row_id : R.layout.view_row_news);
        bundle.putBoolean(ARG_NEWS_LIST_IS_EXPANDED, is_expanded);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    public FragmentNews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the views exist, so initViews can decide whether to show the download
        // notice.
        news = CGNews.getAll(MetadataInfo.appID(getActivity()));

        if (getArguments() != null) {
            lista = getArguments().getInt(ARG_NEWS_LIST_LAYOUT, R.layout.list);
            isAlwaysExpand = getArguments().getBoolean(ARG_NEWS_LIST_IS_EXPANDED, false);
            row = getArguments().getInt(ARG_NEWS_LIST_ROW_ID, R.layout.view_row_news);
        }

        // The adapter reads from the list it was given, so when news is replaced a new adapter
        // must be set.
        adapter = new PunktyListAdapter(getActivity(), news, row);
        setListAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(lista, container, false);
        initViews(view);
        startDownloadNews();
        return view;
    }

    private void initViews(View superView) {
        infoDownload = (TextView) superView.findViewById(R.id.info_download);
        // The notice is made visible only when nothing is stored yet; otherwise it keeps the
        // layout's visibility until a reply arrives.
        if (news.size() == 0) {
            infoDownload.setVisibility(View.VISIBLE);
            infoDownload.setText(getResources().getString(R.string.download_news));
        }
    }

    private void startDownloadNews() {
        CGNews lastNews = CGNews.getSingleLastUpdate(MetadataInfo.appID(getActivity()));
        // With no stored item, the service is asked for news from update date "0"; otherwise from
        // the latest stored update date.
        String lastUpdate = lastNews != null ? Integer.toString(lastNews.getUpdateDate()) : "0";

        String id_comm = MetadataInfo.appID(getActivity());
        // The request carries ten characters of the app id's digest, indices 5 through 14, along
        // with the plain id.
        String hashcode_id_comm = Operations.md5(id_comm).substring(5, 15);

        APPClient.getNewsService().newsFromRemote(hashcode_id_comm, lastUpdate, id_comm,
                new Callback<List<CGNews>>() {
                    @Override
                    public void success(List<CGNews> list, Response response) {
                        // The reply can arrive after the fragment has been removed; it is then
                        // dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // An empty or null reply keeps the current list and adapter.
                        if (list != null && list.size() != 0) {
                            CGNews.saveWithTX(list, MetadataInfo.appID(getActivity()));
                            // Reloaded from storage rather than shown as received, so the list
                            // holds every stored item for this app id.
                            news = CGNews.getAll(MetadataInfo.appID(getActivity()));

                            adapter = new PunktyListAdapter(getActivity(), news, row);
                            setListAdapter(adapter);
                        }
                        // Hides the notice once anything is listed; if nothing is stored, the
                        // notice shows the no-news text instead.
                        if (news.size() > 0) {
                            infoDownload.setVisibility(View.GONE);
                        } else {
                            infoDownload.setText(
                                    getResources().getString(R.string.error_no_news));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // infoDownload is null if no view was created. The error shows only when
                        // there is nothing to display, and only while the fragment is added; items
                        // already listed stay.
                        if (isAdded() && infoDownload != null && news.size() == 0) {
                            infoDownload.setVisibility(View.VISIBLE);
                            infoDownload.setText(
                                    getResources().getString(R.string.error_no_news));
                        }
                    }
                });
    }

    private class PunktyListAdapter extends ArrayAdapter<CGNews> {

        /**
         * Overwritten by the constructor; the default holds only until then.
         */
        private int row = R.layout.view_row_news;
        private List<CGNews> newsItems;

        public PunktyListAdapter(Context context, List<CGNews> items, int row) {
            super(context, 0, items);
            this.row = row;
            newsItems = items;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final CGNews item = newsItems.get(position);

            final ViewHolder holder;
            // New rows are inflated and their child views cached in a ViewHolder tag. Recycled
            // rows reuse that holder, so every field is set again below for the current item.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(row, null);
                holder = new ViewHolder();
                holder.tytul = (TextView) v.findViewById(R.id.title);
                holder.data = (TextView) v.findViewById(R.id.date);
                holder.lead = (TextView) v.findViewById(R.id.description);
                holder.read_more = (TextView) v.findViewById(R.id.read_more);
                if (!isAlwaysExpand) {
                    // The arrow is looked up only in foldable mode, and it is used only under the
                    // same check.
                    holder.zwin = (ImageView) v.findViewById(R.id.arrow);
                }
                holder.belka = (LinearLayout) v.findViewById(R.id.belka_rozwijana);
                holder.belka_opis = (LinearLayout) v.findViewById(R.id.description_belka);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            if (item != null) {
                holder.data.setText(CGDateUtils.getDateFromTimestamp(item.getAddDate()));
                holder.tytul.setText(item.getTitle());
                holder.lead.setText(item.getLead());
                if (holder.read_more != null) {
                    holder.read_more.setTag(item);
                }

                if (!isAlwaysExpand) {
                    // The item's visible flag means folded: true shows the down arrow and hides
                    // the description, and false shows the up arrow and the description.
                    if (item.isVisible()) {
                        holder.zwin.setImageResource(R.drawable.arrow2_d);
                        holder.belka_opis.setVisibility(View.GONE);
                    } else {
                        holder.zwin.setImageResource(R.drawable.arrow2_u);
                        holder.belka_opis.setVisibility(View.VISIBLE);
                    }
                }
                if (holder.read_more != null) {
                    // Read more appears only for descriptions longer than 80 characters: 81 shows
                    // it, 80 hides it.
                    if (item.getDescription().length() > 80) {
                        holder.read_more.setVisibility(View.VISIBLE);
                    } else {
                        holder.read_more.setVisibility(View.GONE);
                    }
                }
                if (!isAlwaysExpand) {
                    // The listener is set again on every bind, so a recycled row toggles the item
                    // now at this position. The flag is stored on the item, so the state survives
                    // scrolling.
                    holder.belka.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (newsItems.get(position).isVisible()) {
                                newsItems.get(position).setVisible(false);
                                holder.zwin.setImageResource(R.drawable.arrow2_u);
                                holder.belka_opis.setVisibility(View.VISIBLE);
                            } else {
                                newsItems.get(position).setVisible(true);
                                holder.zwin.setImageResource(R.drawable.arrow2_d);
                                holder.belka_opis.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
            return v;
        }
    }

    /**
     * Views cached per row. read_more and zwin stay null when the row layout lacks them, and zwin
     * is also null when the fragment is always expanded.
     */
    static class ViewHolder {

        TextView tytul;
        TextView data;
        TextView lead;
        TextView read_more;
        LinearLayout belka;
        LinearLayout belka_opis;
        ImageView zwin;
    }

}
