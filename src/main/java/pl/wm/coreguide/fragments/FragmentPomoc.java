/*
 * Shows a help text given as HTML and checks whether the server has a newer database than the
 * local one. newInstance stores the HTML as an argument, onCreate reads it, and onCreateView binds
 * the views, renders the text and starts the check. When the server reports an update, the update
 * button's text is replaced with a notice, provided the fragment is still added and visible.
 */
package pl.wm.coreguide.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.api.APPClient;
import pl.wm.coreguide.api.UpdateService;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentPomoc extends Fragment {

    private String html;
    private TextView txtDescription;
    private Button btnUpdateInfo;

    public static FragmentPomoc newInstance(String desc) {
        FragmentPomoc f = new FragmentPomoc();

        Bundle args = new Bundle(1);
        args.putString("html", desc);
        f.setArguments(args);

        return f;
    }

    public FragmentPomoc() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        html = getArguments().getString("html");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_pomoc, container, false);
        // Views must be bound before initData and the check, since both use these fields.
        intViews(rootView);
        initData();
        checkNewDatabase();
        return rootView;
    }

    private void intViews(View superView) {
        txtDescription = (TextView) superView.findViewById(R.id.pomoc_opis);
        btnUpdateInfo = (Button) superView.findViewById(R.id.txt_aktualizacja);
    }

    private void initData() {
        txtDescription.setText(Html.fromHtml(html));
        // LinkMovementMethod makes links in the rendered HTML respond to taps.
        txtDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void checkNewDatabase() {
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
        String database_version = db.getVersion();
        String id_comm = MetadataInfo.appID(getActivity());
        // Same request key as the news download: ten characters, indices 5 to 14, of the app id's
        // digest.
        String hashcode_id_comm = Operations.md5(id_comm).substring(5, 15);
        UpdateService updateService = APPClient.getUpdateService();
        updateService.isUpdateDatabase(hashcode_id_comm,
                database_version, id_comm, new Callback<UpdateService.UpdateResult>() {
                    @Override
                    public void success(UpdateService.UpdateResult updateResult, Response response) {
                        // isAdded guards getResources, which needs an attached fragment when the
                        // reply comes late.
                        if (updateResult.isUpdateAvaiable() && isAdded()) {
                            FragmentPomoc.this.setText(getResources()
                                    .getString(R.string.alert_new_database_version));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    public void setText(String text) {
        // Skips the update if the views were never created or the fragment is not visible.
        if (btnUpdateInfo != null && isVisible()) {
            btnUpdateInfo.setText(text);
        }
    }
};
