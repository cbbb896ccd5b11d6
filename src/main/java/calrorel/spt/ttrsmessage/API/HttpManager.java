package calrorel.spt.ttrsmessage.API;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.R;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the message-centre server once per process. The server address
 * comes from the system property {@value #SERVER_URL_PROPERTY}, else from the defaultDomain
 * string; a bare host name is reached over https.
 */
public class HttpManager {

    public static final String SERVER_URL_PROPERTY = "ttrs.server.url";

    private static HttpManager instance;

    private final LoginService serviceLogin;
    private final SettingService serviceSetting;
    private final TestApiService serviceTestAPI;
    private final ApiServiceV1 apiServiceV1;
    private final ApiService service;
    private final BaseNewApiService serviceBaseNewAPI;
    private final DownloadFileService serviceDownloadFile;

    /**
     * Built on first use. The default address reads a string resource through Contextor, so the
     * first call must come after MainApplication has set the context.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
        // Lenient, as the server's answers are not always strict JSON.
        Gson gson = new GsonBuilder().setLenient().create();
        // Retrofit hands each callback to this handler, which runs it on the main looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .client(new OkHttpClient())
                // Callbacks run on the main thread, as the listeners update views.
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // All services share one Retrofit, and so one base address, one client, one converter and
        // one callback thread.
        serviceLogin = retrofit.create(LoginService.class);
        serviceSetting = retrofit.create(SettingService.class);
        serviceTestAPI = retrofit.create(TestApiService.class);
        apiServiceV1 = retrofit.create(ApiServiceV1.class);
        service = retrofit.create(ApiService.class);
        serviceBaseNewAPI = retrofit.create(BaseNewApiService.class);
        serviceDownloadFile = retrofit.create(DownloadFileService.class);
    }

    private static String getServerUrl() {
        // Read only when the single instance is built, so setting the property after the first
        // getInstance has no effect.
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = Contextor.getInstance().getContext().getString(R.string.defaultDomain);
        }
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }
        // Retrofit resolves the relative paths against the base only when it ends with '/'.
        return url.endsWith("/") ? url : url + "/";
    }

    public LoginService getServiceLogin() {
        return serviceLogin;
    }

    public SettingService getServiceSetting() {
        return serviceSetting;
    }

    public TestApiService getServiceTestAPI() {
        return serviceTestAPI;
    }

    public ApiServiceV1 getApiServiceV1() {
        return apiServiceV1;
    }

    public ApiService getService() {
        return service;
    }

    public BaseNewApiService getServiceBaseNewAPI() {
        return serviceBaseNewAPI;
    }

    public DownloadFileService getServiceDownloadFile() {
        return serviceDownloadFile;
    }
}
