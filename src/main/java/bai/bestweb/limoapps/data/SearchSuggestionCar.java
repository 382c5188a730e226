/*
 * Keeps one app-wide instance that fetches car prices for a trip from the REST API and holds the
 * last result for readers and listeners. downloadSuggestion sends the request only when the device
 * is connected, and passes this object as the Retrofit callback. On success the response is stored
 * and, if it is not null, handed to each registered listener in the order they registered. A
 * failed request is only logged, so the stored result is left as it was and no listener is called.
 * A caller registers a listener before downloading to hear the answer, and removes it when done.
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

public class SearchSuggestionCar implements Callback<ResponseCars>{

    private static SearchSuggestionCar instance;
    private ResponseCars searchSuggestion;
    private final List<OnSuggestionChangeListenerCar> listeners = new ArrayList<>();

    public static final SearchSuggestionCar getInstance(){
        if (instance == null){
            instance = new SearchSuggestionCar();
        }
        return instance;
    }
    private SearchSuggestionCar(){

    }

    public void downloadSuggestion(String type,String zipcode_start,String city_start,String zipcode_end,String city_end,String nbr_hours,String date){
        if(ConnectivityHelper.isConnected()){
            LimoJetAPI restApi = RestApiFacade.getRestApi();
            // With no connection no request is made and no callback ever runs, so listeners keep
            // waiting with the old result.
            restApi.getCarsPrice(type, zipcode_start, city_start, zipcode_end, city_end, nbr_hours, date, this);
        }
    }

    public ResponseCars getSearchSuggestion() {
        return searchSuggestion;
    }

    public void setSearchSuggestion(ResponseCars searchSuggestion) {
        this.searchSuggestion = searchSuggestion;
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("Result___________Fail__",error.toString());
    }

    @Override
    public void success(ResponseCars suggestions, Response response) {
        Log.e("Result___________","success");
        // The result is stored before the null check, so a null body clears the previous result
        // without telling listeners.
        searchSuggestion = suggestions;
        if(suggestions != null){
            fireSuggestionChangeEvent(suggestions);
        }
    }

    /**
     * A listener registered twice is called twice for each result.
     */
    public void registerListener(OnSuggestionChangeListenerCar listener){
        if(listener != null){
            listeners.add(listener);
        }
    }

    public void removeListener(OnSuggestionChangeListenerCar listener){
        if(listener != null){
            if(listeners.contains(listener)){
                listeners.remove(listener);
            }
        }
    }

    private void fireSuggestionChangeEvent(ResponseCars suggestions){
        for(OnSuggestionChangeListenerCar listener: listeners){
            listener.onSuggestionChange(suggestions);
        }
    }

    public static interface OnSuggestionChangeListenerCar{
        public void onSuggestionChange(ResponseCars suggestions);
    }


}
