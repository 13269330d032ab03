/*
 * Flattens an FSOffer into an Android Parcel and rebuilds it, so offers can travel in Intents and
 * Bundles through the Parceler library's ParcelWrapper contract. write emits every field in a
 * fixed sequence and read consumes that same sequence, so the two methods must be changed
 * together, field for field. Both pass one IdentityCollection through the nested image,
 * circular-data and category writers, so an object reached twice in one parcel is written once and
 * afterwards appears only as its identity number. Nullable values carry an int marker before the
 * value, and lists carry their size, with -1 meaning null.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one offer for the Parcelable API; CREATOR rebuilds it from a Parcel and getParcel hands
 * the offer back to callers.
 */
public class FSOffer$$Parcelable implements Parcelable, ParcelWrapper<FSOffer> {

	private FSOffer offer;

	public FSOffer$$Parcelable(FSOffer offer) {
		this.offer = offer;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Each top-level write starts with an empty identity map, so object sharing is tracked
		// only within this one parcel.
		write(offer, parcel, flags, new IdentityCollection());
	}

	/**
	 * Static, like the FSImage and FSCategory writers it calls, so an offer can be written inline
	 * within a larger parcel that uses a shared identityMap.
	 */
	public static void write(FSOffer offer, Parcel parcel, int flags, IdentityCollection identityMap) {
		// getKey gives -1 for an offer not yet seen in this parcel; an offer already seen is
		// written as its identity number alone, which also ends recursion when the object graph
		// loops back to it.
		int identity = identityMap.getKey(offer);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			// The identity goes first so that read can tell a new object from a back-reference
			// before any field follows.
			final int newIdentity = identityMap.put(offer);
			parcel.writeInt(newIdentity);
			// Nested objects go through their own writers with the same identityMap, so one
			// FSImage used as both couponImage and image is stored once.
			FSImage$$Parcelable.write(offer.couponImage, parcel, flags, identityMap);
			parcel.writeString(offer.rname);
			// Boxed values use a marker: -1 for null, otherwise 1 followed by the value. For
			// example, a discountpercent of 0.25 writes 1 then 0.25, and a null writes just -1.
			if (offer.discountpercent == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeDouble(offer.discountpercent);
			}
			if (offer.onsale == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				// Booleans become 1 or 0 after the marker, so a true onsale takes two ints: 1, 1.
				parcel.writeInt((offer.onsale) ? 1 : 0);
			}
			parcel.writeString(offer.source);
			parcel.writeString(offer.endat);
			if (offer.rid == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeLong(offer.rid);
			}
			parcel.writeString(offer.startdate);
			parcel.writeString(offer.type);
			if (offer.price == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeDouble(offer.price);
			}
			if (offer.id == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeLong(offer.id);
			}
			if (offer.order == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(offer.order);
			}
			FSImage$$Parcelable.write(offer.image, parcel, flags, identityMap);
			if (offer.expireDays == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(offer.expireDays);
			}
			parcel.writeString(offer.offerurl);
			if (offer.holidayPick == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt((offer.holidayPick) ? 1 : 0);
			}
			parcel.writeString(offer.saleendat);
			// Lists write -1 for null, else their size and then each element. For example, tags
			// ["a","b"] writes 2, "a", "b", and an empty list writes 0, which read keeps distinct
			// from null.
			if (offer.tags == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(offer.tags.size());
				for (String tag : offer.tags) {
					parcel.writeString(tag);
				}
			}
			if (offer.offergroup == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(offer.offergroup.size());
				// Integer elements get their own null marker, so offergroup [5, null] writes 2,
				// then 1, 5, then -1.
				for (Integer value : offer.offergroup) {
					if (value == null) {
						parcel.writeInt(-1);
					} else {
						parcel.writeInt(1);
						parcel.writeInt(value);
					}
				}
			}
			parcel.writeString(offer.displaydiscount);
			parcel.writeString(offer.enddate);
			if (offer.availableonline == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt((offer.availableonline) ? 1 : 0);
			}
			FSImage$$Parcelable.write(offer.retailerlogo, parcel, flags, identityMap);
			if (offer.isactive == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt((offer.isactive) ? 1 : 0);
			}
			if (offer.mcategorytree == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(offer.mcategorytree.size());
				for (Integer value : offer.mcategorytree) {
					if (value == null) {
						parcel.writeInt(-1);
					} else {
						parcel.writeInt(1);
						parcel.writeInt(value);
					}
				}
			}
			parcel.writeString(offer.description);
			parcel.writeString(offer.retailerproductcode);
			parcel.writeString(offer.offerclass);
			parcel.writeString(offer.title);
			parcel.writeString(offer.displayregular);
			if (offer.mcategory == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(offer.mcategory.size());
				// Category entries share identityMap too, so a category repeated in the list is
				// written in full only once.
				for (FSMasterCategory masterCategory : offer.mcategory) {
					FSMasterCategory$$Parcelable.write(masterCategory, parcel, flags, identityMap);
				}
			}
			if (offer.issponsored == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt((offer.issponsored) ? 1 : 0);
			}
			// addUITag is a primitive boolean, so it has no null marker: just one int, 1 or 0,
			// which read must match.
			parcel.writeInt((offer.addUITag) ? 1 : 0);
			if (offer.discountamount == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeDouble(offer.discountamount);
			}
			parcel.writeString(offer.pricetype);
			parcel.writeString(offer.retailerurl);
			parcel.writeString(offer.producturl);
			parcel.writeString(offer.salestartat);
			parcel.writeString(offer.disclaimer);
			parcel.writeString(offer.offertype);
			if (offer.regularprice == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeDouble(offer.regularprice);
			}
			parcel.writeString(offer.rlogo);
			if (offer.categorytree == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(offer.categorytree.size());
				for (Integer value : offer.categorytree) {
					if (value == null) {
						parcel.writeInt(-1);
					} else {
						parcel.writeInt(1);
						parcel.writeInt(value);
					}
				}
			}
			parcel.writeString(offer.displayprice);
			if (offer.retailertype == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(offer.retailertype);
			}
			if (offer.bname == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(offer.bname.size());
				for (String brandName : offer.bname) {
					parcel.writeString(brandName);
				}
			}
			parcel.writeString(offer.onlineproductcode);
			FSCircularData$$Parcelable.write(offer.circulardata, parcel, flags, identityMap);
			if (offer.category == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(offer.category.size());
				for (FSCategory category : offer.category) {
					FSCategory$$Parcelable.write(category, parcel, flags, identityMap);
				}
			}
			if (offer.bid == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(offer.bid.size());
				for (Integer value : offer.bid) {
					if (value == null) {
						parcel.writeInt(-1);
					} else {
						parcel.writeInt(1);
						parcel.writeInt(value);
					}
				}
			}
			parcel.writeString(offer.startat);
			parcel.writeString(offer.parsedenddate);
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Android calls createFromParcel when unparcelling; it reads with a fresh identity map,
	 * mirroring writeToParcel.
	 */
	public static final Parcelable.Creator<FSOffer$$Parcelable> CREATOR = new Parcelable.Creator<FSOffer$$Parcelable>() {
		@Override
		public FSOffer$$Parcelable createFromParcel(Parcel parcel) {
			return new FSOffer$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public FSOffer$$Parcelable[] newArray(int size) {
			return new FSOffer$$Parcelable[size];
		}
	};

	@Override
	public FSOffer getParcel() {
		return offer;
	}

	/**
	 * Rebuilds an offer, or returns one already built earlier in the same parcel, by reading
	 * exactly the sequence write produced; a missing or reordered field shifts every later read.
	 */
	public static FSOffer read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		// A known identity is a back-reference. If its slot is still only reserved, that object is
		// still being built and no finished instance exists to return, so reading stops with an
		// exception.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (FSOffer) identityMap.get(identity);
		} else {
			FSOffer offer;
			// A slot is reserved and the empty offer is stored in it before any field is read, so
			// the offer is already registered while its nested objects are read.
			final int reservation = identityMap.reserve();
			offer = new FSOffer();
			identityMap.put(reservation, offer);
			offer.couponImage = FSImage$$Parcelable.read(parcel, identityMap);
			offer.rname = parcel.readString();
			// Any negative marker reads as null, and a non-negative one means a value follows,
			// mirroring the -1/1 markers that write emits.
			int discountpercentMarker = parcel.readInt();
			Double discountpercent;
			if (discountpercentMarker < 0) {
				discountpercent = null;
			} else {
				discountpercent = parcel.readDouble();
			}
			offer.discountpercent = discountpercent;
			int onsaleMarker = parcel.readInt();
			Boolean onsale;
			if (onsaleMarker < 0) {
				onsale = null;
			} else {
				// Only 1 reads as true; 0 or any other int gives false.
				onsale = (parcel.readInt() == 1);
			}
			offer.onsale = onsale;
			offer.source = parcel.readString();
			offer.endat = parcel.readString();
			int ridMarker = parcel.readInt();
			Long rid;
			if (ridMarker < 0) {
				rid = null;
			} else {
				rid = parcel.readLong();
			}
			offer.rid = rid;
			offer.startdate = parcel.readString();
			offer.type = parcel.readString();
			int priceMarker = parcel.readInt();
			Double price;
			if (priceMarker < 0) {
				price = null;
			} else {
				price = parcel.readDouble();
			}
			offer.price = price;
			int idMarker = parcel.readInt();
			Long id;
			if (idMarker < 0) {
				id = null;
			} else {
				id = parcel.readLong();
			}
			offer.id = id;
			int orderMarker = parcel.readInt();
			Integer order;
			if (orderMarker < 0) {
				order = null;
			} else {
				order = parcel.readInt();
			}
			offer.order = order;
			offer.image = FSImage$$Parcelable.read(parcel, identityMap);
			int expireDaysMarker = parcel.readInt();
			Integer expireDays;
			if (expireDaysMarker < 0) {
				expireDays = null;
			} else {
				expireDays = parcel.readInt();
			}
			offer.expireDays = expireDays;
			offer.offerurl = parcel.readString();
			int holidayPickMarker = parcel.readInt();
			Boolean holidayPick;
			if (holidayPickMarker < 0) {
				holidayPick = null;
			} else {
				holidayPick = (parcel.readInt() == 1);
			}
			offer.holidayPick = holidayPick;
			offer.saleendat = parcel.readString();
			// A negative size gives a null list, replacing the empty list that FSOffer starts
			// with, and a size of 0 gives an empty list. Lists are always rebuilt as ArrayList,
			// whatever List type was written.
			int tagsSize = parcel.readInt();
			ArrayList<String> tags;
			if (tagsSize < 0) {
				tags = null;
			} else {
				tags = new ArrayList<String>(tagsSize);
				for (int i = 0; i < tagsSize; i++) {
					tags.add(parcel.readString());
				}
			}
			offer.tags = tags;
			int offergroupSize = parcel.readInt();
			ArrayList<Integer> offergroup;
			if (offergroupSize < 0) {
				offergroup = null;
			} else {
				offergroup = new ArrayList<Integer>(offergroupSize);
				for (int i = 0; i < offergroupSize; i++) {
					Integer element;
					int elementMarker = parcel.readInt();
					if (elementMarker < 0) {
						element = null;
					} else {
						element = parcel.readInt();
					}
					offergroup.add(element);
				}
			}
			offer.offergroup = offergroup;
			offer.displaydiscount = parcel.readString();
			offer.enddate = parcel.readString();
			int availableonlineMarker = parcel.readInt();
			Boolean availableonline;
			if (availableonlineMarker < 0) {
				availableonline = null;
			} else {
				availableonline = (parcel.readInt() == 1);
			}
			offer.availableonline = availableonline;
			offer.retailerlogo = FSImage$$Parcelable.read(parcel, identityMap);
			int isactiveMarker = parcel.readInt();
			Boolean isactive;
			if (isactiveMarker < 0) {
				isactive = null;
			} else {
				isactive = (parcel.readInt() == 1);
			}
			offer.isactive = isactive;
			int mcategorytreeSize = parcel.readInt();
			ArrayList<Integer> mcategorytree;
			if (mcategorytreeSize < 0) {
				mcategorytree = null;
			} else {
				mcategorytree = new ArrayList<Integer>(mcategorytreeSize);
				for (int i = 0; i < mcategorytreeSize; i++) {
					Integer element;
					int elementMarker = parcel.readInt();
					if (elementMarker < 0) {
						element = null;
					} else {
						element = parcel.readInt();
					}
					mcategorytree.add(element);
				}
			}
			offer.mcategorytree = mcategorytree;
			offer.description = parcel.readString();
			offer.retailerproductcode = parcel.readString();
			offer.offerclass = parcel.readString();
			offer.title = parcel.readString();
			offer.displayregular = parcel.readString();
			int mcategorySize = parcel.readInt();
			ArrayList<FSMasterCategory> mcategory;
			if (mcategorySize < 0) {
				mcategory = null;
			} else {
				mcategory = new ArrayList<FSMasterCategory>(mcategorySize);
				for (int i = 0; i < mcategorySize; i++) {
					// Each element may be a back-reference that is resolved through identityMap
					// rather than a new object.
					mcategory.add(FSMasterCategory$$Parcelable.read(parcel, identityMap));
				}
			}
			offer.mcategory = mcategory;
			int issponsoredMarker = parcel.readInt();
			Boolean issponsored;
			if (issponsoredMarker < 0) {
				issponsored = null;
			} else {
				issponsored = (parcel.readInt() == 1);
			}
			offer.issponsored = issponsored;
			// A single int with no marker, matching how addUITag was written.
			offer.addUITag = parcel.readInt() == 1;
			int discountamountMarker = parcel.readInt();
			Double discountamount;
			if (discountamountMarker < 0) {
				discountamount = null;
			} else {
				discountamount = parcel.readDouble();
			}
			offer.discountamount = discountamount;
			offer.pricetype = parcel.readString();
			offer.retailerurl = parcel.readString();
			offer.producturl = parcel.readString();
			offer.salestartat = parcel.readString();
			offer.disclaimer = parcel.readString();
			offer.offertype = parcel.readString();
			int regularpriceMarker = parcel.readInt();
			Double regularprice;
			if (regularpriceMarker < 0) {
				regularprice = null;
			} else {
				regularprice = parcel.readDouble();
			}
			offer.regularprice = regularprice;
			offer.rlogo = parcel.readString();
			int categorytreeSize = parcel.readInt();
			ArrayList<Integer> categorytree;
			if (categorytreeSize < 0) {
				categorytree = null;
			} else {
				categorytree = new ArrayList<Integer>(categorytreeSize);
				for (int i = 0; i < categorytreeSize; i++) {
					Integer element;
					int elementMarker = parcel.readInt();
					if (elementMarker < 0) {
						element = null;
					} else {
						element = parcel.readInt();
					}
					categorytree.add(element);
				}
			}
			offer.categorytree = categorytree;
			offer.displayprice = parcel.readString();
			int retailertypeMarker = parcel.readInt();
			Integer retailertype;
			if (retailertypeMarker < 0) {
				retailertype = null;
			} else {
				retailertype = parcel.readInt();
			}
			offer.retailertype = retailertype;
			int bnameSize = parcel.readInt();
			ArrayList<String> bname;
			if (bnameSize < 0) {
				bname = null;
			} else {
				bname = new ArrayList<String>(bnameSize);
				for (int i = 0; i < bnameSize; i++) {
					bname.add(parcel.readString());
				}
			}
			offer.bname = bname;
			offer.onlineproductcode = parcel.readString();
			offer.circulardata = FSCircularData$$Parcelable.read(parcel, identityMap);
			int categorySize = parcel.readInt();
			ArrayList<FSCategory> category;
			if (categorySize < 0) {
				category = null;
			} else {
				category = new ArrayList<FSCategory>(categorySize);
				for (int i = 0; i < categorySize; i++) {
					category.add(FSCategory$$Parcelable.read(parcel, identityMap));
				}
			}
			offer.category = category;
			int bidSize = parcel.readInt();
			ArrayList<Integer> bid;
			if (bidSize < 0) {
				bid = null;
			} else {
				bid = new ArrayList<Integer>(bidSize);
				for (int i = 0; i < bidSize; i++) {
					Integer element;
					int elementMarker = parcel.readInt();
					if (elementMarker < 0) {
						element = null;
					} else {
						element = parcel.readInt();
					}
					bid.add(element);
				}
			}
			offer.bid = bid;
			offer.startat = parcel.readString();
			offer.parsedenddate = parcel.readString();
			// Registers the finished offer under the identity number read from the parcel, so
			// later back-references to that number return this same instance.
			identityMap.put(identity, offer);
			return offer;
		}
	}
}
