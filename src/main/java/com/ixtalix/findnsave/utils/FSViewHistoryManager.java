/*
 * Keeps an in-memory, process-wide history of viewed offers keyed by id, and returns it newest
 * first.
 */
package com.ixtalix.findnsave.utils;

import com.ixtalix.findnsave.models.FSOffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class FSViewHistoryManager {

    private static LinkedHashMap<Long, FSOffer> mOffers = new LinkedHashMap<Long, FSOffer>();

    public static ArrayList<FSOffer> getHistory() {
        ArrayList<FSOffer> history = new ArrayList<FSOffer>(mOffers.values());
        Collections.reverse(history);
        return history;
    }

    public static void add(FSOffer offer) {
        long id = offer.getId();
        // Removing before putting moves a re-viewed offer to the end, because LinkedHashMap keeps
        // the original position when an existing key is put again.
        mOffers.remove(id);
        mOffers.put(id, offer);
    }

    public static void remove(FSOffer offer) {
        mOffers.remove(offer.getId());
    }

}
