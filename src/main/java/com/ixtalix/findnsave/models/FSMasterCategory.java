package com.ixtalix.findnsave.models;

import org.parceler.Parcel;

/**
 * An entry of an offer's master-category list (JSON objects under "mcategory"). The app reads
 * none of its values, so it keeps none. Parceler writes it through FSMasterCategory$$Parcelable.
 */
@Parcel
public class FSMasterCategory {
}
