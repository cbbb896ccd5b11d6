package calrorel.spt.ttrsmessage.API;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches a file by its full address. Not streamed: Retrofit reads the whole body on its own
 * thread, because ApiClient writes it to disk in the callback, on the main thread, where no
 * network reads are allowed.
 */
public interface DownloadFileService {

    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
