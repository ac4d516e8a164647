package pl.wm.coreguide.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import pl.wm.coreguide.adapters.AdapterPeoples;
import pl.wm.coreguide.database.DatabaseControlReadOnly;

/**
 * Settings arrive through constructors, not arguments. After recreation through the no-arg
 * constructor they are all unset, and null params selects the default list.
 */
@Deprecated
public class FragmentPeoples extends ListFragment {

    private int resourceHeader;
    private int[] viewsHeader;
    private int resourceRow;
    private int[] viewsRow;
    private String[] params;
    boolean with_header;
    private OnListPeopleClickListener onListPeopleClickListener;

    public interface OnListPeopleClickListener {

        void onItemPersonCLick(String[] person);
    }

    public FragmentPeoples() {

    }

    /**
     * Konstruktor tworzacy listę z naglowka
     *
     * @param resourceHeader identyfikator layout'u wyglądającego jak naglowek
     * @param resourceRow identyfikator layout'u wyglądającego jak wiersz (pojedynczy osoba)
     * @param viewsHeader nazwy wszystkich pol TextView w naglowku
     * @param viewsRow nazwy wszystkich pol TextView w pojedynczym wierszu (osoba)
     * @param params nazwy wszystkich parametrow ktore znalaza sie w bazie danych (i ktore maja być
     * wyswietlano
     */
    public FragmentPeoples(int resourceHeader, int resourceRow, int[] viewsHeader, int[] viewsRow,
            String[] params) {
        // Delegates for the row settings, then sets with_header to true, overriding the false
        // written by the other constructor.
        this(resourceRow, viewsRow, params);
        this.resourceHeader = resourceHeader;
        this.viewsHeader = viewsHeader;
        with_header = true;
    }

    /**
     * Konstruktor tworzacy liste bez naglowka
     *
     * @param resourceRow identyfikator layout'u wyglądającego jak wiersz (pojedynczy osoba)
     * @param viewsRow nazwy wszystkich pol TextView w pojedynczym wierszu (osoba)
     * @param params nazwy wszystkich parametrow ktore znalaza sie w bazie danych (i ktore maja być
     * wyswietlano)
     */
    public FragmentPeoples(int resourceRow, int[] viewsRow, String[] params) {
        this.resourceRow = resourceRow;
        this.viewsRow = viewsRow;
        this.params = params;
        with_header = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
        AdapterPeoples adapterPeoples;
        // Custom layouts and columns are used only when params is given. Otherwise the adapter's
        // defaults and the full people query apply.
        if (params != null) {
            ArrayList<String[]> peoples = db.getAllPeople(params, with_header);
            adapterPeoples = new AdapterPeoples(getActivity(), peoples, resourceHeader, resourceRow,
                    viewsHeader, viewsRow);
        } else {
            ArrayList<String[]> peoples = db.getAllPeople();
            adapterPeoples = new AdapterPeoples(getActivity(), peoples);
        }
        setListAdapter(adapterPeoples);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (onListPeopleClickListener != null) {
            // The cast assumes the adapter's items are the String[] rows returned by getAllPeople.
            onListPeopleClickListener.onItemPersonCLick((String[]) l.getItemAtPosition(position));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is optional. If the activity does not implement it, the failed cast is
            // logged and item clicks go nowhere.
            onListPeopleClickListener = (OnListPeopleClickListener) activity;
        } catch (Exception e) {
            Log.e("OnListPeopleClickListener", "OnListPeopleClickListener is not supported");
        }
    }

}
