/*
 * Shows news items in a grid, filled first from the local news store and then refreshed from a
 * remote service. onCreate builds one List shared by the fragment and the adapter and loads stored
 * news into it. onCreateView inflates the subclass's layout, wires the grid, starts the download
 * and finally calls the viewCreated hook. The download sends the update date of the newest stored
 * item; a non-empty reply is saved and the grid reloaded from storage. Subclasses can change both
 * layouts and restrict items to one community id, and a tap opens the article in another activity.
 */
package pl.wm.coreguide.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.activity.ActivityNewsMore;
import pl.wm.coreguide.api.APPClient;
import pl.wm.coreguide.api.model.CGNews;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;
import pl.wm.coreguide.utilities.CGDateUtils;
import pl.wm.coreguide.widget.ProgressWheel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AbstractArticlesGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private GridView gridview;
    private TextView infoDownload;
    private GridAdapter adapter;
    /**
     * The same list object is handed to the adapter, so refreshGrid changes what the grid shows by
     * mutating this list in place.
     */
    private List<CGNews> newsList;

    private ProgressWheel progressWheel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newsList = new ArrayList<CGNews>();
        adapter = new GridAdapter(getActivity(), newsList);
        // This runs before any view exists, so infoDownload is still null and
        // showErrorMessageIfNeed does nothing yet; only the list is filled.
        refreshGrid();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(gridView(), container, false);
        initViews(view);
        startDownloadNews();
        viewCreated(view);
        return view;
    }





    /**
     * The spinner is created once on first use and starts spinning at once. Later calls, including
     * those from the download callbacks, return the same instance.
     */
    private ProgressWheel progressWheel() {
        if (progressWheel == null) {
            progressWheel = new ProgressWheel(getActivity());
            // The color is in ARGB form, so this is an opaque black bar.
            progressWheel.setBarColor(0xFF000000);
            progressWheel.setSpinSpeed(0.64f);
            progressWheel.setBarWidth((int)Operations.pxFromDp(3,getActivity()));
            progressWheel.setCircleRadius((int)Operations.pxFromDp(80,getActivity()));

            progressWheel.spin();
        }



        return progressWheel;
    }


    private void initViews(ViewGroup superView) {
        gridview = (GridView) superView.findViewById(R.id.gridview);
        infoDownload = (TextView)superView.findViewById(R.id.info_download);

        gridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);

        // Progress bar
        if (newsList.size() == 0) {
            infoDownload.setVisibility(View.VISIBLE);
            infoDownload.setText(getResources().getString(R.string.download_news));

            RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Operations.pxFromDp(83,getActivity()));
            viewLayoutParams.addRule(RelativeLayout.ABOVE, R.id.info_download);

            superView.addView(progressWheel(), 0, viewLayoutParams);
        }
    }


    private void startDownloadNews() {
        // The newest stored item for this app id supplies the timestamp sent as lastUpdate. When
        // nothing is stored, "0" is sent instead.
        CGNews lastNews = CGNews.getSingleLastUpdate(MetadataInfo.appID(getActivity()));

        String lastUpdate = lastNews!=null ? Integer.toString(lastNews.getUpdateDate()) : "0";


        String appId = MetadataInfo.appID(getActivity());

        // This takes 10 characters, indexes 5 to 14, of the digest of the app id. The digest
        // string must be at least 15 characters long or substring throws.
        String md5Hex = Operations.md5(appId).substring(5, 15);


        APPClient.getNewsService().newsFromRemote(md5Hex, lastUpdate, appId, new Callback<List<CGNews>>() {
            @Override
            public void success(List<CGNews> news, Response response) {
                // A reply after the fragment has been removed is dropped.
                if (!isAdded()) {
                    return;
                }

                // A null or empty reply keeps the current grid. A non-empty one is saved, and the
                // grid is then reloaded from storage rather than from the reply, so the community
                // filter still applies.
                if (news!=null && news.size()!=0) {
                    CGNews.saveWithTX(news, MetadataInfo.appID(getActivity()));
                    refreshGrid();
                }

                showErrorMessageIfNeed();

                progressWheel().stopSpinning();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                // The error text shows when there is no cached news to show.
                showErrorMessageIfNeed();
                progressWheel().stopSpinning();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CGNews news = (CGNews)parent.getItemAtPosition(position);

        Intent intent = new Intent(getActivity(), ActivityNewsMore.class);
        intent.putExtra("title", news.getTitle());
        // The date is formatted here and passed as text, and the description is passed under the
        // key "html".
        intent.putExtra("date", CGDateUtils.getDateFromTimestamp(news.getAddDate()));
        intent.putExtra("html", news.getDescription());
        startActivity(intent);
    }

    protected int gridItemView() {
        return R.layout.grid_item2;
    }

    protected int gridView() {
        return R.layout.grid_view;
    }

    /**
     * Returning -1 means no filter. A subclass returns a community id to show only that
     * community's items.
     */
    protected int communityId() { return -1; }


    protected void refreshGrid() {
        newsList.clear();
        newsList.addAll(getNewsList());
        adapter.notifyDataSetChanged();

        showErrorMessageIfNeed();
    }

    /**
     * The text is hidden when items exist. With an empty list it shows the no-news message, which
     * also replaces the loading text set in initViews.
     */
    private void showErrorMessageIfNeed() {
        if (infoDownload != null) {
            if (newsList.size() > 0) {
                infoDownload.setVisibility(View.GONE);
            } else {
                infoDownload.setVisibility(View.VISIBLE);
                infoDownload.setText(getResources().getString(R.string.error_no_news));
            }
        }
    }


    private List<CGNews> getNewsList() {
        int communityID = communityId();

        // For example, with communityId() returning 5, only stored items whose getCommID() is 5
        // are kept. With -1, every item for the app id is returned unchanged.
        List<CGNews> allNews = CGNews.getAll(MetadataInfo.appID(getActivity()));

        if (communityID != -1) {      // Dobieram wzgledem polecenia
            List<CGNews> refilterNews = new ArrayList<CGNews>();
            for (CGNews news : allNews) {
                if (news.getCommID() == communityID) {
                    refilterNews.add(news);
                }
            }

            allNews = refilterNews;
        }

        return allNews;
    }


    /**
     * The adapter works over the fragment's shared list and inflates cells from the outer
     * gridItemView(), so subclasses can swap the item layout.
     */
    public class GridAdapter extends BaseAdapter {
        private DisplayImageOptions options;
        private LayoutInflater inflater;
        private List<CGNews> items;

        public GridAdapter(Context context, List<CGNews> items) {
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled cells are cleared before loading, a grey placeholder shows while loading or
            // for an empty URI, and downloaded images are kept in the disk cache.
            options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .showImageOnLoading(R.drawable.blank_gray)
                    .showImageForEmptyUri(R.drawable.blank_gray)
                    .cacheOnDisk(true)
                    .build();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell looks up its child views once and stores them in a ViewHolder tag, and a
            // recycled cell reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(gridItemView(), null);
                holder.picture = (ImageView) convertView.findViewById(R.id.picture);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.description = (TextView)convertView.findViewById(R.id.description);
                holder.date = (TextView)convertView.findViewById(R.id.date);
                holder.readMore = (TextView)convertView.findViewById(R.id.read_more);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CGNews news = items.get(position);
            holder.title.setText(news.getTitle());
            holder.description.setText(news.getLead());
            holder.date.setText(CGDateUtils.getDateFromTimestamp(news.getAddDate()));
            if (news.getPhotoPath() != null) {
                ImageLoader.getInstance().displayImage(news.getPhotoPath(), holder.picture, options);
            }

            // The read-more label shows only for descriptions longer than 80 characters. INVISIBLE
            // keeps the label's space, so every cell keeps the same layout.
            if (news.getDescription().length() > 80) {
                holder.readMore.setVisibility(View.VISIBLE);
            } else {
                holder.readMore.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    static class ViewHolder {
        ImageView picture;
        TextView title;
        TextView description;
        TextView date;
        TextView readMore;
    }

    /**
     * This hook is called at the end of onCreateView with the inflated root view, after the grid
     * is wired and the download has started.
     */
    protected abstract void viewCreated(View view);
}
