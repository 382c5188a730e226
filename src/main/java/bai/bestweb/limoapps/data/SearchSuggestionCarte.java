/*
 * Keeps one shared instance that downloads the list of Carte records for a client id and passes
 * that list to listeners. downloadSuggestion does nothing when offline; otherwise this object is
 * the Retrofit callback. On success the list is saved and, when it is not null, given to every
 * registered listener in order. On failure the error is only logged and the saved list is
 * unchanged.
 */
package bai.bestweb.limoapps.data;

import android.util.Log;

import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchSuggestionCarte implements Callback<List<Carte>> {

    private static SearchSuggestionCarte instance;
    private  List<Carte> searchSuggestion;
    private final List<OnSuggestionChangeListenerCarte> listeners = new ArrayList<>();

    public static final SearchSuggestionCarte getInstance(){
        if (instance == null){
            instance = new SearchSuggestionCarte();
        }
        return instance;
    }
    private SearchSuggestionCarte(){

    }

    /**
     * id_client is passed on unchanged; when offline no callback runs, so listeners are never
     * told.
     */
    public void downloadSuggestion(String id_client){
        if(ConnectivityHelper.isConnected()){
            LimoJetAPI restApi = RestApiFacade.getRestApi();
            restApi.getCartes(id_client, this);
        }
    }

    public List<Carte> getSearchSuggestion() {
        return searchSuggestion;
    }

    public void setSearchSuggestion( List<Carte> searchSuggestion) {
        this.searchSuggestion = searchSuggestion;
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("Result___________Fail__",error.toString());
    }

    @Override
    public void success(List<Carte> suggestions, Response response) {
        Log.e("Result___________","success");
        // A null body overwrites the saved list with null but fires no event.
        searchSuggestion = suggestions;
        if(suggestions != null){
            fireSuggestionChangeEvent(suggestions);
        }
    }

    public void registerListener(OnSuggestionChangeListenerCarte listener){
        if(listener != null){
            listeners.add(listener);
        }
    }

    /**
     * Only the first matching entry is removed, so a listener registered twice still gets one call
     * per list.
     */
    public void removeListener(OnSuggestionChangeListenerCarte listener){
        if(listener != null){
            if(listeners.contains(listener)){
                listeners.remove(listener);
            }
        }
    }

    private void fireSuggestionChangeEvent( List<Carte> suggestions){
        for(OnSuggestionChangeListenerCarte listener: listeners){
            listener.onSuggestionChange(suggestions);
        }
    }

    public static interface OnSuggestionChangeListenerCarte{
        public void onSuggestionChange(List<Carte> suggestions);
    }


}
