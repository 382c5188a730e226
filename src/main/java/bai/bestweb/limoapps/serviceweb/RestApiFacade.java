package bai.bestweb.limoapps.serviceweb;

import retrofit.RestAdapter;

/**
 * Builds the one LimoJetAPI of the process. The system property limoapps.api, when set, names the
 * endpoint in place of LimoJetAPI.BASE_API_URL.
 */
public class RestApiFacade {

	private static LimoJetAPI restApi;

	public static synchronized LimoJetAPI getRestApi() {
		// Built on the first call only, so the limoapps.api property is read once and later
		// changes to it have no effect.
		if (restApi == null) {
			restApi = new RestAdapter.Builder()
					.setEndpoint(System.getProperty("limoapps.api", LimoJetAPI.BASE_API_URL))
					.build().create(LimoJetAPI.class);
		}
		return restApi;
	}
}
