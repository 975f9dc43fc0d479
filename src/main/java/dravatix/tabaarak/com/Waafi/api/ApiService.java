/*
 * Retrofit interface for two POST endpoints. One sends a Status and returns agent rates; the other
 * sends a ReqShowImage and returns ad image data.
 */
package dravatix.tabaarak.com.Waafi.api;

import dravatix.tabaarak.com.Waafi.classes.request.ReqShowImage;
import dravatix.tabaarak.com.Waafi.classes.request.Status;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;
import dravatix.tabaarak.com.Waafi.classes.response.GetShowImage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("/WebService.asmx/GetNormalAgentRates")
    Call<GetRates> getMyRates(@Body Status status);

    @POST("WebService.asmx/DisplayAdsAPI")
    Call<GetShowImage> GetShowImage(@Body ReqShowImage reqShowImage);
}
