/*
 * Each call builds a new Retrofit with a Gson converter, so a changed system property reaches the
 * next client; the tests point both properties at local servers.
 */
package dravatix.tabaarak.com.Waafi.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the agent's web service: getClient for the rates, getClient2 for the ads.
 * Their base URLs are the settings waafi.rates.url and waafi.ads.url, by default this machine.
 */
public class ApiClient {

    public static Retrofit getClient() {
        return build(System.getProperty("waafi.rates.url", "http://localhost:8093/"));
    }

    public static Retrofit getClient2() {
        return build(System.getProperty("waafi.ads.url", "http://localhost:8093/"));
    }

    /**
     * Retrofit rejects a base URL whose path does not end in a slash, so a value set through a
     * property must keep the trailing one.
     */
    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
