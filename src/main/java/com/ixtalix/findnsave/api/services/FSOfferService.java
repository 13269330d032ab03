/*
 * Retrofit endpoints for the server-side shopping list under /api/v1/items/: paged listing, adding
 * an offer as form fields, and deleting by resource id. The listing and add reply types match what
 * FSShoppingListCallback and FSAddToListCallback handle, and those callbacks update local storage.
 */
package com.ixtalix.findnsave.api.services;

import com.google.gson.JsonElement;
import com.ixtalix.findnsave.models.FSShoppingListOffer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FSOfferService {

    @GET("/api/v1/items/")
    Call<FSShoppingListOffer.FSShoppingListResults> shoppingListOffers(
            @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * Form-encoded POST whose reply is raw JSON; FSAddToListCallback expects that JSON to contain
     * offerid.
     */
    @FormUrlEncoded
    @POST("/api/v1/items/")
    Call<JsonElement> addListItem(
            @Field("offerid") long offerId,
            @Field("mid") long mid,
            @Field("tag") String tag);

    @DELETE("/api/v1/items/{resourceId}/")
    Call<ResponseBody> removeListItem(
            @Path("resourceId") String resourceId,
            @Query("tag") String tag);
}
